/*
 * Tests the group info screens against the Harness backend: the member list and links, pin and
 * do-not-disturb, clearing and searching chat history, leaving or dissolving, and the QR invite
 * with a nickname change. Each test creates a group with group(), which signs in a fresh user and
 * fills the local group tables through GroupListPresenter's own sync. The test then opens a screen
 * with the group id as a string extra and follows started intents by building each target activity
 * by hand. Messaging state is read straight from RongIMClient through the Cb adapter, and server
 * state through ApiClient with the stored token.
 */
package com.velvevel.im.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.contract.GroupListContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.GroupListPresenter;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.until.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group info screens (V2 from a tap on the chat's info icon, V1 from a long press). */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoJobsTest extends Harness {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The groups tab's presenter with a view that, like the tab, reloads on "refresh_group_list"; synced[0] once the local tables are filled. */
    static GroupListPresenter groupsTab(boolean[] synced) {
        GroupListPresenter p = new GroupListPresenter();
        p.attachView(new GroupListContract.GroupListView() {
            @Override
            public void responseGroupList(List<GroupBean> groups) {
            }

            @Override
            public void refreshGroupList() {
                p.requestGroupList(app());
            }

            @Override
            public void refreshGroupChargeStatus() {
            }

            @Override
            public void responseGroupInfo() {
                synced[0] = true;
            }

            @Override
            public void showError(String msg) {
            }
        });
        p.requestGroupList(app());
        waitUntil(() -> synced[0]);
        return p;
    }

    /** Fills the local group and member tables through the app's own sync. */
    static void syncGroups() {
        // Detached at once so later refresh requests no longer reach it.
        groupsTab(new boolean[1]).detachView();
    }

    /** A signed-in user in a synced group: owner (ownerSelf) or plain member of a group with two more members. */
    static int group(boolean ownerSelf, String name) {
        // The signed-in user is always the third account, Ann. With ownerSelf, Ann owns a group
        // with Bo and Cy; otherwise Bo owns one with Cy and Ann. Either way there are 3 members.
        BackendServer.Account a = server.addUser(newPhone(), null, "abc123", "Bo");
        BackendServer.Account b = server.addUser(newPhone(), null, "abc123", "Cy");
        BackendServer.Account me = signIn(server.addUser(newPhone(), null, "abc123", "Ann"));
        int gid = ownerSelf ? server.addGroup(me.id, name, a.id, b.id) : server.addGroup(a.id, name, b.id, me.id);
        // Syncing after the group is created puts it in the local tables the screens read.
        syncGroups();
        return gid;
    }

    static <T extends Activity> T open(Class<T> screen, String key, Object id) {
        // The id becomes a string because these screens read string extras; unlike click, this
        // does not idle after setup.
        Intent i = new Intent(app(), screen).putExtra(key, "" + id);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String token() {
        // Uses the stored token under "loma_token"; with none stored it yields just "bearer ".
        return "bearer " + SharedPrefs.getString("loma_token", "");
    }

    static void send(int gid, String text) {
        Message[] sent = new Message[1];
        // Sends as the signed-in user and blocks until onSuccess records the sent message.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, "" + gid, TextMessage.obtain(text), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = message;
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
        waitUntil(() -> sent[0] != null);
    }

    @Test
    public void viewInfoAndMembers() {
        int gid = group(true, "Hikers");
        GroupInfoActivity2 a = open(GroupInfoActivity2.class, "target_id", gid);
        waitUntil(() -> !text(a, R.id.tv_group_person).isEmpty());
        assertEquals("共3人", text(a, R.id.tv_group_person));
        assertEquals("Hikers", text(a, R.id.title));
        assertEquals(View.GONE, a.findViewById(R.id.rl_more_info).getVisibility());
        RecyclerView rv = a.findViewById(R.id.rv_group_person);
        // 3 members plus one add tile gives 4 items, with the add tile at position 3.
        assertEquals(4, rv.getAdapter().getItemCount());
        View add = rv.getLayoutManager().findViewByPosition(3);
        assertEquals("添加成员", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());
        add.findViewById(R.id.iv_head).performClick();
        idle();
        Intent contacts = next();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("" + gid, contacts.getStringExtra("groupId"));
        assertTrue(contacts.getBooleanExtra("is_from_manager", false));
        // The member at position 1 opens PersonInfoActivity with the group id and that member's
        // bean.
        rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_head).performClick();
        idle();
        Intent person = next();
        assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("" + gid, person.getStringExtra("targetId"));
        assertEquals("Bo", ((GroupPersonBean) person.getSerializableExtra("person_info")).getMembersNickname());
    }

    @Test
    public void aMemberSeesMoreInfo() {
        int gid = group(false, "Readers");
        GroupInfoActivity2 a = open(GroupInfoActivity2.class, "target_id", gid);
        // For a plain member the manager and QR rows are hidden, and the more-info row leads to
        // GroupMoreInfoActivity.
        assertEquals(View.GONE, a.findViewById(R.id.rl_group_manager).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_group_qr).getVisibility());
        click(a, R.id.rl_more_info);
        Intent more = next();
        assertEquals(GroupMoreInfoActivity.class.getName(), more.getComponent().getClassName());
        GroupMoreInfoActivity info = open(GroupMoreInfoActivity.class, "group_id", more.getStringExtra("group_id"));
        waitUntil(() -> text(info, R.id.tv_group_name).equals("Readers"));
    }

    @Test
    public void pinAndDoNotDisturb() {
        int gid = group(false, "Cooks");
        GroupInfoActivity2 a = open(GroupInfoActivity2.class, "target_id", gid);
        // Both switches are toggled on the screen, then the conversation is read back from
        // RongIMClient to check it is pinned and muted.
        click(a, R.id.sb_stick);
        click(a, R.id.sb_no_message);
        Conversation[] c = new Conversation[1];
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, "" + gid, new Cb<Conversation>(r -> c[0] = r));
        waitUntil(() -> c[0] != null);
        assertTrue(c[0].isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, c[0].getNotificationStatus());
        // the next visit shows both switches on
        GroupInfoActivity2 again = open(GroupInfoActivity2.class, "target_id", gid);
        waitUntil(() -> ((CompoundButton) again.findViewById(R.id.sb_stick)).isChecked()
                && ((CompoundButton) again.findViewById(R.id.sb_no_message)).isChecked());
    }

    @Test
    public void clearTheChatHistory() {
        int gid = group(true, "Runners");
        // A real message is sent from the chat input so there is history to clear; the chat screen
        // stays alive to watch its list empty.
        ConversationActivity chat = open(ConversationActivity.class, "targetId", gid);
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("see you at six");
        click(chat, R.id.tv_send);
        RecyclerView rows = chat.findViewById(R.id.rv_vocation);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        click(chat, R.id.iv_group_info);
        Intent info = next();
        assertEquals(GroupInfoActivity2.class.getName(), info.getComponent().getClassName());
        GroupInfoActivity2 a = open(GroupInfoActivity2.class, "target_id", info.getStringExtra("target_id"));
        click(a, R.id.rl_clear);
        confirm();
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        List<Message> left = new ArrayList<>();
        boolean[] done = new boolean[1];
        // After clearing, a direct history query for the group must return nothing.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "" + gid, -1, 20,
                new Cb<List<Message>>(r -> { left.addAll(r); done[0] = true; }));
        waitUntil(() -> done[0]);
        assertTrue(left.isEmpty());
    }

    @Test
    public void searchTheGroupHistory() {
        int gid = group(false, "Chess");
        // 2 of the 3 messages contain "noon", so the search lists exactly 2 results.
        send(gid, "opening at noon");
        send(gid, "bring the board");
        send(gid, "noon is fine");
        SearchHistoryActivity a = open(SearchHistoryActivity.class, "target_id", gid);
        ((EditText) a.findViewById(R.id.et_search)).setText("noon");
        RecyclerView rv = a.findViewById(R.id.rc_content);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        rv.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        Intent chat = next();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("" + gid, chat.getStringExtra("targetId"));
        // The result opens the chat positioned at that message, with its id and sent time as
        // extras.
        assertTrue(chat.getIntExtra("messageId", -1) > 0);
        assertTrue(chat.getLongExtra("message_sent_time", 0) > 0);
        // clearing the field clears the results
        ((EditText) a.findViewById(R.id.et_search)).setText("");
        idle();
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    static List<Integer> myGroups() {
        List<Integer> ids = new ArrayList<>();
        // Lists the group ids of the signed-in user, who is whoever group() last signed in.
        for (GroupBean g : ApiClient.getApi().requestGroupList(token()).blockingFirst().getData()) {
            ids.add(g.getGroupsId());
        }
        return ids;
    }

    @Test
    public void aMemberLeavesTheOwnerDissolves() {
        int gid = group(false, "Birds");
        // the long press on the chat's info icon opens the first screen
        GroupInfoActivity v1 = open(GroupInfoActivity.class, "target_id", gid);
        click(v1, R.id.iv_more);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).getRootView();
        // For a plain member the sheet hides the dissolve item.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_dissolve).getVisibility());
        sheet.findViewById(R.id.tv_exit).performClick();
        idle();
        confirm();
        waitUntil(v1::isFinishing);
        assertEquals(app().getString(R.string.quit_success), lastToast());
        assertFalse(myGroups().contains(gid));

        // group() signs in a new owner, so the second half acts as a different user from the
        // first.
        int own = group(true, "Trees");
        // Kept attached so that the refresh after dissolving reloads the list and the group leaves
        // the local table.
        GroupListPresenter tab = groupsTab(new boolean[1]);
        GroupInfoActivity2 v2 = open(GroupInfoActivity2.class, "target_id", own);
        click(v2, R.id.iv_more);
        View owner = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dissolve);
        assertEquals(View.GONE, owner.getRootView().findViewById(R.id.tv_exit).getVisibility());
        owner.performClick();
        idle();
        confirm();
        waitUntil(v2::isFinishing);
        // Dissolving finishes the screen with result code 100.
        assertEquals(100, shadowOf(v2).getResultCode());
        assertFalse(myGroups().contains(own));
        waitUntil(() -> GroupInfoDao.getGroupInfoByTargetId(app(), "" + own) == null);
        tab.detachView();
    }

    /** Native graphics: the gallery insert decodes the saved JPEG through ImageDecoder. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareTheQrInviteAndRenameMyself() {
        int gid = group(true, "Divers");
        GroupInfoActivity2 a = open(GroupInfoActivity2.class, "target_id", gid);
        click(a, R.id.rl_group_qr);
        // The QR popup is ready once iv_qrcode exists and the progress wheel is gone; its tips
        // name the inviter and the group.
        waitUntil(() -> a.findViewById(R.id.iv_qrcode) != null && a.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        assertEquals("Ann 正在邀请您加入群 Divers ,用微信/QQ扫码后，10秒注册，即可加入。", text(a, R.id.tv_tips));
        click(a, R.id.ll_save);
        assertEquals("已保存到手机", lastToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "im15/qrcode").listFiles();
        // Saving writes exactly one non-empty file under im15/qrcode in external storage.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // sharing reports cancel: nothing happens and the popup stays
        click(a, R.id.ll_wechat);
        assertNotNull(a.findViewById(R.id.ll_wechat));

        click(a, R.id.tv_reset_name);
        Intent edit = next();
        assertEquals(SimpleEditActivity.class.getName(), edit.getComponent().getClassName());
        // Renaming opens SimpleEditActivity with edit type 3 and the current nickname.
        assertEquals(3, edit.getIntExtra("edit_type", 0));
        assertEquals("Ann", edit.getStringExtra("text_context"));
        SimpleEditActivity e = Robolectric.buildActivity(SimpleEditActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.edit_text)).setText("Annie");
        click(e, R.id.tv_save);
        waitUntil(e::isFinishing);
        assertEquals("个人昵称修改成功", lastToast());
        // Saving updates the nickname on the server and finishes with result code 3.
        assertEquals(3, shadowOf(e).getResultCode());
        assertEquals("Annie", ApiClient.getApi().getUserInfo(token()).blockingFirst().getData().getNickname());
        // Replaying that result into the info screen updates the stored user_info nickname.
        shadowOf(a).receiveResult(edit, 3, shadowOf(e).getResultIntent());
        assertEquals("Annie", new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class).getNickname());
        // the popup comes back with the new name
        waitUntil(() -> a.findViewById(R.id.tv_tips) != null && text(a, R.id.tv_tips).startsWith("Annie "));
    }

    /** A result callback that hands the result on. */
    static class Cb<T> extends RongIMClient.ResultCallback<T> {
        final java.util.function.Consumer<T> then;

        Cb(java.util.function.Consumer<T> then) {
            this.then = then;
        }

        @Override
        public void onSuccess(T t) {
            then.accept(t);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
        }
    }
}
