package com.velvevel.im.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.LomaMessage;
import com.velvevel.im.ui.adapter.PrivateConversationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer.Account;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 28-33: the private chat. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatJobsTest extends Harness {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    /** Waits like waitUntil, letting the main looper's clock run too (the screens post delayed work). */
    private static void until(java.util.concurrent.Callable<Boolean> condition) {
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.call();
        });
    }

    private Account user(String nick) {
        return server.addUser(newPhone(), null, "abc123", nick);
    }

    /** The peer sends texts over the relay as the app does; then me is signed in again. */
    private void send(Account from, String nick, Account to, Account me, String... texts) {
        signIn(from);
        int[] done = new int[1];
        for (String text : texts) {
            TextMessage content = TextMessage.obtain(text);
            UserInfo info = new UserInfo(from.id + "", nick, Uri.parse("http://127.0.0.1/h.png"));
            info.setExtra("-1");
            content.setUserInfo(info);
            RongIMClient.getInstance().sendMessage(PRIVATE, to.id + "", content, nick + ":" + text, null,
                    new IRongCallback.ISendMessageCallback() {
                        public void onAttached(Message m) {
                        }

                        public void onSuccess(Message m) {
                            done[0]++;
                        }

                        public void onError(Message m, RongIMClient.ErrorCode e) {
                        }
                    });
        }
        waitUntil(() -> done[0] == texts.length);
        signIn(me);
    }

    @Test
    public void openFromConversationList() {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] texts = new String[20];
        for (int i = 0; i < 20; i++) texts[i] = "第" + (i + 1) + "条";
        send(peer, "小红", me, me, texts);
        RecyclerView list = main.findViewById(R.id.rv_message);
        until(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.tv_unread).equals("20"));
        list.getChildAt(0).findViewById(R.id.rl_message).performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateConversationActivity.class.getName(), next.getComponent().getClassName());
        PrivateConversationActivity chat = Robolectric.buildActivity(PrivateConversationActivity.class, next).setup().get();
        assertEquals("小红", chat.tv_user_name.getText().toString());
        RecyclerView rows = chat.rv_vocation;
        until(() -> rows.getAdapter().getItemCount() == 15);
        assertEquals("第6条", row(chat, 0));
        assertEquals("第20条", text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_content));
        chat.refreshlayout.autoRefresh();
        until(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals("第1条", row(chat, 0));
        until(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_unread).getVisibility() == View.GONE);
    }

    /** The text of the chat's row i (its content when it is a text, else its type). */
    private static String row(PrivateConversationActivity chat, int i) {
        Message m = ((LomaMessage) ((PrivateConversationAdapter) chat.rv_vocation.getAdapter()).getData().get(i)).getMessage();
        return m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : m.getObjectName();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
