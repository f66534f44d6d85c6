/*
 * Drives the group file screens under Robolectric against the Harness backend, then checks both
 * what the screens show and what the API holds afterwards. Each test first calls group to create
 * an owner, a member and a group and to sign one of them in. It seeds folders and files through
 * ApiClient as the owner, opens the activity, and drives it with clicks, synthetic touches and
 * popup or dialog text, using waitUntil for asynchronous loads. Rows are found by their laid-out
 * name text, and local downloads by a path under external storage keyed by the group id.
 * Server-side checks always use the owner's token, whichever user is signed in.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.service.SendFileService;
import com.velvevel.im.until.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group files (browse, upload, folders, move, delete, download). */
@RunWith(RobolectricTestRunner.class)
public class GroupFileJobsTest extends Harness {
    /**
     * Application context for DAO writes and intents; its shadow records the activities and
     * services the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by group(); the seeding and listing helpers always use owner's token, so group() must
     * run before any of them.
     */
    private BackendServer.Account owner, member;
    /**
     * Group id kept as a string because extras and API calls take it that way; it also names the
     * local download directory.
     */
    private String gid;

    /** A group of owner and member; signs in the given one of them with the group stored as the group list does. */
    private void group(boolean asOwner) {
        owner = server.addUser(newPhone(), null, "abc123", "群主");
        member = server.addUser(newPhone(), null, "abc123", "成员");
        gid = String.valueOf(server.addGroup(owner.id, "文件群", member.id));
        BackendServer.Account me = signIn(asOwner ? owner : member);
        GroupInfoDao.notifyGroupInfoList(app, ApiClient.getApi().requestGroupInfo("bearer " + me.accessToken).blockingFirst().getData());
    }

    private static String bearer(BackendServer.Account a) {
        return "bearer " + a.accessToken;
    }

    private void seedFile(String parent, String name) {
        // The type argument is the text after the last dot, e.g. "f21.txt" gives "txt"; a name
        // with no dot gives the whole name, since lastIndexOf returns -1. Parent null means root,
        // a folder id as a string means inside it; asserting status 0 stops a test at a failed
        // seed.
        assertEquals(0, ApiClient.getApi().uploadFile(bearer(owner), gid, parent, name, name.substring(name.lastIndexOf('.') + 1),
                null, null, 3).blockingFirst().getStatus());
    }

    private int seedFolder(String name) {
        ApiClient.getApi().createFolder(bearer(owner), gid, name, "FOLDER").blockingFirst();
        // Takes the first root entry as the new folder's id, so callers seed folders before any
        // root files.
        return files(0).get(0).getFileId();
    }

    private List<GroupFileBean> files(int parent) {
        // Reads page 1 with up to 100 entries; parent 0 is the root in every test here.
        return ApiClient.getApi().getFileList(bearer(owner), gid, parent, 1, 100).blockingFirst().getData().getContent();
    }

    private GroupFileActivity open(Intent intent) {
        // setup() runs create, start and resume; the idle afterwards drains posted work so the
        // first list load starts.
        GroupFileActivity a = Robolectric.buildActivity(GroupFileActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private GroupFileActivity open() {
        return open(new Intent(app, GroupFileActivity.class).putExtra("target_id", gid));
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static View row(Activity a, String name) {
        RecyclerView rv = list(a);
        // Measuring and laying out at 1080 by 20000 px makes the RecyclerView bind its rows;
        // unsized, it has no children. A row is matched on tv_file_name or, for folders,
        // tv_folder_name, and null means the name is not bound, which tests use to assert absence.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            TextView t = v.findViewById(R.id.tv_file_name);
            if (t == null) t = v.findViewById(R.id.tv_folder_name);
            if (name.equals(t.getText().toString())) return v;
        }
        return null;
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** The popup last shown over the screen. */
    private static View popup(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Relies on the popup being attached as the last child of the content view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Clicks the clickable view holding this text under root. */
    private static boolean clickText(View root, String text) {
        // Depth-first search; on a match it climbs to the nearest clickable ancestor, so text
        // inside a clickable container clicks the container.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.isClickable()) v = (View) v.getParent();
            click(v);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static EditText firstEdit(View root) {
        // Depth-first, so it returns the first EditText in child order, or null if there is none.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) root).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static File localCopy(String gid, String name) {
        // The path where downloads are kept per group; tests write here to fake an earlier
        // download and read here to check uploads and downloads.
        return new File(Environment.getExternalStorageDirectory(), "im15/im15_file/" + gid + "/" + name);
    }

    /** Drags the row's content left by 300 px, as a finger would; gives how far it stays slid. */
    private static float swipe(View row) {
        View layout = row.findViewById(R.id.swipe_drag);
        long t = SystemClock.uptimeMillis();
        float y = 20;
        // DOWN at 900, MOVE at 850 and 700, UP at 600, 20 ms apart, for a 300 px leftward drag at
        // y 20.
        float[] xs = {900, 850, 700, 600};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        // The second child of swipe_drag is the sliding content; a negative translation means it
        // stayed open, 0 means it never moved.
        return ((ViewGroup) layout).getChildAt(1).getTranslationX();
    }

    @Test
    public void browsePagesFoldersDownloadedMarkAndSwipeMenu() throws IOException {
        group(true);
        int folder = seedFolder("资料");
        // 21 root files plus one folder gives 22 root entries, so a 20-entry first page holds the
        // folder and f21 down to f3, leaving f1 and f2 for page 2.
        for (int i = 1; i <= 21; i++) seedFile(null, "f" + i + ".txt");
        seedFile(folder + "", "inner.pdf");
        // Only f21 gets a local copy, so its row shows the downloaded mark and f20's does not.
        File copy = localCopy(gid, "f21.txt");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), "x".getBytes(StandardCharsets.UTF_8));

        GroupFileActivity a = open();
        waitUntil(() -> list(a).getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add).getVisibility());
        // page 1: the folder, then the newest files
        assertNotNull(row(a, "资料"));
        assertNull(row(a, "f1.txt"));
        assertEquals(View.VISIBLE, row(a, "f21.txt").findViewById(R.id.iv_has_download).getVisibility());
        assertEquals(View.GONE, row(a, "f20.txt").findViewById(R.id.iv_has_download).getVisibility());
        // a manager's swipe slides the row open on its menu
        assertTrue(swipe(row(a, "f20.txt")) < 0);

        SmartRefreshLayout refresh = a.findViewById(R.id.refreshlayout);
        // The first load-more fetches the last 2 entries (22 in all); the second call is refused
        // because nothing is left.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> list(a).getAdapter().getItemCount() == 22);
        assertFalse(refresh.autoLoadMore());

        click(row(a, "资料").findViewById(R.id.rl_group_file));
        // Robolectric only records the started intent, so the test opens the folder screen from it
        // by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupFileActivity.class.getName(), next.getComponent().getClassName());
        GroupFileActivity inner = open(next);
        waitUntil(() -> list(inner).getAdapter().getItemCount() == 1);
        assertEquals("资料", ((TextView) inner.findViewById(R.id.title)).getText().toString());
        assertNotNull(row(inner, "inner.pdf"));
    }

    @Test
    public void aMemberGetsNoAddButtonAndNoSwipe() {
        // The member is signed in, but seedFile still uploads as the owner.
        group(false);
        seedFile(null, "a.txt");
        GroupFileActivity a = open();
        waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.iv_add).getVisibility());
        assertEquals(0f, swipe(row(a, "a.txt")), 0f);
    }

    @Test
    public void uploadAFileKeepsALocalCopyAndListsIt() throws Exception {
        group(true);
        // Permissions are granted before opening so the upload item goes straight to the picker,
        // which uses request code 888.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GroupFileActivity a = open();
        click(a.findViewById(R.id.iv_add));
        assertTrue(clickText(popup(a), a.getString(R.string.upload_file)));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(888, pick.requestCode);

        File picked = new File(app.getCacheDir(), "report.pdf");
        byte[] data = "report body".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(data);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SendFileService.class.getName(), service.getComponent().getClassName());
        // The started service is only recorded, so the test builds it and calls startCommand to
        // run the upload itself.
        Robolectric.buildService(SendFileService.class, service).create().startCommand(0, 1);

        waitUntil(() -> row(a, "report.pdf") != null);
        GroupFileBean rec = files(0).get(0);
        assertEquals("report.pdf", rec.getFileName());
        // The stored URL is the server_url preference plus "files/" plus the file key.
        assertEquals(SharedPrefs.getString("server_url", "") + "files/" + rec.getFileKey(), rec.getFileUrl());
        // Fetches the uploaded bytes back over HTTP to compare them with what was picked.
        byte[] got = new OkHttpClient().newCall(new Request.Builder().url(rec.getFileUrl()).build()).execute().body().bytes();
        assertArrayEquals(data, got);
        waitUntil(() -> localCopy(gid, "report.pdf").isFile());
    }

    @Test
    public void aPhotoPickAsksForStorageAndAnUnresolvablePickIsRefused() {
        group(true);
        GroupFileActivity a = open();
        click(a.findViewById(R.id.iv_add));
        assertTrue(clickText(popup(a), a.getString(R.string.upload_photo)));
        // The photo item asks for permissions first; the test grants them and replays the result
        // with code 999 and two results of 0, which is PERMISSION_GRANTED.
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(perms);
        a.onRequestPermissionsResult(999, perms, new int[]{0, 0});
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(999, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        // A content Uri with no provider behind it, so the file cannot be resolved; the screen
        // shows a toast and starts no upload service.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/gone.png")));
        assertEquals("找不到指定文件", lastToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void type(Activity a, String text) {
        // Fills the popup's first EditText, then presses its confirm button.
        firstEdit(popup(a)).setText(text);
        assertTrue(clickText(popup(a), "确定"));
    }

    private static void sheet(String item) {
        // Clicks an item in the latest dialog's ll_content list.
        assertTrue(clickText(ShadowDialog.getLatestDialog().findViewById(R.id.ll_content), item));
    }

    @Test
    public void createAndRenameAFolder() {
        group(true);
        GroupFileActivity a = open();
        click(a.findViewById(R.id.iv_add));
        assertTrue(clickText(popup(a), a.getString(R.string.create_folder)));
        // An empty name only shows a toast; nothing is created on the server.
        type(a, "");
        assertEquals("文件夹名称不能空", lastToast());
        assertTrue(files(0).isEmpty());

        click(a.findViewById(R.id.iv_add));
        assertTrue(clickText(popup(a), a.getString(R.string.create_folder)));
        type(a, "合同");
        waitUntil(() -> row(a, "合同") != null);

        // On a folder row tv_menu1 opens the rename popup, while on a file row it opens the move
        // screen.
        click(row(a, "合同").findViewById(R.id.tv_menu1));
        type(a, "合同2");
        waitUntil(() -> row(a, "合同2") != null);
        assertEquals("合同2", files(0).get(0).getFileName());
    }

    @Test
    public void moveAFileIntoAFolder() {
        group(true);
        int folder = seedFolder("归档");
        seedFile(null, "a.txt");
        GroupFileActivity a = open();
        waitUntil(() -> row(a, "a.txt") != null);
        click(row(a, "a.txt").findViewById(R.id.tv_menu1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MoveFileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(gid, next.getStringExtra(MoveFileActivity.TARGET_ID));

        MoveFileActivity move = Robolectric.buildActivity(MoveFileActivity.class, next).setup().get();
        // The move screen lists the folders plus an entry for moving out of a folder; confirming
        // with nothing selected only toasts.
        waitUntil(() -> row(move, "归档") != null && row(move, "移出文件夹") != null);
        click(move.findViewById(R.id.tv_affirm));
        assertEquals("请选择文件夹", lastToast());
        // a folder made here is offered at once
        click(move.findViewById(R.id.tv_create_folder));
        type(move, "新建");
        waitUntil(() -> row(move, "新建") != null);

        click(row(move, "归档").findViewById(R.id.rl_group_file));
        // Selecting a folder shows its iv_selected mark before confirming.
        assertEquals(View.VISIBLE, row(move, "归档").findViewById(R.id.iv_selected).getVisibility());
        click(move.findViewById(R.id.tv_affirm));
        waitUntil(move::isFinishing);
        assertEquals("移动成功", lastToast());
        assertEquals("a.txt", files(folder).get(0).getFileName());
        // the file list reloads on its own
        waitUntil(() -> row(a, "a.txt") == null && row(a, "新建") != null);
    }

    @Test
    public void deleteAFolderAFileOrOnlyTheLocalCopy() throws IOException {
        group(true);
        int folder = seedFolder("旧");
        seedFile(folder + "", "in.txt");
        seedFile(null, "b.txt");
        File copy = localCopy(gid, "b.txt");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), "b".getBytes(StandardCharsets.UTF_8));
        GroupFileActivity a = open();
        waitUntil(() -> row(a, "b.txt") != null);

        // The local-only delete removes the copy and the mark, but the server still has 2 root
        // entries: the folder and b.txt.
        click(row(a, "b.txt").findViewById(R.id.tv_menu2));
        sheet("从本设备中删除");
        assertFalse(copy.exists());
        assertEquals(View.GONE, row(a, "b.txt").findViewById(R.id.iv_has_download).getVisibility());
        assertEquals(2, files(0).size());

        click(row(a, "旧").findViewById(R.id.tv_menu2));
        // The folder option removes the folder together with the file inside it.
        sheet("删除文件夹以及里面文件");
        waitUntil(() -> row(a, "旧") == null);
        assertTrue(files(folder).isEmpty());

        click(row(a, "b.txt").findViewById(R.id.tv_menu2));
        sheet("从群文件中删除");
        waitUntil(() -> row(a, "b.txt") == null);
        assertTrue(files(0).isEmpty());
    }

    @Test
    public void downloadThenOpenAFile() throws Exception {
        group(true);
        byte[] data = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        // Uploads real bytes by posting a multipart form with the user's document token to
        // server_url and reading the returned key from the JSON reply. The record then points at
        // server_url/files/key with the true size.
        String token = ApiClient.getApi().getUserInfo(bearer(owner)).blockingFirst().getQnDocumentToken();
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", "notes.txt", RequestBody.create(null, data)).build();
        String url = SharedPrefs.getString("server_url", "");
        String key = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build())
                .execute().body().string()).getString("key");
        ApiClient.getApi().uploadFile(bearer(owner), gid, null, "notes.txt", "txt", url + "files/" + key, key, data.length).blockingFirst();
        // Registers a record whose URL has no uploaded file behind it.
        ApiClient.getApi().uploadFile(bearer(owner), gid, null, "gone.txt", "txt", url + "files/gone.txt", "gone.txt", 3).blockingFirst();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GroupFileActivity a = open();
        waitUntil(() -> row(a, "notes.txt") != null);

        // a record whose file the server does not hold
        click(row(a, "gone.txt").findViewById(R.id.rl_group_file));
        FileDownloadActivity gone = Robolectric.buildActivity(FileDownloadActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        click(gone.findViewById(R.id.tv_download));
        waitUntil(() -> "文件下载失败".equals(lastToast()));
        // After the failed download, the button text goes back to its starting text.
        assertEquals("下载", ((TextView) gone.findViewById(R.id.tv_download)).getText().toString());

        click(row(a, "notes.txt").findViewById(R.id.rl_group_file));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), next.getComponent().getClassName());
        FileDownloadActivity d = Robolectric.buildActivity(FileDownloadActivity.class, next).setup().get();
        assertEquals("notes.txt", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
        click(d.findViewById(R.id.tv_download));
        TextView button = d.findViewById(R.id.tv_download);
        waitUntil(() -> "打开".equals(button.getText().toString()));
        // A finished download shows 100 progress, writes the exact bytes to the local path, and
        // changes the button to its open text.
        assertEquals(100, ((NumberProgressBar) d.findViewById(R.id.number_progress_bar)).getProgress());
        assertArrayEquals(data, Files.readAllBytes(localCopy(gid, "notes.txt").toPath()));
        // the list marks it as downloaded
        waitUntil(() -> row(a, "notes.txt").findViewById(R.id.iv_has_download).getVisibility() == View.VISIBLE);

        click(button);
        // Opening fires ACTION_VIEW with the text/plain type and a Uri from the app's file
        // provider authority.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("com.velvevel.im.fileProvider", view.getData().getAuthority());
    }
}
