/*
 * Covers group voice calls from both the owner's and a member's side, with both sides running in
 * one process. The test signs in as whichever account acts next and starts VoiceCommunicateService
 * through Robolectric service controllers, using the intents the screens produce. It follows each
 * step by popping the next started activity or service from the application shadow. Every service
 * controller started is recorded in services, so the teardown can end and destroy it, and callee()
 * relies on the member's service being the last one added. Timed behaviour, such as ringing out,
 * the call timer and the room closing, is driven by advancing the main looper.
 */
package com.velvevel.im.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzf.easyfloat.EasyFloat;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.contract.GroupListContract;
import com.velvevel.im.presenter.GroupListPresenter;
import com.velvevel.im.service.VoiceCommunicateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group voice calls, from the chat menu to the incoming screen, the room and the float. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallJobsTest extends Harness {
    private Application app;
    private BackendServer.Account owner;
    /**
     * Filled in seedGroup; index i is the account nicknamed 成员i, and the picker's row i is
     * expected to be member i.
     */
    private final List<BackendServer.Account> members = new ArrayList<>();
    /**
     * The group id as a string, the form in which intents carry it.
     */
    private String groupId;
    /**
     * Every service started through runService, in start order, kept for teardown and for
     * callee().
     */
    private final List<ServiceController<VoiceCommunicateService>> services = new ArrayList<>();

    /** An owner and nine members; the owner is signed in with the group cached as the group list caches it. */
    @Before
    public void seedGroup() {
        app = RuntimeEnvironment.getApplication();
        owner = server.addUser(newPhone(), null, "abc123", "群主");
        // The member ids are collected so that addGroup creates the group with all nine at once.
        int[] ids = new int[9];
        for (int i = 0; i < ids.length; i++) {
            members.add(server.addUser(newPhone(), null, "abc123", "成员" + i));
            ids[i] = members.get(i).id;
        }
        groupId = String.valueOf(server.addGroup(owner.id, "语音群", ids));
        signIn(owner);
        // Requesting the group list through the presenter fills the group cache the call screens
        // read. The stub view only records responseGroupInfo, which is taken as the sign that the
        // group is cached.
        GroupListPresenter groups = new GroupListPresenter();
        // A one-element array, so the anonymous view can set the flag that the waiting lambda
        // reads.
        boolean[] cached = new boolean[1];
        groups.attachView(new GroupListContract.GroupListView() {
            public void responseGroupList(List<GroupBean> list) {
            }

            public void refreshGroupList() {
            }

            public void refreshGroupChargeStatus() {
            }

            public void responseGroupInfo() {
                cached[0] = true;
            }

            public void showError(String msg) {
            }
        });
        groups.requestGroupList(app);
        waitUntil(() -> cached[0]);
    }

    @After
    public void endCall() {
        for (ServiceController<VoiceCommunicateService> s : services) {
            // Each service gets one last command with type_call 2 and start id 9, and idle() runs
            // whatever that posts before destroy().
            s.withIntent(new Intent().putExtra("type_call", 2)).startCommand(0, 9);
            idle();
            s.destroy();
        }
    }

    private ServiceController<VoiceCommunicateService> runService(Intent intent) {
        // Runs create(), then startCommand with flags 0 and start id 1, so the intent reaches
        // onStartCommand as the service's first start.
        ServiceController<VoiceCommunicateService> s = Robolectric.buildService(VoiceCommunicateService.class, intent)
                .create().startCommand(0, 1);
        services.add(s);
        // Runs what the service posted, such as starting the room or the incoming screen, so
        // callers can pop it.
        idle();
        return s;
    }

    /** The intent the picker starts the call with. */
    private Intent callIntent(String... userIds) {
        // The id list is copied into an ArrayList because putStringArrayListExtra takes only that
        // type.
        return new Intent(app, VoiceCommunicateService.class).putExtra("target_id", groupId).putExtra("type_call", 0)
                .putStringArrayListExtra("user_id_list", new ArrayList<>(Arrays.asList(userIds)));
    }

    private Intent nextActivity(Class<? extends Activity> type) {
        // Pops the next started activity, so each call consumes one; an activity left unchecked
        // would shift later checks. It fails with NullPointerException if nothing was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void clickRow(RecyclerView list, int position) {
        // Scrolls, then lays out at 480 by 800, so a holder for the position exists;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private SelectVoiceUserActivity picker(Intent intent) {
        SelectVoiceUserActivity picker = Robolectric.buildActivity(SelectVoiceUserActivity.class, intent).setup().get();
        // Ready once all nine members are listed.
        waitUntil(() -> ((RecyclerView) picker.findViewById(R.id.rv_member)).getAdapter().getItemCount() == 9);
        return picker;
    }

    /** The owner's call to member 0 rings on member 0's device: the received-call listener starts the service. */
    private Intent ring() {
        // The owner, still signed in, places the call first. Its room is popped here, so the final
        // pop sees the incoming screen.
        runService(callIntent(String.valueOf(members.get(0).id)));
        nextActivity(VoiceRoomActivity.class);
        signIn(members.get(0));
        Intent[] incoming = new Intent[1];
        // The listener starts a service rather than an activity, so the wait polls started
        // services and keeps the first one found.
        waitUntil(() -> (incoming[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(VoiceCommunicateService.TYPE_INCOMING, incoming[0].getIntExtra("type_call", -1));
        // The incoming intent runs as a second service, the member's.
        runService(incoming[0]);
        return nextActivity(VoiceIncomingActivity.class);
    }

    private ServiceController<VoiceCommunicateService> callee() {
        // The most recently started service; after ring() this is member 0's.
        return services.get(services.size() - 1);
    }

    @Test
    public void ownerStartsACallFromTheChatMenu() {
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra(ConversationActivity.TARGET_ID, groupId)).setup().get();
        click(chat.findViewById(R.id.iv_menu));
        // Menu row 2 opens the voice member picker for a new call.
        clickRow(chat.findViewById(R.id.rv_menu), 2);
        Intent pick = nextActivity(SelectVoiceUserActivity.class);
        assertEquals(groupId, pick.getStringExtra("groupId"));
        assertEquals(0, pick.getIntExtra("invite_type", -1));

        SelectVoiceUserActivity picker = picker(pick);
        clickRow(picker.findViewById(R.id.rv_member), 0);
        clickRow(picker.findViewById(R.id.rv_member), 1);
        // tv_deal starts the service directly and finishes the picker.
        click(picker.findViewById(R.id.tv_deal));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(0, start.getIntExtra("type_call", -1));
        assertEquals(groupId, start.getStringExtra("target_id"));
        // you are in the call without being listed
        assertEquals(Arrays.asList(members.get(0).id + "", members.get(1).id + ""), start.getStringArrayListExtra("user_id_list"));
        assertTrue(picker.isFinishing());

        runService(start);
        Intent roomIntent = nextActivity(VoiceRoomActivity.class);
        assertTrue(roomIntent.getBooleanExtra("call_out_going", false));
        Activity room = Robolectric.buildActivity(VoiceRoomActivity.class, roomIntent).setup().get();
        assertEquals("语音群", text(room, R.id.tv_group_name));
        assertEquals("等待大家加入...", text(room, R.id.tv_call_tips));
        // The room lists three people: the owner plus the two picked members.
        assertEquals(3, ((RecyclerView) room.findViewById(R.id.rc_user)).getAdapter().getItemCount());
    }

    @Test
    public void memberAnswersTheRingingCall() {
        Intent ringing = ring();
        RongCallSession session = ringing.getParcelableExtra(VoiceIncomingActivity.CALL_SESSION);
        assertEquals(String.valueOf(owner.id), session.getCallerUserId());
        Activity incoming = Robolectric.buildActivity(VoiceIncomingActivity.class, ringing).setup().get();
        assertEquals("群主", text(incoming, R.id.tv_name));
        assertEquals("语音群", text(incoming, R.id.tv_group_name));

        click(incoming.findViewById(R.id.tv_accept));
        Intent accept = shadowOf(app).getNextStartedService();
        // Accepting sends the service the session's call id and closes the incoming screen. The
        // room opens only after the member's service handles that intent, and on this side
        // call_out_going is false.
        assertEquals(session.getCallId(), accept.getStringExtra("call_id"));
        assertTrue(incoming.isFinishing());
        // Uses start id 2, since the member's service already had start id 1.
        callee().withIntent(accept).startCommand(0, 2);
        idle();
        Intent room = nextActivity(VoiceRoomActivity.class);
        assertFalse(room.getBooleanExtra("call_out_going", true));
    }

    /** Rejecting, and ringing out on both sides. */
    @Test
    public void rejectedOrUnansweredCallsEnd() {
        Activity incoming = Robolectric.buildActivity(VoiceIncomingActivity.class, ring()).setup().get();
        click(incoming.findViewById(R.id.tv_reject));
        // The reject button's service intent is fed to the member's service, which ends the call
        // with a toast.
        callee().withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle();
        assertEquals("已拒绝语音通话", lastToast());

        // ring() places the call as whoever is signed in, so the owner has to be signed in again
        // first.
        signIn(owner);
        Activity again = Robolectric.buildActivity(VoiceIncomingActivity.class, ring()).setup().get();
        // After sixty seconds of main-looper time with no answer, the incoming screen has closed
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(again.isFinishing());

        signIn(owner);
        // Member 1 never signs in, so nobody answers; within sixty seconds the caller's side ends
        // the call with a toast.
        runService(callIntent(String.valueOf(members.get(1).id)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("无人接听，结束语音通话", lastToast());
    }

    /** The owner's buttons. */
    @Test
    public void ownerControlsTheCall() {
        runService(callIntent(String.valueOf(members.get(0).id)));
        VoiceRoomActivity room = Robolectric.buildActivity(VoiceRoomActivity.class, nextActivity(VoiceRoomActivity.class))
                .setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // Each button toggles, with a toast for each state; the first hands-free press also turns
        // on the speakerphone of the AudioManager.
        click(room.findViewById(R.id.ib_hands_free));
        assertEquals("开启免提", lastToast());
        assertTrue(audio.isSpeakerphoneOn());
        click(room.findViewById(R.id.ib_hands_free));
        assertEquals("关闭免提", lastToast());
        click(room.findViewById(R.id.ib_mute));
        assertEquals("麦克风静音", lastToast());
        click(room.findViewById(R.id.ib_mute));
        assertEquals("取消麦克风静音", lastToast());

        // The add button shows for the owner and opens the picker in invite mode, with invite_type
        // 1.
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_add).getVisibility());
        click(room.findViewById(R.id.iv_add));
        Intent add = nextActivity(SelectVoiceUserActivity.class);
        assertEquals(1, add.getIntExtra("invite_type", -1));
        SelectVoiceUserActivity picker = picker(add);
        clickRow(picker.findViewById(R.id.rv_member), 0); // already invited: not picked
        clickRow(picker.findViewById(R.id.rv_member), 1);
        click(picker.findViewById(R.id.tv_deal));
        RecyclerView users = room.findViewById(R.id.rc_user);
        // Only member 1 is added, so the list holds three: the owner, member 0 and member 1.
        assertEquals(3, users.getAdapter().getItemCount());

        click(room.findViewById(R.id.ib_hang_up));
        // The hang-up intent goes to the owner's service, the only one started in this test.
        services.get(0).withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle();
        assertEquals("结束语音通话", lastToast());
        // The room finishes one second after the end-of-call toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(room.isFinishing());
    }

    /** The timer, and the owner leaving. */
    @Test
    public void callEndsWhenTheOwnerLeaves() {
        Activity incoming = Robolectric.buildActivity(VoiceIncomingActivity.class, ring()).setup().get();
        click(incoming.findViewById(R.id.tv_accept));
        callee().withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle();
        Activity room = Robolectric.buildActivity(VoiceRoomActivity.class, nextActivity(VoiceRoomActivity.class)).setup().get();
        // A member sees no add button.
        assertEquals(View.GONE, room.findViewById(R.id.iv_add).getVisibility());
        // The timer text updates while the call runs; one elapsed second reads 00:01.
        waitUntil(() -> text(room, R.id.tv_call_tips).equals("正在通话  00:01"));
        // a sticky restart brings no intent; the call goes on
        callee().get().onStartCommand(null, 0, 3);

        // Calls the member's service directly with REMOTE_HANGUP for the owner's id; the member's
        // side then ends the call.
        callee().get().onRemoteUserLeft(String.valueOf(owner.id), RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP);
        idle();
        assertEquals("结束语音通话", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomShrinksToAFloatAndComesBack() {
        runService(callIntent(String.valueOf(members.get(0).id)));
        ActivityController<VoiceRoomActivity> controller = Robolectric.buildActivity(VoiceRoomActivity.class,
                nextActivity(VoiceRoomActivity.class)).setup();
        VoiceRoomActivity room = controller.get();
        // With overlay permission off, shrinking asks first, and the positive button opens
        // settings for a result.
        ShadowSettings.setCanDrawOverlays(false);
        click(room.findViewById(R.id.iv_shrink));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("使用浮窗功能，需要您授权悬浮窗权限。", shadowOf(ask).getMessage().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(room).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        // Returning from settings with the permission granted finishes the room and leaves an app
        // float named "voice".
        shadowOf(room).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertTrue(room.isFinishing());

        View view = EasyFloat.getAppFloatView("voice");
        // Tapping the float's first child reopens the room and removes the float.
        click(((ViewGroup) view).getChildAt(0));
        nextActivity(VoiceRoomActivity.class);
        assertNull(EasyFloat.getAppFloatView("voice"));
    }

    /** The picker's checks: nobody picked; at most nine in a call. */
    @Test
    public void pickerChecksTheSelection() {
        SelectVoiceUserActivity picker = picker(new Intent(app, SelectVoiceUserActivity.class)
                .putExtra("groupId", groupId).putExtra("invite_type", 0));
        // Confirming with nobody picked only shows a toast, and the picker stays open.
        click(picker.findViewById(R.id.tv_deal));
        assertEquals("请选择通话成员", lastToast());
        assertFalse(picker.isFinishing());

        RecyclerView list = picker.findViewById(R.id.rv_member);
        // Picking all nine reaches the limit: the limit toast is the last one shown, and the
        // selected list holds nine.
        for (int i = 0; i < 9; i++) {
            clickRow(list, i);
        }
        assertEquals("最多9人通话", lastToast());
        assertEquals(9, ((RecyclerView) picker.findViewById(R.id.rv_selected)).getAdapter().getItemCount());
    }
}
