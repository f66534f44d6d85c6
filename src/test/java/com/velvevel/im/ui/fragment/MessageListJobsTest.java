/*
 * Robolectric tests for the conversation list on the main screen's message tab. chats signs in,
 * seeds a group whose members are me and a friend, and opens the main screen. It then sends a
 * group message and a private message from the friend, optionally after a stranger's private
 * message, and waits for the given number of rows. rows renders each row as "name|content", and
 * row and click find a row by its tv_name. The tests cover the content shown for drafts and calls,
 * the unread badge, opening chats, pinning and deleting.
 */
package com.velvevel.im.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.DraftBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.ui.activity.ConversationActivity;
import com.velvevel.im.ui.activity.MainActivity;
import com.velvevel.im.ui.activity.PrivateConversationActivity;
import com.velvevel.im.ui.activity.SystemMessageActivity;
import com.velvevel.im.until.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer.Account;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.TextMessage;

import static com.velvevel.im.ui.activity.MainJobsTest.main;
import static com.velvevel.im.ui.activity.MainJobsTest.privateText;
import static com.velvevel.im.ui.activity.MainJobsTest.sendFrom;
import static com.velvevel.im.ui.activity.MainJobsTest.until;
import static com.velvevel.im.ui.activity.MainJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list, opening, pinning and deleting conversations. */
@RunWith(RobolectricTestRunner.class)
public class MessageListJobsTest extends Harness {
    /**
     * These fields are set by chats, so every test calls chats before anything else.
     */
    private Account me, friend;
    private int group;
    private MainActivity main;
    private RecyclerView list;

    /** A group chat, then a private chat with a friend, on the main screen's message tab. */
    private void chats(int rows) {
        chats(rows, null);
    }

    /**
     * rows is the number of list rows to wait for. It is not the number of messages, because the
     * stranger's chat is not listed.
     */
    private void chats(int rows, Account stranger) {
        me = signIn(user("阿明"));
        friend = user("小红");
        group = server.addGroup(friend.id, "读书会", me.id);
        main = main(true).get();
        list = main.findViewById(R.id.rv_message);
        if (stranger != null) {
            // The stranger's message is sent first, so it would be the oldest row if it were
            // listed.
            sendFrom(stranger, me, ConversationType.PRIVATE, "" + me.id, TextMessage.obtain("买吗"));
        }
        sendFrom(friend, me, ConversationType.GROUP, "" + group, TextMessage.obtain("大家好"));
        sendFrom(friend, me, ConversationType.PRIVATE, "" + me.id, privateText(friend, "小红", "周末见"));
        // Waits for exactly this count. A count that is never reached makes until wait out instead
        // of failing fast.
        until(() -> rows().size() == rows);
    }

    /** name|content of each row, top first. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // text casts and reads without a null check, so every row must hold both tv_name and
            // tv_content.
            rows.add(text(row, R.id.tv_name) + "|" + text(row, R.id.tv_content));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rows());
    }

    /**
     * Clicks a child view of the named row, such as the pin or delete control, and then runs
     * idle().
     */
    private void click(String name, int id) {
        row(name).findViewById(id).performClick();
        idle();
    }

    @Test
    public void conversationsWithUnreadDraftAndCall() {
        // a private chat whose peer is neither cached nor a known member is not listed
        chats(2, user("路人"));
        // The newest chat comes first: the private message was sent after the group message. Group
        // content is prefixed with the sender's name, as in "小红: 大家好".
        assertEquals(Arrays.asList("小红|周末见", "读书会|小红: 大家好"), rows());
        TextView unread = main.findViewById(R.id.rl_tab_message).findViewById(R.id.tv_unread);
        // The badge reads 2, one for each listed chat's single message, so the stranger's message
        // is not counted.
        until(() -> unread.getText().toString().equals("2"));

        RxBus.getDefault().post(new EventMessage("show_message_draft", new DraftBean(2, group, "明天带书")));
        // A draft replaces the row's content with "[草稿] " followed by the draft text.
        until(() -> text(row("读书会"), R.id.tv_content).equals("[草稿] 明天带书"));
        RxBus.getDefault().post(new EventMessage("clear_message_draft", new DraftBean(2, group, "")));
        // The draft is cleared before the call starts. During the call the row shows "[语音通话中]",
        // and after it ends the last message comes back.
        RxBus.getDefault().post(new EventMessage("refresh_message_list_call_connect", "" + group));
        until(() -> text(row("读书会"), R.id.tv_content).equals("[语音通话中]"));
        RxBus.getDefault().post(new EventMessage("refresh_message_list_call_disconnect", "" + group));
        until(() -> text(row("读书会"), R.id.tv_content).equals("小红: 大家好"));
    }

    @Test
    public void rowsOpenTheirChats() {
        chats(2);
        // the owner makes me a manager: the system account 10000 tells me
        ApiClient.getApi().addManager("bearer " + friend.accessToken, "" + group, "" + me.id).blockingFirst();
        // The system notice adds a third row.
        until(() -> rows().size() == 3);
        Application app = RuntimeEnvironment.getApplication();
        // Each entry gives the row name, the activity it must start and the targetId extra. The
        // system row passes no targetId, so the expected value is null.
        String[][] opens = {{"读书会", ConversationActivity.class.getName(), "" + group},
                {"小红", PrivateConversationActivity.class.getName(), "" + friend.id},
                {"系统消息", SystemMessageActivity.class.getName(), null}};
        for (String[] open : opens) {
            click(open[0], R.id.rl_message);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(open[1], next.getComponent().getClassName());
            assertEquals(open[2], next.getStringExtra("targetId"));
        }
    }

    @Test
    public void pinAndUnpin() {
        chats(2);
        click("读书会", R.id.tv_settop);
        // Pinning moves the group above the newer private chat and changes the label to "取消置顶".
        // Unpinning returns it below that chat, with the label "置顶".
        until(() -> rows().get(0).startsWith("读书会"));
        assertEquals("取消置顶", text(row("读书会"), R.id.tv_settop));
        click("读书会", R.id.tv_settop);
        until(() -> rows().get(0).startsWith("小红"));
        assertEquals("置顶", text(row("读书会"), R.id.tv_settop));
    }

    @Test
    public void deleteConversation() {
        chats(2);
        click("小红", R.id.tv_delete);
        until(() -> rows().size() == 1);
        assertEquals("读书会|小红: 大家好", rows().get(0));
        // Deleting the private chat also removes the friend from PrivateUserDao, and the badge
        // drops to the group's single message.
        assertFalse(PrivateUserDao.checkPrivateUser(main, friend.id));
        TextView unread = main.findViewById(R.id.rl_tab_message).findViewById(R.id.tv_unread);
        until(() -> unread.getText().toString().equals("1"));
    }
}
