/*
 * Robolectric tests that drive the app's private-chat screens against the harness's server. Each
 * test makes two accounts and uses send() to deliver the peer's texts or images through
 * RongIMClient as the peer, which ends signed in as the receiver. The test then builds the screens
 * with Robolectric, taps views, and polls with until() or waitUntil() while main-looper work runs.
 * The helpers read rows from the chat adapter, popup menu entries, stored history and drafts. A
 * single FileDownloader service instance is kept in a static field for the whole run, and the
 * client is unbound after each test.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.bean.ViewPageImageBean;
import com.velvevel.im.ui.adapter.PrivateConversationAdapter;
import com.velvevel.im.until.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.BackendServer.Account;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The private chat. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatJobsTest extends Harness {
    /**
     * Short alias for the conversation type passed to every RongIMClient call in this class.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    /** FileDownloader keeps its service connection in static state: end it with the test's app. */
    @After
    public void unbindDownloader() {
        FileDownloader.getImpl().unBindService();
    }

    /** Waits like waitUntil, letting the main looper's clock run too (the screens post delayed work). */
    private static void until(Callable<Boolean> condition) {
        waitUntil(() -> {
            // Each poll moves the main looper's clock forward 50 ms before checking. A screen
            // whose result appears only after 300 ms of delayed posts therefore needs at least six
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private Account user(String nick) {
        // Every account gets the password "abc123" and a phone number from newPhone(); the second
        // argument is passed as null.
        return server.addUser(newPhone(), null, "abc123", nick);
    }

    /** from sends texts (String) or images (File) to `to` over the relay as the app does; then `to` signs in again. */
    private static void send(Account from, Account to, Object... items) {
        // Signing in as the sender comes first, because the next line reads the nickname and image
        // path for the message's UserInfo from the "user_info" preference.
        signIn(from);
        UserInfoBean me = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
        // One-element array so the anonymous callbacks can count successful sends; onError does
        // nothing, so a failed send just leaves the wait below polling.
        int[] done = new int[1];
        for (Object item : items) {
            MessageContent content;
            if (item instanceof File) {
                ImageMessage image = new ImageMessage();
                image.setLocalUri(Uri.fromFile((File) item));
                content = image;
            } else {
                content = TextMessage.obtain((String) item);
            }
            UserInfo info = new UserInfo(from.id + "", me.getNickname(), Uri.parse(me.getImgPath()));
            // Read back by sendTextAndEmoji, which asserts that a message sent from the screen
            // carries the extra "-1" too.
            info.setExtra("-1");
            content.setUserInfo(info);
            // Image sends report to this callback directly. The text callback below forwards its
            // onSuccess here, so done counts both kinds.
            RongIMClient.SendImageMessageCallback cb = new RongIMClient.SendImageMessageCallback() {
                public void onAttached(Message m) {
                }

                public void onSuccess(Message m) {
                    done[0]++;
                }

                public void onProgress(Message m, int p) {
                }

                public void onError(Message m, RongIMClient.ErrorCode e) {
                }
            };
            if (content instanceof ImageMessage) {
                RongIMClient.getInstance().sendImageMessage(PRIVATE, to.id + "", content, null, null, cb);
            } else {
                RongIMClient.getInstance().sendMessage(PRIVATE, to.id + "", content, null, null, new IRongCallback.ISendMessageCallback() {
                    public void onAttached(Message m) {
                    }

                    public void onSuccess(Message m) {
                        cb.onSuccess(m);
                    }

                    public void onError(Message m, RongIMClient.ErrorCode e) {
                    }
                });
            }
            // The count expected once this item succeeds: on the third item, done goes from 2 to 3
            // and sent is 3.
            int sent = done[0] + 1;
            waitUntil(() -> done[0] == sent); // one at a time, so that no two share a sent time
        }
        // Callers continue as the receiver, with the sender's messages already on the server.
        signIn(to);
    }

    @Test
    public void openFromConversationList() {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] texts = new String[20];
        for (int i = 0; i < 20; i++) texts[i] = "第" + (i + 1) + "条";
        // The cast spreads the array into the varargs, so each string is sent as its own item
        // rather than the whole array as one.
        send(peer, me, (Object[]) texts);
        RecyclerView list = main.findViewById(R.id.rv_message);
        // One conversation row whose unread badge counts all 20 messages.
        until(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.tv_unread).equals("20"));
        click(list.getChildAt(0).findViewById(R.id.rl_message));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateConversationActivity.class.getName(), next.getComponent().getClassName());
        PrivateConversationActivity chat = Robolectric.buildActivity(PrivateConversationActivity.class, next).setup().get();
        assertEquals("小红", chat.tv_user_name.getText().toString());
        RecyclerView rows = chat.rv_vocation;
        // The first page holds 15 of the 20 messages, so it starts at message 20 − 15 + 1 = 6, as
        // the next line checks.
        until(() -> rows.getAdapter().getItemCount() == 15);
        assertEquals("第6条", row(chat, 0));
        assertEquals("第20条", text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_content));
        // Pulling to refresh loads the 5 older messages, and row 0 becomes the first one sent.
        chat.refreshlayout.autoRefresh();
        until(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals("第1条", row(chat, 0));
        // Having read the chat, the conversation list hides the unread badge.
        until(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_unread).getVisibility() == View.GONE);
    }

    @Test
    public void sendTextAndEmoji() {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        PrivateConversationActivity chat = chat(peer.id);
        // Opened with only a targetId, the title shows the peer's id rather than a nickname.
        assertEquals(peer.id + "", chat.tv_user_name.getText().toString());
        chat.et_content.setText("你好");
        assertEquals(View.VISIBLE, chat.tv_send.getVisibility());
        click(chat.iv_expression);
        assertEquals(View.VISIBLE, chat.ll_face.getVisibility());
        // The cursor sits after the two characters of the text, so the first emoji in the panel is
        // appended at the end.
        chat.et_content.setSelection(2);
        click(chat.rv_face.getChildAt(0));
        click(chat.tv_send);
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 1 && sent(chat, 0));
        assertEquals("你好😀", row(chat, 0));
        // Sending clears the field, and an empty field hides the send button.
        assertEquals("", chat.et_content.getText().toString());
        assertEquals(View.GONE, chat.tv_send.getVisibility());

        // Reading as the peer checks what was stored on the server: text, sender nickname and
        // extra.
        signIn(peer);
        List<Message> got = history(me.id + "");
        TextMessage text = (TextMessage) got.get(0).getContent();
        assertEquals("你好😀", text.getContent());
        assertEquals("小明", text.getUserInfo().getName());
        assertEquals("-1", text.getUserInfo().getExtra());
    }

    @Test
    public void longPressCopyRecallDelete() {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        send(peer, me, "收到");
        // history() returns only once the received message can be read locally, so the chat opens
        // with it present.
        history(peer.id + "");
        PrivateConversationActivity chat = chat(peer.id);
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 1);
        chat.et_content.setText("复制我");
        click(chat.tv_send);
        // The peer's message is row 0 and this one is row 1.
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 2 && sent(chat, 1));

        // A fresh text of the user's own offers copy, recall and delete.
        assertEquals(Arrays.asList("复制", "撤回", "删除"), menu(chat, 1, R.id.tv_content));
        choose(chat, "复制");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制", lastToast());

        menu(chat, 1, R.id.tv_content);
        choose(chat, "撤回");
        // Recalling swaps the message content in place, so the row count stays 2 and the row shows
        // the recall notice.
        until(() -> message(chat, 1).getContent() instanceof RecallNotificationMessage);
        until(() -> text(holder(chat, 1), R.id.tv_repeal).equals("您撤回了一条消息"));

        // the peer's message: no recall
        assertEquals(Arrays.asList("复制", "删除"), menu(chat, 0, R.id.tv_content));
        choose(chat, "删除");
        // Deleting the peer's message leaves only the recall notice, whose object name the next
        // lines check.
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 1);
        List<Message> left = history(peer.id + "");
        assertEquals(1, left.size());
        assertEquals("RC:RcNtf", left.get(0).getObjectName());

        signIn(peer);
        // On the peer's side, the newest message is the recall notice as well.
        until(() -> history(me.id + "").get(0).getObjectName().equals("RC:RcNtf"));
    }

    @Test
    public void sendPickedAndCameraImages() throws Exception {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        PrivateConversationActivity chat = chat(peer.id);
        // the gallery: a large photo (compressed) and a small one (sent as it is)
        pick(chat, 0, request -> {
            assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
            ClipData picked = ClipData.newRawUri("", Uri.fromFile(image(chat, "big.png", 1200)));
            picked.addItem(new ClipData.Item(Uri.fromFile(image(chat, "small.png", 40))));
            Intent result = new Intent();
            result.setClipData(picked);
            return result;
        });
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 2 && sent(chat, 0) && sent(chat, 1));
        ImageMessage big = (ImageMessage) message(chat, 0).getContent(), small = (ImageMessage) message(chat, 1).getContent();
        // Where each file ends up shows which path the picker took: the large image in a "luban"
        // path, the small one in a "picture_selector" path.
        assertTrue(big.getLocalPath().getPath().contains("luban"));
        assertTrue(small.getLocalPath().getPath().contains("picture_selector"));
        // the camera writes its shot to the file behind the FileProvider URI it is lent ("cache" root)
        pick(chat, 1, request -> {
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The URI's path begins with "/cache/", so dropping that prefix gives the file under
            // the cache dir: "/cache/a.jpg" maps to cacheDir/a.jpg.
            File shot = new File(chat.getCacheDir(), out.getPath().substring("/cache/".length()));
            Files.copy(image(chat, "shot.png", 50).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The camera answer needs no data, because the shot is already written to the lent
            // file.
            return new Intent();
        });
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 3 && sent(chat, 2));

        signIn(peer);
        List<Message> got = history(me.id + "");
        // History comes newest first, so index 2 is the first image sent, the large one.
        assertEquals(3, got.size());
        ImageMessage first = (ImageMessage) got.get(2).getContent();
        assertEquals(big.getMediaUrl(), first.getMediaUrl());
        // The uploaded image's URL points at the local server's /files/ path.
        assertTrue(first.getMediaUrl().toString().startsWith("http://127.0.0.1:" + server.port() + "/files/"));
    }

    /**
     * Plays the system gallery or camera: it turns the request the picker starts into the result
     * it gets back, and may write files.
     */
    private interface Answer {
        Intent to(Intent request) throws IOException;
    }

    /** Taps image menu entry i and answers the system gallery or camera that the picker starts. */
    private static void pick(PrivateConversationActivity chat, int entry, Answer system) throws IOException {
        // Tapping the menu icon and then an entry makes the chat start PictureSelectorActivity.
        click(chat.iv_menu);
        click(chat.rv_menu.getChildAt(entry));
        Application app = RuntimeEnvironment.getApplication();
        Intent pick = shadowOf(app).getNextStartedActivity();
        // The selector is built from that intent, and setting it up starts the system request
        // fetched next. The two getNextStartedActivity calls must stay in this order.
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        Intent request = shadowOf(app).getNextStartedActivity();
        shadowOf(selector).receiveResult(request, Activity.RESULT_OK, system.to(request));
        // The selector's result goes back to the chat against the original pick intent, so the
        // chat sees the request it made.
        shadowOf(chat).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    @Test
    public void viewAndSaveImage() throws Exception {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // The image is sent first, so it is row 0, and the text is row 1.
        send(peer, me, image(app, "photo.png", 60), "看图");
        history(peer.id + "");
        PrivateConversationActivity chat = chat(peer.id);
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 2);
        click(holder(chat, 0).findViewById(R.id.iv_imagemsg));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupPhotoViewPagerActivity.class.getName(), view.getComponent().getClassName());
        // Storage permissions and the download service are set up before the viewer is built, so
        // any bind or save it makes finds them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        downloadService(app);
        GroupPhotoViewPagerActivity viewer = Robolectric.buildActivity(GroupPhotoViewPagerActivity.class, view).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpage);
        until(() -> pager.getChildCount() == 1);
        // A long press on the single page opens a dialog whose download entry is tapped next.
        pager.getChildAt(0).performLongClick();
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_download_image));
        until(() -> "图片已保存本地".equals(lastToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "chatapp/downloadImage").listFiles();
        assertEquals(1, saved.length);
        // image() writes the same bytes for the same side, so the saved copy must match a freshly
        // written 60-pixel file in length.
        assertEquals(image(app, "photo.png", 60).length(), saved[0].length());
    }

    @Test
    public void peerInfoAndHistorySearch() {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        Object[] texts = new Object[20];
        // The third message (i == 2) holds the keyword; the others read "第n条".
        for (int i = 0; i < 20; i++) texts[i] = i == 2 ? "今晚约饭吗" : "第" + (i + 1) + "条";
        send(peer, me, texts);
        history(peer.id + "");
        Application app = RuntimeEnvironment.getApplication();
        PrivateConversationActivity chat = chat(peer.id);
        click(chat.iv_user_info);
        Intent info = shadowOf(app).getNextStartedActivity();
        // The info screen is opened with the peer's id as target_id.
        assertEquals(peer.id + "", info.getStringExtra("target_id"));
        PrivateInfoActivity infoScreen = Robolectric.buildActivity(PrivateInfoActivity.class, info).setup().get();
        click(infoScreen.findViewById(R.id.tv_search_history));
        Intent search = shadowOf(app).getNextStartedActivity();
        SearchPrivateHistoryActivity searchScreen = Robolectric.buildActivity(SearchPrivateHistoryActivity.class, search).setup().get();
        searchScreen.et_search.setText("约饭");
        // Typing part of the keyword finds only the one matching message.
        until(() -> searchScreen.rc_content.getChildCount() == 1);
        assertEquals("今晚约饭吗", text(searchScreen.rc_content.getChildAt(0), R.id.tv_content));
        click(searchScreen.rc_content.getChildAt(0));
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateConversationActivity.class.getName(), jump.getComponent().getClassName());
        PrivateConversationActivity found = Robolectric.buildActivity(PrivateConversationActivity.class, jump).setup().get();
        // Jumping to the hit shows it as row 0 with the newer messages after it: messages 3 to 18,
        // 16 rows.
        until(() -> found.rv_vocation.getAdapter().getItemCount() == 16);
        assertEquals("今晚约饭吗", row(found, 0));
        found.refreshlayout.autoLoadMore();
        // Loading more adds messages 19 and 20, giving 18 rows, the last being the 20th message.
        until(() -> found.rv_vocation.getAdapter().getItemCount() == 18);
        assertEquals("第20条", row(found, 17));
    }

    @Test
    public void chatInputAndMenuRules() throws Exception {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        send(peer, me, image(RuntimeEnvironment.getApplication(), "pic.png", 30));
        history(peer.id + "");
        // The draft is stored before the chat opens; it is asserted present until the field is
        // typed into and emptied.
        RongIMClient.getInstance().saveTextMessageDraft(PRIVATE, peer.id + "", "草稿", null);
        PrivateConversationActivity chat = chat(peer.id);
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 1);
        // an empty field cannot be sent; emptying it clears the draft
        assertEquals("草稿", draft(peer.id));
        assertEquals(View.GONE, chat.tv_send.getVisibility());
        chat.et_content.setText("早上好");
        chat.et_content.setText("");
        assertEquals(View.GONE, chat.tv_send.getVisibility());
        assertEquals(View.VISIBLE, chat.iv_menu.getVisibility());
        // Emptying the field removes the stored draft, so getDraft() returns null.
        assertEquals(null, draft(peer.id));

        // no copy for an image, no recall for the peer's message
        assertEquals(Arrays.asList("删除"), menu(chat, 0, R.id.iv_imagemsg));
        choose(chat, "删除");
        chat.et_content.setText("早上好");
        click(chat.tv_send);
        // After the delete, the new text is the only row, at position 0.
        until(() -> chat.rv_vocation.getAdapter().getItemCount() == 1 && sent(chat, 0));
        // no recall once two minutes have passed since sending
        message(chat, 0).setSentTime(System.currentTimeMillis() - 120000);
        assertEquals(Arrays.asList("复制", "删除"), menu(chat, 0, R.id.tv_content));
    }

    @Test
    public void historySearchMatchesOnlyTheKeyword() {
        Account me = user("小明"), peer = user("小红");
        signIn(me);
        send(peer, me, "今晚约饭吗");
        history(peer.id + "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPrivateHistoryActivity.class);
        SearchPrivateHistoryActivity search = Robolectric.buildActivity(SearchPrivateHistoryActivity.class,
                intent.putExtra("target_id", peer.id + "")).setup().get();
        search.et_search.setText("约饭");
        until(() -> search.rc_content.getChildCount() == 1);
        // A longer query that no stored text contains shows no rows, and going back to the shorter
        // one shows the hit again.
        search.et_search.setText("约饭了");
        until(() -> search.rc_content.getChildCount() == 0);
        search.et_search.setText("约饭");
        until(() -> search.rc_content.getChildCount() == 1);
        search.et_search.setText("");
        // An empty query clears the results rather than listing every message.
        until(() -> search.rc_content.getChildCount() == 0);
    }

    @Test
    public void savingAnImageTheServerNoLongerHasFails() {
        Application app = RuntimeEnvironment.getApplication();
        // A URL on the local server under /files/ naming a file that was never uploaded.
        String url = "http://127.0.0.1:" + server.port() + "/files/gone.png";
        ImageMessage content = new ImageMessage();
        content.setMediaUrl(Uri.parse(url));
        Message message = Message.obtain("10001", PRIVATE, content);
        message.setMessageId(7);
        // The viewer is fed an image list through this preference; the bean carries the same URL
        // and the same id 7 as the message.
        SharedPrefs.put("group_photo_viewpage", new Gson().toJson(Arrays.asList(new ViewPageImageBean(url, 7))));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        downloadService(app);
        GroupPhotoViewPagerActivity viewer = Robolectric.buildActivity(GroupPhotoViewPagerActivity.class,
                new Intent(app, GroupPhotoViewPagerActivity.class).putExtra("image_message", message)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpage);
        until(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).performLongClick();
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_download_image));
        // Downloading the missing file ends with the failure toast instead of the saved one.
        until(() -> "图片保存失败".equals(lastToast()));
    }

    /**
     * Static, so one service instance lives across all tests of the run.
     */
    private static Service downloader;

    /**
     * The system's part: FileDownloader's download service answers the app's bind. It is one per run: in this
     * single process a second one would take over the message flow that the app's side shares with it.
     */
    private static void downloadService(Application app) {
        // The service is created only on the first call.
        if (downloader == null) {
            downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        }
        // Every call registers the service's binder with the current test's application, which is
        // new for each test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, downloader.getClass()), downloader.onBind(new Intent()));
    }

    /** A real image file: random pixels, side x side, written with Bitmap.compress. */
    private static File image(Context context, String name, int side) throws IOException {
        // Seeding the generator with side makes the same side always give the same pixels and so
        // the same PNG bytes.
        Random random = new Random(side);
        // side × side pixels: a 1200 side gives 1,440,000 ints.
        int[] pixels = new int[side * side];
        // Full alpha ORed with a random RGB value, so every pixel is opaque.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Long-presses view id of row i and gives the popup's entries. */
    private static List<String> menu(PrivateConversationActivity chat, int i, int id) {
        // Row i must be laid out, because holder() reads its view straight from the RecyclerView.
        holder(chat, i).findViewById(id).performLongClick();
        idle();
        List<String> items = new ArrayList<>();
        // The popup's first child lists the entries, and each entry's first child is the TextView
        // holding its label.
        ViewGroup list = (ViewGroup) popup(chat).getChildAt(0);
        for (int k = 0; k < list.getChildCount(); k++) {
            items.add(((TextView) ((ViewGroup) list.getChildAt(k)).getChildAt(0)).getText().toString());
        }
        return items;
    }

    /**
     * Taps the entry of the open popup whose label equals item.
     */
    private static void choose(PrivateConversationActivity chat, String item) {
        ViewGroup list = (ViewGroup) popup(chat).getChildAt(0);
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            if (((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().equals(item)) {
                click(row);
                return;
            }
        }
        // A label not in the menu fails the test here.
        throw new AssertionError("no " + item);
    }

    private static AttachListPopupView popup(PrivateConversationActivity chat) {
        // The newest popup is the last child of the activity's content view; the assertion fails
        // if none is attached there.
        ViewGroup content = chat.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(last instanceof AttachListPopupView);
        return (AttachListPopupView) last;
    }

    private static View holder(PrivateConversationActivity chat, int i) {
        return chat.rv_vocation.findViewHolderForAdapterPosition(i).itemView;
    }

    private static PrivateConversationActivity chat(int targetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateConversationActivity.class);
        // The chat reads the peer from the "targetId" extra, passed as a string.
        return Robolectric.buildActivity(PrivateConversationActivity.class, intent.putExtra("targetId", targetId + "")).setup().get();
    }

    /** The connected user's messages with target, newest first, filled in once they are read. */
    private static List<Message> history(String target) {
        List<Message> out = new ArrayList<>();
        waitUntil(() -> {
            // Between polls: 200 ms of sleep, then a request for at most 20 messages with -1 as
            // the starting id.
            Thread.sleep(200);
            RongIMClient.getInstance().getHistoryMessages(PRIVATE, target, -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
                public void onSuccess(List<Message> list) {
                    out.clear();
                    out.addAll(list);
                }

                public void onError(RongIMClient.ErrorCode e) {
                }
            });
            // Running main-thread work lets onSuccess fill out before the check. The list is
            // replaced on each poll, so the newest result wins.
            idle();
            // An empty conversation never returns; it keeps polling until waitUntil gives up.
            return !out.isEmpty();
        });
        return out;
    }

    private static String draft(int peerId) {
        Conversation[] conversation = new Conversation[1];
        RongIMClient.getInstance().getConversation(PRIVATE, peerId + "", new RongIMClient.ResultCallback<Conversation>() {
            public void onSuccess(Conversation c) {
                conversation[0] = c;
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Blocks until the callback has filled in the conversation, then gives its draft, which is
        // null when none is stored.
        waitUntil(() -> conversation[0] != null);
        return conversation[0].getDraft();
    }

    private static boolean sent(PrivateConversationActivity chat, int i) {
        // True once the adapter's message for row i reports SENT status.
        return message(chat, i).getSentStatus() == Message.SentStatus.SENT;
    }

    private static Message message(PrivateConversationActivity chat, int i) {
        // Each adapter item wraps the Message that the row shows.
        return ((PrivateConversationAdapter) chat.rv_vocation.getAdapter()).getData().get(i).getMessage();
    }

    /** The text of the chat's row i (its content when it is a text, else its type). */
    private static String row(PrivateConversationActivity chat, int i) {
        Message m = message(chat, i);
        // A recall notice, for example, gives "RC:RcNtf" here.
        return m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : m.getObjectName();
    }

    private static void click(View view) {
        view.performClick();
        // Running posted work after each click lets the screen settle before the next step reads
        // it.
        idle();
    }

    private static String text(View row, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
