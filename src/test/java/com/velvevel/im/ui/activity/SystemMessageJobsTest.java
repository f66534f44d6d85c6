/*
 * Drives the system-notice screens end to end against the fake backend. Server-side actions such
 * as invites, manager changes, payment notices, dissolving and removal produce notices in the IM
 * client's system conversation "10000". The tests check how the notice list shows, pages and marks
 * those notices read, and how the join-request screen agrees, refuses and refreshes. The helpers
 * turn callback-style IM calls into blocking ones by polling, lay out RecyclerViews at a fixed
 * size so their rows exist, and walk view trees to find dialog text and inputs. Server state is
 * read back through the same API client to confirm what each action changed.
 */
package com.velvevel.im.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.message.SystemMessage;
import com.velvevel.im.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system notices of the "10000" conversation and the join requests they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageJobsTest extends Harness {
    /**
     * Set before each test; both the local database helpers and the started-activity queue go
     * through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Authorization value for the API client: the account's access token after a "bearer " prefix.
     */
    private static String bearer(BackendServer.Account a) {
        return "bearer " + a.accessToken;
    }

    /**
     * Registers a fresh account on the fake backend with a new phone number and the fixed password
     * "abc123"; the returned account carries the id and token the tests use.
     */
    private static BackendServer.Account user(String nick) {
        return server.addUser(newPhone(), null, "abc123", nick);
    }

    /** The main screen syncs the user's groups and their members into the local tables. */
    private void syncGroups(int group, int memberId) {
        // Setting up the main activity is what starts the sync. The wait needs both the group row
        // and the given member's row, so later steps that read either table find them.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> GroupInfoDao.getGroupInfoByTargetId(app, group + "") != null
                && GroupMemberDao.queryMemberInfo(app, group, memberId) != null);
    }

    /**
     * Blocks on a callback-style IM call by polling until the first success value has been stored.
     * An onError throws AssertionError from inside the callback instead of delivering a value.
     */
    private static <T> T await(java.util.function.Consumer<RongIMClient.ResultCallback<T>> call) {
        // A list rather than a plain local, because the anonymous callback can only capture
        // effectively final variables; it stays empty until onSuccess runs.
        List<T> out = new ArrayList<>();
        call.accept(new RongIMClient.ResultCallback<T>() {
            public void onSuccess(T t) {
                out.add(t);
            }

            public void onError(RongIMClient.ErrorCode e) {
                throw new AssertionError(e);
            }
        });
        waitUntil(() -> !out.isEmpty());
        // Only the first value counts; if the callback fires again, later values are left unused.
        return out.get(0);
    }

    /** Waits until the IM client has pulled this many system notices from the relay. */
    private static void notices(int count) {
        // Each poll fetches up to 50 messages of the system conversation, so only counts up to 50
        // can ever match. The size must equal the count exactly; overshooting never matches.
        waitUntil(() -> await((RongIMClient.ResultCallback<List<Message>> cb) -> RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.SYSTEM, "10000", -1, 50, cb)).size() == count);
    }

    private static int unread() {
        // Reads the unread counter the IM client keeps for the system conversation; opening the
        // notice screen is expected to bring it to zero.
        return await((RongIMClient.ResultCallback<Conversation> cb) -> RongIMClient.getInstance()
                .getConversation(Conversation.ConversationType.SYSTEM, "10000", cb)).getUnreadMessageCount();
    }

    private static List<View> rows(RecyclerView rv) {
        // Measures and lays out at a fixed 480 by 20000 pixels, so the list binds rows without a
        // real window. The tall height attaches every row of these short lists at once, and the
        // tests read child i as row i of the adapter while nothing is scrolled.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        // idle() lets work posted by the click, such as starting an activity or showing a dialog,
        // run before the caller checks the result.
        v.performClick();
        idle();
    }

    /**
     * Depth-first search for the first TextView, in child order, whose text equals the string
     * exactly; returns null when nothing matches. Button extends TextView, so dialog buttons such
     * as "确定" are found this way too.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static EditText input(View v) {
        if (v instanceof EditText) return (EditText) v;
        // The loop condition also guards the cast, so a plain View ends the search at once and
        // yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static GroupPersonBean serverMember(BackendServer.Account owner, int group, int userId) {
        // Reads membership from the server rather than the local tables. It fetches the owner's
        // group list, matches the group by id, then matches the member by user id; null means the
        // user is not in that group.
        for (GroupBean g : ApiClient.getApi().requestGroupList(bearer(owner)).blockingFirst().getData()) {
            if (g.getGroupsId() != group) continue;
            for (GroupPersonBean p : g.getMembersList()) if (p.getUserId() == userId) return p;
        }
        return null;
    }

    @Test
    public void everyKindOfNoticeIsListedPagedAndRead() throws Exception {
        BackendServer.Account me = user("阿明"), owner = user("老王"), member = user("小李"), guest = user("访客");
        int mine = server.addGroup(me.id, "我的群", member.id);
        int paid = server.addGroup(owner.id, "收费群", me.id);
        int gone = server.addGroup(owner.id, "要解散的群", me.id);
        int left = server.addGroup(owner.id, "要离开的群", me.id);
        signIn(me);
        syncGroups(paid, me.id);

        // Sixteen notices are awaited. The rows asserted below give one row each to the removal,
        // the dissolution, the manager change and the invite, which leaves twelve rows to match
        // the twelve informPay calls.
        ApiClient.getApi().inviteNewPerson(bearer(member), mine, guest.id + "").blockingFirst();
        ApiClient.getApi().addManager(bearer(owner), paid + "", me.id + "").blockingFirst();
        ApiClient.getApi().setGroupCharge(bearer(owner), 0, "30", paid).blockingFirst();
        for (int i = 0; i < 12; i++) ApiClient.getApi().informPay(bearer(owner), paid + "").blockingFirst();
        ApiClient.getApi().dissolveGroup(bearer(owner), gone + "").blockingFirst();
        ApiClient.getApi().removeUser(bearer(owner), left + "", me.id + "").blockingFirst();
        notices(16);
        assertEquals(16, unread());

        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_message);
        // The first page shows 15 of the 16 notices, newest first, and opening the screen has
        // already reset the unread count.
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(0, unread());
        List<View> rows = rows(list);
        // Row 0 is the newest notice, the removal, and row 1 is the dissolution; row 2 is the
        // newest notice on the paid group and carries an expiry line.
        assertEquals("已将你移出群", text(rows.get(0), R.id.tv_todo));
        assertEquals("要离开的群", text(rows.get(0), R.id.tv_groupname));
        assertEquals("处理人: 老王", text(rows.get(0), R.id.tv_from));
        assertEquals("群主解散了群聊", text(rows.get(1), R.id.tv_todo));
        assertEquals("要解散的群", text(rows.get(1), R.id.tv_groupname));
        assertEquals("收费群", text(rows.get(2), R.id.tv_groupname));
        assertTrue(text(rows.get(2), R.id.tv_endtime).startsWith("过期时间:20"));

        // the older page comes a second after the swipe
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshlayout);
        assertTrue(refresh.autoLoadMore());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> list.getAdapter().getItemCount() == 16);
        rows = rows(list);
        // After the load, the two oldest notices sit at the end: the manager change at row 14 and
        // the join request at row 15, which names the inviting member.
        assertEquals("将你设置成管理员", text(rows.get(14), R.id.tv_todo));
        assertEquals("收费群", text(rows.get(14), R.id.tv_groupname));
        assertEquals("用户:访客", text(rows.get(15), R.id.tv_username));
        assertEquals("申请加入 我的群", text(rows.get(15), R.id.tv_todo));
        assertEquals("来自:群成员 小李 的邀请", text(rows.get(15), R.id.tv_from));
        // With all 16 notices shown, no further load starts, so autoLoadMore returns false.
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void agreeWithANicknameOrRefuseAJoinRequest() {
        BackendServer.Account me = user("群主甲"), member = user("成员乙"), a = user("新人丙"), b = user("新人丁");
        int group = server.addGroup(me.id, "读书会", member.id);
        // One invite names two users, with their ids joined by a comma, and yields one join notice
        // per invitee; hence notices(2).
        ApiClient.getApi().inviteNewPerson(bearer(member), group, a.id + "," + b.id).blockingFirst();
        signIn(me);
        syncGroups(group, member.id);
        notices(2);

        SystemMessageActivity notices = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_message);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Tapping the invite card of a join notice opens the request screen and hands the notice
        // over as a parcelable extra under FROM_SYS_MSG.
        click(rows(list).get(0).findViewById(R.id.cv_invite));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SysTodoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((SystemMessage) next.getParcelableExtra(SysTodoActivity.FROM_SYS_MSG)).getSysMsgType());

        SysTodoActivity todo = Robolectric.buildActivity(SysTodoActivity.class, next).setup().get();
        RecyclerView requests = todo.findViewById(R.id.rv_message);
        waitUntil(() -> requests.getAdapter().getItemCount() == 2);
        // Row 0 holds the second id of the invite, b, and row 1 holds the first, a.
        View first = rows(requests).get(0);
        assertEquals("用户: 新人丁", text(first, R.id.tv_username));
        assertEquals("申请加入 读书会", text(first, R.id.tv_todo));
        assertEquals("来自群成员 成员乙 的邀请", text(first, R.id.tv_from));

        // Agreeing first opens a dialog for the new member's group nickname; the row only changes
        // after the dialog is confirmed.
        click(first.findViewById(R.id.tv_agree));
        View root = todo.getWindow().getDecorView();
        assertNotNull(find(root, "请设置该用户群昵称"));
        input(root).setText("丁丁");
        click(find(root, "确定"));
        // Success shows on both sides: the row reads 已同意 with the handler's name, and the server
        // lists the user with the chosen nickname.
        waitUntil(() -> "已同意".equals(text(rows(requests).get(0), R.id.tv_status)));
        assertEquals("处理人: 群主甲", text(rows(requests).get(0), R.id.tv_handler));
        assertEquals("丁丁", serverMember(me, group, b.id).getMembersNickname());

        // Refusing needs no dialog, and the refused user is not a member on the server afterwards.
        click(rows(requests).get(1).findViewById(R.id.tv_refuse));
        waitUntil(() -> "已拒绝".equals(text(rows(requests).get(1), R.id.tv_status)));
        assertEquals(null, serverMember(me, group, a.id));
    }

    @Test
    public void anEmptyNicknameSendsNothingAndRefreshWorksForEveryNotice() {
        BackendServer.Account me = user("管理"), member = user("普通"), guest = user("来客");
        int group = server.addGroup(me.id, "跑步群", member.id);
        ApiClient.getApi().inviteNewPerson(bearer(member), group, guest.id + "").blockingFirst();
        signIn(me);
        syncGroups(group, member.id);
        // A join notice is built from its JSON bytes rather than received. msgContentJson is a
        // string that itself holds JSON; for group 5 the bytes read
        // {"sysMsgType":0,"msgContentJson":"{\"groupsId\":5}"}.
        SystemMessage invite = new SystemMessage(("{\"sysMsgType\":0,\"msgContentJson\":\"{\\\"groupsId\\\":" + group + "}\"}").getBytes());
        SysTodoActivity todo = Robolectric.buildActivity(SysTodoActivity.class,
                new Intent(app, SysTodoActivity.class).putExtra(SysTodoActivity.FROM_SYS_MSG, invite)).setup().get();
        RecyclerView requests = todo.findViewById(R.id.rv_message);
        waitUntil(() -> requests.getAdapter().getItemCount() == 1);
        click(rows(requests).get(0).findViewById(R.id.tv_agree));
        View root = todo.getWindow().getDecorView();
        // Confirming with the nickname field left empty sends nothing: the row's handle area stays
        // visible and the server still lacks the guest.
        click(find(root, "确定"));
        assertTrue(rows(requests).get(0).findViewById(R.id.ll_handle).getVisibility() == View.VISIBLE);
        assertEquals(null, serverMember(me, group, guest.id));

        SmartRefreshLayout refresh = todo.findViewById(R.id.refreshlayout);
        // A pull to refresh reloads the same single pending request, so the count stays at 1.
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> refresh.getState() == RefreshState.None);
        assertEquals(1, requests.getAdapter().getItemCount());

        for (int type = 1; type <= 4; type++) {
            // For sysMsgType 1 to 4, built with empty content, both refresh and load more start
            // and finish at once, so the layout is back to None right after each call without any
            // waiting.
            SystemMessage other = new SystemMessage(("{\"sysMsgType\":" + type + ",\"msgContentJson\":\"{}\"}").getBytes());
            SysTodoActivity screen = Robolectric.buildActivity(SysTodoActivity.class,
                    new Intent(app, SysTodoActivity.class).putExtra(SysTodoActivity.FROM_SYS_MSG, other)).setup().get();
            SmartRefreshLayout r = screen.findViewById(R.id.refreshlayout);
            assertTrue(r.autoRefresh());
            assertEquals(RefreshState.None, r.getState());
            assertTrue(r.autoLoadMore());
            assertEquals(RefreshState.None, r.getState());
        }
    }
}
