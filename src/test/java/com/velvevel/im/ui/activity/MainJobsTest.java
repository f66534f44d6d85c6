/*
 * Exercises the main screen and the services behind it against the harness's backend and IM relay:
 * switching tabs, the unread badge, notifications in the background, group, image-review and
 * recall events, the connection banner, an expired login, and app updates. sendFrom acts as
 * another account by signing in as the sender, sending through RongIMClient and signing the user
 * back in. until polls a condition while moving the main looper's clock forward, and busStrings
 * collects the string events posted on RxBus. Results are checked through the local DAOs,
 * SharedPrefs, RxBus events and Robolectric's shadows of notifications, dialogs and started
 * intents.
 */
package com.velvevel.im.ui.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.google.gson.Gson;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.ImageCheckStatus;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.database.ImageMessageDao;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.database.RongMessageDao;
import com.velvevel.im.database.ShieldKeywordDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.service.UpdateVersionService;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer.Account;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import okhttp3.FormBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and unread badge, receiving, the session, updates. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends Harness {

    public static Account user(String nickname) {
        // Each account gets a fresh phone number from newPhone, no username and a fixed password.
        return server.addUser(newPhone(), null, "abc123", nickname);
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    public static void until(Callable<Boolean> condition) {
        // Before each check the main looper is idled for 100 ms of clock time, so delayed posts
        // and timers on the main thread fall due while waiting.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    public static ActivityController<MainActivity> main(boolean fromLogin) {
        // The controller is not tracked here; tests that need lifecycle changes keep it
        // themselves.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from_login", fromLogin)).setup();
    }

    /** Sends the contents as another account through the IM relay, then signs the user back in. */
    public static List<Message> sendFrom(Account from, Account back, ConversationType type, String target, MessageContent... contents) {
        // Sends are made under the sender's session, so the user is signed out until signIn(back)
        // runs.
        signIn(from);
        List<Message> sent = new ArrayList<>();
        for (MessageContent c : contents) {
            RongIMClient.getInstance().sendMessage(type, target, c, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                    sent.add(message);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // An error ends the test by throwing from within the send callback.
                    throw new AssertionError(errorCode);
                }
            });
        }
        // Waits until every content has a success callback; the returned messages carry the
        // server's UIds, which later tests use.
        waitUntil(() -> sent.size() == contents.length);
        signIn(back);
        return sent;
    }

    /** A private text carrying its sender, as the private chat sends it. */
    public static TextMessage privateText(Account from, String nickname, String text) {
        TextMessage m = TextMessage.obtain(text);
        // The sender is identified by the account id as a string, with a fixed avatar URL.
        m.setUserInfo(new UserInfo("" + from.id, nickname, Uri.parse("http://127.0.0.1/head.png")));
        return m;
    }

    public static List<String> busStrings() {
        List<String> events = new ArrayList<>();
        // Only events posted after this subscription are recorded, so callers subscribe just
        // before the action they are testing.
        RxBus.getDefault().toFlowable(String.class).subscribe(events::add);
        return events;
    }

    @Test
    public void tabsAndUnreadBadge() {
        Account me = signIn(user("阿明"));
        Account friend = user("小红");
        // The friend owns the group and the user is a member, so the friend's group messages count
        // as unread.
        int group = server.addGroup(friend.id, "读书会", me.id);
        MainActivity main = main(true).get();
        TextView unread = main.findViewById(R.id.rl_tab_message).findViewById(R.id.tv_unread);
        sendFrom(friend, me, ConversationType.GROUP, "" + group, TextMessage.obtain("你好"), TextMessage.obtain("在吗"));
        until(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());

        // Pages and tabs are listed in the same order; the loop goes from the last tab back to the
        // first and checks that only the selected page shows.
        View[] pages = {main.findViewById(R.id.rv_message), main.findViewById(R.id.rv_group), main.findViewById(R.id.tv_username)};
        int[] tabs = {R.id.rl_tab_message, R.id.tv_tab_group, R.id.tv_tab_myself};
        for (int tab = 2; tab >= 0; tab--) {
            main.findViewById(tabs[tab]).performClick();
            idle();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == tab, pages[i].isShown());
            }
        }
    }

    @Test
    public void privateMessageInTheBackgroundNotifiesAndOpensTheChat() {
        Account me = signIn(user("阿明"));
        Account friend = user("小红");
        ActivityController<MainActivity> c = main(true);
        // Pausing and stopping main puts the app in the background before the message arrives.
        c.pause().stop();
        sendFrom(friend, me, ConversationType.PRIVATE, "" + me.id, privateText(friend, "小红", "周末见"));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification text is the sender's nickname and the message text, joined by a colon.
        assertEquals("小红:周末见", shadowOf(n).getContentText().toString());
        // The sender's nickname is stored locally from the user info the message carries.
        assertEquals("小红", PrivateUserDao.queryPrivateUser(app, friend.id).getNickname());

        // Passing the notification's saved intent to main as a new intent makes main open the
        // private chat with the sender as its target.
        c.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("" + friend.id, chat.getStringExtra("targetId"));
    }

    @Test
    public void groupEventsUpdateTheLocalCopies() {
        Account me = signIn(user("阿明"));
        Account owner = user("群主");
        int group = server.addGroup(owner.id, "读书会", me.id);
        Application app = RuntimeEnvironment.getApplication();
        main(true);
        // Changes are made only once main has stored the group locally, so each one has a local
        // copy to update.
        until(() -> GroupInfoDao.getGroupInfoByTargetId(app, "" + group) != null);
        List<String> events = busStrings();
        // The changes are made with the owner's token, as the owner would make them in the app.
        String bearer = "bearer " + owner.accessToken;
        ApiClient.getApi().addManager(bearer, "" + group, "" + me.id).blockingFirst();
        ApiClient.getApi().updateGroupUserNickName(bearer, "" + group, "" + me.id, "明哥").blockingFirst();
        ApiClient.getApi().chageShieldKeyword(bearer, new FormBody.Builder().add("groupsId", "" + group)
                .add("banWordJson", "[\"广告\"]").build()).blockingFirst();
        ApiClient.getApi().inviteNewPerson(bearer, group, "" + user("新人").id).blockingFirst();

        // the join makes the groups tab reload its table, so read it once it is back
        until(() -> {
            GroupInfoBean stored = GroupInfoDao.getGroupInfoByTargetId(app, "" + group);
            // The local copies are read only after the group list refresh has been posted, and the
            // check then requires the keyword list, the stored tag and the member nickname to be
            // updated.
            return events.contains("refresh_group_list") && !ShieldKeywordDao.queryShieldKeywords(app, "" + group).isEmpty()
                    && stored != null && stored.getTag() == 2
                    && "明哥".equals(GroupMemberDao.queryMemberNickname(app, group, me.id));
        });
        assertTrue(events.contains("refresh_person_list"));
        assertEquals("广告", ShieldKeywordDao.queryShieldKeywords(app, "" + group).get(0).getBanWord());
    }

    @Test
    public void imageReviewResultMarksTheStoredImage() {
        Account me = signIn(user("阿明"));
        Account owner = user("群主");
        int group = server.addGroup(owner.id, "读书会", me.id);
        // The owner sets the group's image sending type first, so the image sent later follows
        // that setting.
        ApiClient.getApi().setImageSendType("bearer " + owner.accessToken, group, 3).blockingFirst();
        main(true);
        List<EventMessage> events = new ArrayList<>();
        RxBus.getDefault().toFlowable(EventMessage.class).subscribe(events::add);
        ImageMessage image = new ImageMessage();
        image.setMediaUrl(Uri.parse("http://127.0.0.1/files/group.png"));
        // The image goes out with checkStatus 0 in its extra JSON.
        image.setExtra("{\"checkStatus\":0,\"checkImageId\":\"img1\"}");
        // in automatic review the server passes the image at once and tells the group
        String uid = sendFrom(owner, me, ConversationType.GROUP, "" + group, image).get(0).getUId();
        until(() -> events.stream().anyMatch(e -> e.getKey().equals("refresh_group_image_audit")));

        String target = "" + group, sender = "" + owner.id;
        // The image must be recorded in the message table with a positive reply id, and stored
        // once for this sender and group.
        assertTrue(RongMessageDao.checkForPresenceMessage(target, uid, "RC:ImgMsg"));
        assertTrue(RongMessageDao.queryReplayMessageId(target, uid) > 0);
        assertEquals(1, ImageMessageDao.queryMessageList(ConversationType.GROUP, target, sender, "RC:ImgMsg").size());
        String extra = ImageMessageDao.queryImageMessage(target, sender, uid).getExtra();
        // The stored extra now carries checkStatus 1, replacing the 0 it was sent with.
        assertEquals(1, new Gson().fromJson(extra, ImageCheckStatus.class).getCheckStatus());
    }

    @Test
    public void aRecalledPrivateMessageReachesTheChat() {
        Account me = signIn(user("阿明"));
        Account friend = user("小红");
        main(true);
        Message sent = sendFrom(friend, me, ConversationType.PRIVATE, "" + me.id, privateText(friend, "小红", "发错了")).get(0);
        // Only the sender can recall the message, so the friend signs in to do it.
        signIn(friend);
        boolean[] recalled = new boolean[1];
        RongIMClient.getInstance().recallMessage(sent, null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notice) {
                recalled[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitUntil(() -> recalled[0]);
        // The subscription is made before the user signs back in, so the recall event delivered
        // after sign-in is caught.
        List<EventMessage> events = new ArrayList<>();
        RxBus.getDefault().toFlowable(EventMessage.class).subscribe(events::add);
        signIn(me);
        until(() -> events.stream().anyMatch(e -> e.getKey().equals("notify_private_recall_item")));
        // The event's object is the recalled Message: it has the same UId, and its content has
        // been replaced by a recall notification.
        Message m = (Message) events.stream().filter(e -> e.getKey().equals("notify_private_recall_item")).findFirst().get().getObject();
        assertEquals(sent.getUId(), m.getUId());
        assertTrue(m.getContent() instanceof RecallNotificationMessage);
    }

    @Test
    public void sessionBannerReconnectAndUserInfoPoll() {
        Account me = signIn(user("阿明"));
        // Clearing these keys makes the assertions below depend on main storing them again.
        SharedPrefs.remove("im_token", "user_info", "qiniu_document_token");
        ActivityController<MainActivity> c = main(false);
        // not from a login: the user info is fetched at once, then every 30 minutes
        until(() -> !SharedPrefs.getString("qiniu_document_token", "").isEmpty());
        assertEquals(me.imToken, SharedPrefs.getString("im_token", ""));
        assertTrue(SharedPrefs.getString("user_info", "").contains("阿明"));

        List<String> events = busStrings();
        // Logging out of the IM client makes the open main screen show its disconnected banner.
        RongIMClient.getInstance().logout();
        TextView banner = c.get().findViewById(R.id.tv_connect_status);
        until(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("断开连接", banner.getText().toString());
        // opened again, the main screen reconnects
        MainActivity again = main(false).get();
        until(() -> events.contains("connected"));
        List<String> states = Arrays.asList("disconnected", "connecting", "connected");
        // retainAll keeps only the connection states in the order they were posted, so each state
        // must appear exactly once and in that order.
        events.retainAll(states);
        assertEquals(states, events);

        // A LinkedHashMap keeps the insertion order, so the states are posted in the order listed.
        Map<String, String> texts = new LinkedHashMap<>();
        texts.put("network_unavailable", "网络不可用");
        texts.put("connecting", "正在连接中...");
        texts.put("offline_by_other_client", "用户账户在其他设备登录");
        texts.put("token_incorrect", "登录验证不正确");
        texts.put("server_invalid", "服务器异常或无法连接");
        texts.put("user_blocked", "用户账号已被后台封禁");
        TextView shown = again.findViewById(R.id.tv_connect_status);
        for (Map.Entry<String, String> e : texts.entrySet()) {
            RxBus.getDefault().post(e.getKey());
            // Each posted state has to change the banner text and leave the banner visible.
            until(() -> shown.getText().toString().equals(e.getValue()) && shown.getVisibility() == View.VISIBLE);
        }
        RxBus.getDefault().post("connected");
        // A connected event hides the banner again.
        until(() -> shown.getVisibility() == View.GONE);
    }

    @Test
    public void anExpiredLoginEndsTheSession() {
        signIn(user("阿明"));
        // The stored login token is replaced with one the server does not know, so main's first
        // request made with it is refused.
        SharedPrefs.put("loma_token", "expired");
        main(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(LoginActivity.TYPE_TOKEN_EXPIRE, next[0].getIntExtra(LoginActivity.FROM_TYPE, -1));
        // The expired session also removes the stored IM token.
        assertEquals("", SharedPrefs.getString("im_token", ""));
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        signIn(user("阿明"));
        byte[] apk = "PK new version".getBytes("UTF-8");
        // The version is reset in finally, so a failing assertion cannot leave later tests with a
        // pending update dialog.
        server.setLatestVersion(2, "修复了已知问题", apk);
        try {
            main(true);
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_updateContent);
            assertEquals("修复了已知问题", content.getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
            idle();
        } finally {
            server.setLatestVersion(1, "", (String) null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records startService, so the service is built and started by hand from
        // the recorded intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("正在后台下载新版本", lastToast());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent refers to the APK through the app's file provider authority, not as a
        // plain file path.
        assertEquals("com.velvevel.im.fileProvider", install[0].getData().getAuthority());
        // kept in the app's own folder, where no other app can swap it before the install
        File saved = new File(app.getFilesDir(), "apk/im15.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "IM15/apk/im15.apk").exists());
    }

    @Test
    public void aFailedDownloadIsReportedAndNothingIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // The download path points to a file the server does not have.
        Intent start = new Intent(app, UpdateVersionService.class).putExtra("apk_name", "im15.apk")
                .putExtra("download_path", "http://127.0.0.1:" + server.port() + "/files/missing.apk");
        Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> {
            Notification n = shadowOf(manager).getNotification(1);
            // The download notification's title must switch to the failure text.
            return n != null && "下载新版本失败，请重新下载".equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        });
        // No install screen is started after the failed download.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
