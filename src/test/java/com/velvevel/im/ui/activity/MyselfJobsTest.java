/*
 * Exercises the personal tab and the screens it leads to, under Robolectric against the in-process
 * backend, with a freshly created user signed in before each test. Tests open an activity and tap
 * views found by id or by their text. They read the next started intent to build the following
 * screen and pass results back by hand with receiveResult. Outcomes are checked through toasts,
 * through the server via the app's API client, and through the user info cached as JSON in
 * SharedPrefs. Small recursive view-tree helpers find text views, edit fields and the last popup
 * where no id is at hand.
 */
package com.velvevel.im.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.ui.adapter.TopUpMenuAdapter;
import com.velvevel.im.ui.fragment.MyselfFragment;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab, profile, vote, help, settings, log out, sharing, redeeming, balance and the test screens. */
@RunWith(RobolectricTestRunner.class)
public class MyselfJobsTest extends Harness {
    private Application app;
    /**
     * Kept for the profile and login checks, which compare against the number the account was
     * registered with.
     */
    private String phone;
    private BackendServer.Account me;

    @Before
    public void signInFresh() {
        // Each test gets a new phone number and account with password abc123 and nickname 小明,
        // signed in before the test body runs.
        app = RuntimeEnvironment.getApplication();
        phone = newPhone();
        me = signIn(server.addUser(phone, null, "abc123", "小明"));
    }

    private <T extends Activity> T open(Class<T> c) {
        // An explicit intent for the class, with no extras.
        return open(c, new Intent(app, c));
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private Intent next(Class<?> expected) {
        // Fails unless the next queued start targets the expected class; the intent is returned so
        // the screen can be built from it.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void toast(String expected) {
        // Waits instead of asserting at once, since many toasts follow a network reply.
        waitUntil(() -> expected.equals(lastToast()));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View find(View v, String text) {
        // Depth-first search returning the first TextView whose text equals the given string, or
        // null; buttons qualify too since Button extends TextView.
        if (v instanceof TextView && text.equals(text(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static EditText input(View v) {
        // Depth-first search for the first EditText under v, used where the field's id is not at
        // hand.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The popup shown last over the activity. */
    private static View popup(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Relies on popups being added to the content frame; the newest one is its last child.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static List<View> rows(RecyclerView rv) {
        // A fixed 480 by 4000 layout makes every row exist; every child is returned, with no
        // filtering.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private UserInfoBean serverInfo() {
        return ApiClient.getApi().getUserInfo("bearer " + me.accessToken).blockingFirst().getData();
    }

    private static UserInfoBean storedInfo() {
        // Parses the user_info JSON the app cached in SharedPrefs, so checks see what was stored
        // locally, not just what the server holds.
        return new com.google.gson.Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
    }

    @Test
    public void myTabShowsTheProfileAndBalanceAndOpensItsGrid() {
        AppCompatActivity main = open(MainActivity.class);
        // After switching tabs, the tab's view is found among the support fragments by type.
        click(main.findViewById(R.id.tv_tab_myself));
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyselfFragment) tab = f.getView();
        assertEquals("小明", text(tab.findViewById(R.id.tv_username)));
        View page = tab;
        // The balance arrives asynchronously; a fresh account shows ￥0.
        waitUntil(() -> "￥0".equals(text(page.findViewById(R.id.tv_balance))));
        // Clears starts queued while the main screen loaded, so next() below sees only those
        // caused by the taps.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        List<View> grid = rows(tab.findViewById(R.id.rv_service));
        // The service grid holds vote, help and settings in this order, and each tap starts the
        // matching activity.
        assertEquals(Arrays.asList("新功能投票", "客服与帮助", "设置"), Arrays.asList(text(grid.get(0).findViewById(R.id.tv_name)),
                text(grid.get(1).findViewById(R.id.tv_name)), text(grid.get(2).findViewById(R.id.tv_name))));
        click(grid.get(0));
        next(VoteActivity.class);
        click(grid.get(1));
        next(HelpActivity.class);
        click(grid.get(2));
        next(SettingActivity.class);
        click(tab.findViewById(R.id.rl_userinfo));
        next(UserInfoActivity.class);
    }

    @Test
    public void editMyAvatarFromTheAlbumOrTheSystemSetAndMyNickname() throws Exception {
        // The controller is kept so the page can later be paused and resumed.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = c.get();
        assertEquals("小明", text(info.findViewById(R.id.tv_nickname)));
        assertEquals(phone, text(info.findViewById(R.id.tv_mobile)));

        click(info.findViewById(R.id.rl_head));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent album = next(com.yuyh.library.imgsel.ui.ISListActivity.class);
        // An 8 by 8 PNG written to the cache dir is returned as the album's pick under the result
        // extra, which the page then uploads.
        File png = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Arrays.asList(png.getPath()))));
        toast("头像修改成功");
        String uploaded = serverInfo().getImgPath();
        assertEquals(uploaded, storedInfo().getImgPath());
        // An uploaded file keeps its .png name and is none of the built-in heads, whose paths
        // contain /head.
        assertTrue(uploaded.endsWith(".png") && !uploaded.contains("/head"));

        click(info.findViewById(R.id.rl_head));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择系统头像"));
        Intent pick = next(SelectHeadActivity.class);
        SelectHeadActivity heads = open(SelectHeadActivity.class, pick);
        RecyclerView grid = heads.findViewById(R.id.recyclerView);
        // Eight built-in heads load; the third (index 2) is head3.png, returned with result code
        // 110 under IMG_KEY.
        waitUntil(() -> grid.getAdapter().getItemCount() == 8);
        click(rows(grid).get(2));
        click(heads.findViewById(R.id.tv_save));
        assertEquals(110, shadowOf(heads).getResultCode());
        assertEquals("head3.png", shadowOf(heads).getResultIntent().getStringExtra(SelectHeadActivity.IMG_KEY));
        shadowOf(info).receiveResult(pick, 110, shadowOf(heads).getResultIntent());
        // Both the server path and the cached path must end with the chosen file name.
        waitUntil(() -> serverInfo().getImgPath().endsWith("/head3.png"));
        waitUntil(() -> storedInfo().getImgPath().endsWith("/head3.png"));

        List<String> bus = new ArrayList<>();
        // Collects bus strings so the refresh_userinfo event after the nickname save can be
        // checked.
        RxBus.getDefault().toFlowable(String.class).subscribe(bus::add);
        click(info.findViewById(R.id.rl_nickname));
        Intent edit = next(SimpleEditActivity.class);
        // Edit type 4 is the personal nickname mode, prefilled with the current name.
        assertEquals(4, edit.getIntExtra(SimpleEditActivity.EDIT_TYPE, 0));
        assertEquals("小明", edit.getStringExtra(SimpleEditActivity.TEXT_CONTENT));
        SimpleEditActivity nick = open(SimpleEditActivity.class, edit);
        assertEquals("设置个人昵称", text(nick.findViewById(R.id.title)));
        type(nick, R.id.edit_text, "大明");
        click(nick.findViewById(R.id.tv_save));
        waitUntil(nick::isFinishing);
        assertEquals("大明", serverInfo().getNickname());
        assertEquals("大明", storedInfo().getNickname());
        assertTrue(bus.contains("refresh_userinfo"));
        // The profile page shows the new nickname after pause and resume, so it rereads on resume.
        c.pause().resume();
        assertEquals("大明", text(info.findViewById(R.id.tv_nickname)));
    }

    @Test
    public void votePageGetsTheTokenInItsSessionStorage() throws Exception {
        VoteActivity vote = open(VoteActivity.class);
        WebView web = vote.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The backend serves the page on its port; fetching it over HTTP confirms the page reads
        // the token from sessionStorage under im15_user.
        String page = "http://127.0.0.1:" + server.port() + "/voting.html";
        assertEquals(page, shadow.getLastLoadedUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        assertTrue(c.getContentType().startsWith("text/html"));
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("sessionStorage.getItem('im15_user')"));

        // The first page start loads a javascript: URL that stores the access token and reloads
        // once so the page can read it; a second start adds no further reload.
        shadow.getWebViewClient().onPageStarted(web, page, null);
        assertEquals("javascript:sessionStorage.setItem('im15_user','" + me.accessToken + "');", shadow.getLastLoadedUrl());
        assertEquals(1, shadow.getReloadInvocations());
        shadow.getWebViewClient().onPageStarted(web, page, null);
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void helpOpensTheAgreementAndSendsFeedback() throws Exception {
        HelpActivity help = open(HelpActivity.class);
        click(help.findViewById(R.id.rl_agreement));
        AgreementActivity agreement = open(AgreementActivity.class, next(AgreementActivity.class));
        String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/agreement.html", url);
        // The agreement page is a bundled asset; opening it proves the file exists.
        assertNotNull(app.getAssets().open("agreement.html"));

        click(help.findViewById(R.id.rl_feedback));
        FeedbackActivity feedback = open(FeedbackActivity.class, next(FeedbackActivity.class));
        // Nonempty feedback is sent, and the screen closes after the success toast.
        type(feedback, R.id.et_feedback, "希望能发语音消息");
        click(feedback.findViewById(R.id.tv_submit));
        toast("意见反馈提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsChangeThePasswordShowAboutAndTakeASixDigitPassword() {
        SettingActivity settings = open(SettingActivity.class);
        click(settings.findViewById(R.id.rl_password));
        UpdatePasswordActivity pwd = open(UpdatePasswordActivity.class, next(UpdatePasswordActivity.class));
        // The old password is abc123 from setup; the new one is typed twice.
        type(pwd, R.id.et_old_password, "abc123");
        type(pwd, R.id.et_new_password, "xyz789");
        type(pwd, R.id.et_confirm_password, "xyz789");
        click(pwd.findViewById(R.id.tv_submit));
        toast("密码修改成功");
        assertTrue(pwd.isFinishing());
        // A fresh login through the token API with the new password proves the change reached the
        // server; the username field carries the phone with a fixed suffix.
        FormBody login = new FormBody.Builder().add("username", phone + "|2|1|").add("password", "xyz789")
                .add("grant_type", "password").build();
        assertNotNull(ApiClient.getTokenApi().login(login).blockingFirst().getAccess_token());

        click(settings.findViewById(R.id.rl_about));
        AboutActivity about = open(AboutActivity.class, next(AboutActivity.class));
        assertEquals("版本 1.0 (1)", text(about.findViewById(R.id.tv_version)));

        click(settings.findViewById(R.id.rl_expend_pwd));
        SettingExpendActivity expend = open(SettingExpendActivity.class, next(SettingExpendActivity.class));
        View keys = expend.findViewById(R.id.expend_pwd_view);
        // Keys 1, 2, 3, delete, 3, 4, 5, 6: the delete drops the first 3, leaving 1 2 3 4 5 6, six
        // digits, which completes the entry.
        for (String k : new String[]{"1", "2", "3", "删除", "3", "4", "5", "6"}) click(find(keys, k));
        toast("密码输入完成");
    }

    @Test
    public void logOutEndsTheSessionAndOpensLoginAsANewTask() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification lets the test check that logging out cancels it.
        nm.notify(1, new Notification());
        SettingActivity settings = open(SettingActivity.class);
        click(settings.findViewById(R.id.tv_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录?", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent login = next(LoginActivity.class);
        assertEquals(1, login.getIntExtra("from_type", 0));
        // The flags must equal exactly NEW_TASK plus CLEAR_TASK, so login replaces the whole back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", SharedPrefs.getString("loma_token", ""));
        assertEquals("", SharedPrefs.getString("im_token", ""));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // After logout the IM client answers a conversation query with IPC_DISCONNECT, showing its
        // connection is gone.
        RongIMClient.ErrorCode[] error = new RongIMClient.ErrorCode[1];
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.SYSTEM, "10000", new RongIMClient.ResultCallback<Conversation>() {
            public void onSuccess(Conversation c) {
            }

            public void onError(RongIMClient.ErrorCode e) {
                error[0] = e;
            }
        });
        waitUntil(() -> error[0] == RongIMClient.ErrorCode.IPC_DISCONNECT);
    }

    /**
     * Native graphics mode gives real bitmap pixels, which the QR decoder needs.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareTheAppByItsQrCodeSavedOrSharedThroughQq() throws Exception {
        ShareAppActivity share = open(ShareAppActivity.class);
        click(share.findViewById(R.id.ll_qrcode));
        ImageView qr = popup(share).findViewById(R.id.iv_qrcode);
        waitUntil(() -> qr.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Pixels are copied out as ARGB ints and decoded with ZXing; the text must equal the share
        // URL the server holds for this user.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String url = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals(serverInfo().getUserShareUrl(), url);

        // Saving writes one file into im15/qrcode on external storage; the share step then expects
        // IM15QrCode.jpg there.
        File dir = new File(Environment.getExternalStorageDirectory(), "im15/qrcode");
        click(popup(share).findViewById(R.id.ll_save));
        toast("已保存到手机");
        assertEquals(1, dir.list().length);
        click(popup(share).findViewById(R.id.ll_qq));
        assertTrue(new File(dir, "IM15QrCode.jpg").isFile());
    }

    @Test
    public void redeemingACodeOnlyShowsIt() {
        UnlockAccountActivity unlock = open(UnlockAccountActivity.class);
        // The entered code is only echoed back as a toast; no server state is checked.
        click(unlock.findViewById(R.id.rl_code));
        assertNotNull(find(popup(unlock), "请输入兑换码"));
        input(popup(unlock)).setText("VIP2024");
        click(find(popup(unlock), "确定"));
        toast("VIP2024");
    }

    @Test
    public void balanceSelectsATopUpAndBillsSwitchTheirTitle() {
        BalanceActivity balance = open(BalanceActivity.class);
        // This differs from the ￥0 the tab shows for the same account, so the screen's figures are
        // not this account's balance.
        assertEquals("1028.1 金币", text(balance.findViewById(R.id.tv_balance)));
        RecyclerView money = balance.findViewById(R.id.rv_money);
        List<View> items = rows(money);
        assertEquals(6, items.size());
        assertEquals("￥998", text(items.get(5).findViewById(R.id.tv_money)));
        // Tapping the fourth item sets the adapter's selected position to 3.
        click(items.get(3));
        assertEquals(3, ((TopUpMenuAdapter) money.getAdapter()).getSelectPosition());

        BillActivity bill = open(BillActivity.class);
        String[] titles = {"收入", "支出", "全部账单"};
        int[] items2 = {R.id.tv_income, R.id.tv_expend, R.id.tv_allbill};
        // Each round opens the title menu, picks one entry from the window's decor view, and
        // checks that the title follows it.
        for (int i = 0; i < 3; i++) {
            click(bill.findViewById(R.id.ll_title));
            click(decor(bill).findViewById(items2[i]));
            assertEquals(titles[i], text(bill.findViewById(R.id.title)));
        }
    }

    @Test
    public void theTestScreensOpenAndDoWhatTheirCodeDoes() {
        open(TestActivity.class);
        // Without overlay permission TestActivity shows a request dialog; once ShadowSettings
        // reports it granted, a new instance toasts instead.
        assertEquals("使用浮窗功能，需要您授权悬浮窗权限。", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowSettings.setCanDrawOverlays(true);
        open(TestActivity.class);
        toast("悬浮窗权限已打开");
        open(Test2Activity.class);
        WebView web = open(WebViewTest.class).findViewById(R.id.webview);
        // The web test screen loads its URL and reloads once; the file manager shows three tabs;
        // the office screen's last child reports an unsupported docx file.
        assertEquals("https://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        ViewGroup tabs = open(FileManagerActivity.class).findViewById(R.id.tablayout);
        assertEquals(Arrays.asList("文档", "图片", "其他"), Arrays.asList(text(tabs.getChildAt(0)), text(tabs.getChildAt(1)), text(tabs.getChildAt(2))));
        ViewGroup office = open(OfficeActivity.class).findViewById(R.id.ll_content);
        assertEquals("Unsupported file type: docx", text(office.getChildAt(office.getChildCount() - 1)));
    }

    @Test
    public void inputMistakesOnTheProfileHelpAndPasswordScreens() {
        // Every screen here rejects bad input with a toast and stays open.
        SelectHeadActivity heads = open(SelectHeadActivity.class);
        waitUntil(() -> ((RecyclerView) heads.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 8);
        // Saving with no head chosen is refused.
        click(heads.findViewById(R.id.tv_save));
        assertEquals("请选择头像", lastToast());
        assertFalse(heads.isFinishing());

        SimpleEditActivity nick = open(SimpleEditActivity.class, new Intent(app, SimpleEditActivity.class)
                .putExtra(SimpleEditActivity.EDIT_TYPE, 4).putExtra(SimpleEditActivity.TEXT_CONTENT, "小明"));
        click(nick.findViewById(R.id.iv_clear));
        click(nick.findViewById(R.id.tv_save));
        assertEquals("个人昵称不能为空", lastToast());

        FeedbackActivity feedback = open(FeedbackActivity.class);
        click(feedback.findViewById(R.id.tv_submit));
        assertEquals("意见反馈内容不能空", lastToast());

        UpdatePasswordActivity pwd = open(UpdatePasswordActivity.class);
        // Each row holds old password, new, confirm and expected toast: empty old, a digits-only
        // new one, a mismatched confirm, then a wrong old password.
        String[][] cases = {{"", "xyz789", "xyz789", "请输入原密码"}, {"abc123", "123456", "123456", "请输入6~20位字母数字组合的密码"},
                {"abc123", "xyz789", "xyz788", "两次密码不一致"}, {"abc124", "xyz789", "xyz789", "原密码错误"}};
        for (String[] k : cases) {
            type(pwd, R.id.et_old_password, k[0]);
            type(pwd, R.id.et_new_password, k[1]);
            type(pwd, R.id.et_confirm_password, k[2]);
            click(pwd.findViewById(R.id.tv_submit));
            toast(k[3]);
        }
        // No case changed anything: the nickname on the server is untouched and the password
        // screen is still open.
        assertEquals("小明", serverInfo().getNickname());
        assertFalse(pwd.isFinishing());
    }
}
