/*
 * Follows images in a group whose images need review: a member sends them through the RongIM
 * client, a manager allows one and refuses the other in ImageAuditActivity, and the member's list
 * later shows both outcomes. The test switches users by signing in again, and the gid field it
 * sets first is the conversation and target id every helper uses. Sending, history queries and
 * status changes all answer asynchronously, so the helpers poll with waitUntil. RecyclerView rows
 * are read only after a forced measure and layout.
 */
package com.velvevel.im.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.ImageCheckStatus;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.until.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image review of a group whose members' images wait for a manager. */
@RunWith(RobolectricTestRunner.class)
public class ImageAuditJobsTest extends Harness {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Group id as a String, set by the test before any helper runs; the IM calls and the audit
     * Intent take it in this form.
     */
    private String gid;

    /**
     * Fills the local group info table from the server with this user's token.
     */
    private void storeGroups(BackendServer.Account me) {
        GroupInfoDao.notifyGroupInfoList(app, ApiClient.getApi().requestGroupInfo("bearer " + me.accessToken).blockingFirst().getData());
    }

    /** Sends an image waiting for review, as the chat screen does for a member of such a group. */
    private void sendImage(String checkId) throws IOException {
        // A 4x4 PNG in the cache dir becomes the message's local file.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageMessage content = new ImageMessage();
        content.setLocalUri(Uri.fromFile(file));
        // The check id rides in the message extra as the Gson JSON of an ImageCheckStatus.
        ImageCheckStatus status = new ImageCheckStatus();
        status.setCheckImageId(checkId);
        content.setExtra(new Gson().toJson(status));
        // The one-element array lets the callback set a flag the wait can read; onError does
        // nothing, so a failed send never sets it.
        boolean[] sent = new boolean[1];
        RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.GROUP, gid, content, null, null,
                new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = true;
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }
                });
        waitUntil(() -> sent[0]);
    }

    /** The review screen as GroupInfo's rl_group_audit opens it, once it lists count rows. */
    private ImageAuditActivity audit(boolean manager, int count) {
        // is_manager chooses between the member's own list and the manager's review list, which
        // show different titles.
        Intent intent = new Intent(app, ImageAuditActivity.class).putExtra("target_id", gid).putExtra("is_manager", manager);
        ImageAuditActivity a = Robolectric.buildActivity(ImageAuditActivity.class, intent).setup().get();
        waitUntil(() -> rows(a).getAdapter().getItemCount() == count);
        return a;
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_content);
        // Measures and lays out the list at 1080x4000 on each call, because a RecyclerView
        // attaches child views only during layout and getChildAt would otherwise find none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static String rowText(Activity a, int row, int id) {
        return ((TextView) rows(a).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Set<String> statuses(Activity a) {
        // The first two rows' statuses as a set, so checks do not depend on which image is listed
        // first.
        return new HashSet<>(Arrays.asList(rowText(a, 0, R.id.tv_status_result), rowText(a, 1, R.id.tv_status_result)));
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** Waits until the signed-in user's IM store holds count group images. */
    private void imagesArrived(int count) {
        // Each poll asks the IM history for up to 50 image messages of the group and keeps the
        // latest answer; idle lets the callback run before the size is checked.
        List<?>[] got = new List<?>[1];
        waitUntil(() -> {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, gid, "RC:ImgMsg", -1, 50,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            got[0] = messages;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    });
            idle();
            return got[0] != null && got[0].size() == count;
        });
    }

    @Test
    public void aManagerAllowsOneImageRefusesAnotherAndTheSenderSeesBoth() throws IOException {
        BackendServer.Account owner = server.addUser(newPhone(), null, "abc123", "群主");
        BackendServer.Account member = server.addUser(newPhone(), null, "abc123", "小红");
        gid = String.valueOf(server.addGroup(owner.id, "审核群", member.id));
        // The owner sets image send type 2 for the group with the owner's token.
        ApiClient.getApi().setImageSendType("bearer " + owner.accessToken, Integer.parseInt(gid), 2).blockingFirst();

        // the member has the app open and sends two images, which wait for review
        signIn(member);
        storeGroups(member);
        // MainActivity stays created while the member sends and is destroyed only at the end of
        // the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("from_login", true)).setup();
        sendImage("check-1");
        sendImage("check-2");
        // On the member's side both rows are pending, and the name-time line starts with the
        // sender's name, two spaces and today's date as yyyy-MM-dd.
        ImageAuditActivity mine = audit(false, 2);
        assertEquals("待审核消息", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        assertEquals(Collections.singleton("待审核"), statuses(mine));
        assertTrue(rowText(mine, 0, R.id.tv_name_time).startsWith("小红  " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        // a manager reviews them from the group chat's info
        signIn(owner);
        storeGroups(owner);
        // The owner's IM store must hold both images before the chat screen is opened.
        imagesArrived(2);
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra(ConversationActivity.TARGET_ID, gid)).setup();
        ImageAuditActivity review = audit(true, 2);
        assertEquals("审核消息", ((TextView) review.findViewById(R.id.title)).getText().toString());
        // Row 0 is allowed first; row 1 must still show the manager's buttons before it is
        // refused.
        click(rows(review).getChildAt(0).findViewById(R.id.tv_send));
        waitUntil(() -> "已允许发送".equals(rowText(review, 0, R.id.tv_status_result)));
        assertEquals(View.VISIBLE, rows(review).getChildAt(1).findViewById(R.id.ll_manager_menu).getVisibility());
        click(rows(review).getChildAt(1).findViewById(R.id.tv_refuse));
        waitUntil(() -> "已禁止发送".equals(rowText(review, 1, R.id.tv_status_result)));

        // one image full size
        click(rows(review).getChildAt(0).findViewById(R.id.iv_content));
        Intent photo = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupPhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The full-size image path must start with the server_url preference.
        assertTrue(photo.getStringExtra("image_message_path").startsWith(SharedPrefs.getString("server_url", "")));
        GroupPhotoActivity full = Robolectric.buildActivity(GroupPhotoActivity.class, photo).setup().get();
        // Tapping the full-size image closes its screen.
        click(full.findViewById(R.id.photoview));
        assertTrue(full.isFinishing());

        // the results reach the sender, whose list shows them on a pull
        signIn(member);
        // Signed in as the member again, whose list must still hold both rows.
        ImageAuditActivity after = audit(false, 2);
        SmartRefreshLayout refresh = after.findViewById(R.id.refreshlayout);
        // The member's list updates only on a pull, so each poll starts a refresh and idles before
        // comparing the two statuses.
        waitUntil(() -> {
            refresh.autoRefresh();
            idle();
            return statuses(after).equals(new HashSet<>(Arrays.asList("已通过", "已拒绝")));
        });
        // their IM and bus listeners must not outlive this test: leave the IM, let its answers in, close them
        RongIMClient.getInstance().logout();
        // The callback of this query marks that the IM client has answered after logout, before
        // the screens are destroyed.
        boolean[] flushed = new boolean[1];
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                flushed[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        waitUntil(() -> flushed[0]);
        chat.destroy();
        main.destroy();
    }
}
