/*
 * Drives the login, registration, SMS-code, password-reset and forced-logout screens under
 * Robolectric against the harness's backend server, and checks the screens they start, the toasts
 * and dialogs they show and what they store in SharedPrefs. Screens are started through open,
 * which records each controller so that closeScreens can destroy it and reset the RxJava plugins
 * after the test. The next, toast and click helpers wait or idle until the app's asynchronous work
 * has a visible result. Accounts are created with server.addUser on a number from newPhone, and
 * SMS codes and captchas are read back from the server instead of being typed by hand.
 */
package com.velvevel.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Telephony;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.ui.widget.AuthCodeEdit;
import com.velvevel.im.until.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and SMS-code login, registration by phone or username, the code screen, reset, forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends Harness {
    /**
     * Holds every controller started through open, in start order, so closeScreens can tear each
     * one down; JUnit builds a new test instance for each test method, so the list starts empty in
     * every test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // live code screens would otherwise answer the SMS events of later tests
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Resetting the plugins undoes the computation-scheduler swap made by the countdown test,
        // so a later test does not inherit that TestScheduler.
        RxJavaPlugins.reset();
    }

    /**
     * Builds an explicit intent on the Robolectric application; open and next both work with the
     * component's class name.
     */
    private static Intent to(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * Resolves the activity class from the intent's component, so an intent captured by next can
     * be opened as it is; setup runs the full start-up lifecycle, and an unknown class fails the
     * test as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent i) {
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
            opened.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Class<?> expected) {
        // A one-element array lets the lambda store the intent it found; each
        // getNextStartedActivity call takes one started intent off the queue, so consecutive next
        // calls see consecutive launches.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * setText fires the field's text watchers, which the tests rely on: retyping the account
     * clears the password fields.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper before the caller asserts.
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String expected) {
        // Matches only the most recent toast, so in a loop each row's message has to appear before
        // the next row is tried.
        waitUntil(() -> expected.equals(lastToast()));
    }

    private static void typeCode(AuthCodeActivity a, String code) {
        // Digits go in one setText call each on the widget's inner edit view, not as the whole
        // code at once, and the looper is idled only after the last one.
        for (char d : code.toCharArray()) ((AuthCodeEdit) a.findViewById(R.id.authcode)).getEditView().setText(String.valueOf(d));
        idle();
    }

    /** An incoming SMS as the radio delivers it: a 3GPP SMS-DELIVER PDU from 10690, text in UCS-2. */
    private static Intent sms(String text) {
        // The message body is encoded as big-endian UTF-16, the UCS-2 form the PDU carries.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A fixed 17-byte prefix is written unchanged; its last byte is the user-data length taken
        // from ud, so it must match the bytes written next.
        pdu.write(new byte[]{0, 4, 5, (byte) 0x81, 0x01, (byte) 0x96, (byte) 0xF0, 0, 8, 0x62, 0x21, 0x71, 0x02, 0, 0, 0, (byte) ud.length}, 0, 17);
        pdu.write(ud, 0, ud.length);
        // Wraps the PDU in the pdus array and sets format to 3gpp, the extras an SMS_RECEIVED
        // broadcast carries.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    private static String dialogMessage() {
        // Reads the message of the latest AlertDialog the shadows recorded, so a dialog has to
        // have been shown first.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void phonePasswordLoginFromWelcomeOpensMain() {
        String phone = newPhone();
        BackendServer.Account acc = server.addUser(phone, null, "abc123", "阿明");
        LoginActivity login = open(to(LoginActivity.class).putExtra("from_type", LoginActivity.FROM_WELCOME));
        // When the screen is opened from the welcome screen, the back arrow is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.iv_back).getVisibility());
        // Each link is checked through next, which consumes its launch, so the following link's
        // check sees only its own screen.
        click(login, R.id.tv_regist);
        assertEquals(RegistActivity.FROM_LOGIN, next(RegistActivity.class).getIntExtra(RegistActivity.TYPE_FROM, -1));
        click(login, R.id.tv_code_login);
        next(CodeLoginActivity.class);
        click(login, R.id.tv_forget_password);
        next(ForgetPwdActivity.class);

        type(login, R.id.et_account, phone);
        EditText pwd = login.findViewById(R.id.et_password);
        pwd.setText("abc123");
        // Ticking the checkbox switches the password field to the transform that shows the text.
        click(login, R.id.cb_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // The keyboard's go action submits the form in the same way as the login button.
        pwd.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(next(MainActivity.class).getBooleanExtra("from_login", false));
        assertTrue(login.isFinishing());
        // The account id is stored as a string, and the account history keeps the phone exactly as
        // it was typed.
        assertEquals(String.valueOf(acc.id), SharedPrefs.getString("user_id", ""));
        assertEquals(phone, SharedPrefs.getString("account_history", ""));
    }

    @Test
    public void usernameLoginFromRegistrationWithTheRememberedAccount() {
        String name = "u" + newPhone();
        server.addUser(null, name, "abc123", "小红");
        // The history is seeded before opening, so the screen fills the account field from it on
        // create.
        SharedPrefs.put("account_history", name);
        LoginActivity login = open(to(LoginActivity.class).putExtra("from_type", LoginActivity.FROM_REGIST));
        // When the screen is opened from registration, the back arrow shows and the register link
        // is hidden.
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_regist).getVisibility());
        assertEquals(name, text(login, R.id.et_account));
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        next(MainActivity.class);
        assertNotNull(SharedPrefs.getString("loma_token", null));
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersRefusal() {
        String phone = newPhone();
        server.addUser(phone, null, "abc123", "阿明");
        LoginActivity login = open(to(LoginActivity.class).putExtra("from_type", LoginActivity.FROM_WELCOME));
        // Each row is account, password and expected toast: empty account, empty password, a
        // seven-digit number rejected as a phone, a two-letter name rejected as a username, and a
        // wrong password that reaches the server.
        String[][] cases = {{"", "abc123", "请输入用户名或手机号"}, {phone, "", "请输入密码"}, {"1390000", "abc123", "请输入正确手机号码"},
                {"ab", "abc123", "请输入正确用户名"}, {phone, "wrong1", "用户名或密码错误"}};
        for (String[] c : cases) {
            // The account is typed before the password in each row, because editing the account
            // clears the password field.
            type(login, R.id.et_account, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login, R.id.tv_login);
            toast(c[2]);
        }
        // editing the account drops the password typed for it
        type(login, R.id.et_account, phone);
        assertEquals("", text(login, R.id.et_password));
    }

    @Test
    public void smsCodeLoginSubmitsOnTheFourthDigit() {
        String phone = newPhone();
        BackendServer.Account acc = server.addUser(phone, null, "abc123", "阿明");
        CodeLoginActivity codeLogin = open(to(CodeLoginActivity.class));
        // A seven-digit number is refused locally with a toast, and no screen is started.
        type(codeLogin, R.id.et_account, "1390000");
        click(codeLogin, R.id.tv_next);
        toast("请输入正确手机号码");
        type(codeLogin, R.id.et_account, phone);
        ((EditText) codeLogin.findViewById(R.id.et_account)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        Intent next = next(AuthCodeActivity.class);
        // The code screen learns from this extra which flow it serves, which sets its title and
        // what it submits.
        assertEquals(AuthCodeActivity.TYPE_CODE_LOGIN, next.getIntExtra(AuthCodeActivity.FROM_TYPE, -1));
        AuthCodeActivity screen = open(next);
        assertEquals("验证码登录", text(screen, R.id.title));
        assertEquals("+86 " + phone, text(screen, R.id.tv_phone));
        // The code is read back from the backend for this phone and then entered digit by digit;
        // reaching main proves the screen submitted it without a tap.
        typeCode(screen, server.lastSmsCode(phone, 2));
        next(MainActivity.class);
        assertEquals(String.valueOf(acc.id), SharedPrefs.getString("user_id", ""));
    }

    @Test
    public void codeScreenCountsDownResendsAndTakesTheCodeFromTheSms() throws Exception {
        // The countdown then runs on the TestScheduler and moves only when the test triggers or
        // advances it; closeScreens resets this handler.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        String phone = newPhone();
        server.addUser(phone, null, "abc123", "阿明");
        AuthCodeActivity screen = open(to(AuthCodeActivity.class).putExtra(AuthCodeActivity.FROM_TYPE, AuthCodeActivity.TYPE_CHANGE_PWD)
                .putExtra(AuthCodeActivity.PHONE_NUM, phone).putExtra(AuthCodeActivity.PASSWORD, "new456"));
        assertEquals("找回密码", text(screen, R.id.title));
        // triggerActions runs only the actions due at the current virtual time, which is enough to
        // show the first tick of the countdown.
        clock.triggerActions();
        idle();
        assertEquals("重新获取 (60s)", text(screen, R.id.tv_get_code));
        click(screen, R.id.tv_get_code);
        // The real sleep gives any request the tap might have sent time to reach the server before
        // the null check.
        Thread.sleep(300);
        idle();
        assertNull(server.lastSmsCode(phone, 3)); // taps during the countdown send nothing
        // Advancing 60 virtual seconds runs out the countdown, and the label goes back to its
        // plain resend text.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        assertEquals("重新获取", text(screen, R.id.tv_get_code));

        click(screen, R.id.tv_get_code);
        // The restart follows an asynchronous request, so the clock is triggered again on every
        // poll until the label shows 60s once more.
        waitUntil(() -> {
            clock.triggerActions();
            return text(screen, R.id.tv_get_code).equals("重新获取 (60s)");
        });
        // The code is sent only inside a broadcast SMS, so the screen must pull it from the
        // message text and submit it for the success toast to appear.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("您正在重置密码，验证码" + server.lastSmsCode(phone, 3) + "，5分钟内有效。"));
        toast("密码修改成功");
        assertEquals(1002, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneRegistrationEndsLoggedInOnMain() {
        String phone = newPhone();
        RegistActivity regist = open(to(RegistActivity.class).putExtra(RegistActivity.TYPE_FROM, RegistActivity.FROM_WELCOME));
        type(regist, R.id.et_account, phone);
        type(regist, R.id.et_password, "abc123");
        EditText again = regist.findViewById(R.id.et_password2);
        again.setText("abc123");
        // The done action on the confirmation field submits the registration.
        again.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent next = next(AuthCodeActivity.class);
        assertEquals(AuthCodeActivity.TYPE_REGIST, next.getIntExtra(AuthCodeActivity.FROM_TYPE, -1));
        // The password travels to the code screen in the intent, since registration finishes only
        // after the SMS code has been entered.
        assertEquals("abc123", next.getStringExtra(AuthCodeActivity.PASSWORD));
        AuthCodeActivity screen = open(next);
        assertEquals("注册", text(screen, R.id.title));
        typeCode(screen, server.lastSmsCode(phone, 1));
        next(MainActivity.class);
        // next has already waited for main, so the registration toast can be read directly.
        assertEquals("注册成功", lastToast());
        assertEquals(phone, SharedPrefs.getString("account_history", ""));
    }

    @Test
    public void phoneRegistrationChecksItsInput() {
        String taken = newPhone(), phone = newPhone();
        server.addUser(taken, null, "abc123", "阿明");
        RegistActivity regist = open(to(RegistActivity.class));
        // Each row is phone, password, confirmation and expected toast; the already registered
        // phone comes last because only the server can refuse it.
        String[][] cases = {{"1390000", "abc123", "abc123", "请输入正确手机号码"}, {phone, "abcdef", "abcdef", "请输入6~20位字母数字组合的密码"},
                {phone, "abc123", "abc124", "两次密码不一致"}, {taken, "abc123", "abc123", "该手机号已注册"}};
        for (String[] c : cases) {
            type(regist, R.id.et_account, c[0]);
            type(regist, R.id.et_password, c[1]);
            type(regist, R.id.et_password2, c[2]);
            click(regist, R.id.tv_regist);
            toast(c[3]);
        }
        type(regist, R.id.et_account, phone);
        // Both password fields are joined, so a single check proves that each was cleared when the
        // account changed.
        assertEquals("", text(regist, R.id.et_password) + text(regist, R.id.et_password2));
    }

    /** The captcha the server made for the timestamp the screen sent (System.currentTimeMillis() at the tap). */
    private static String captchaSince(long from) {
        // Looks up every millisecond from now back to from and returns the newest timestamp that
        // has a captcha; for example, with from 1000 and now 1003 it queries 1003, 1002, 1001 and
        // then 1000, and returns null if none of them has one.
        for (long t = System.currentTimeMillis(); t >= from; t--) {
            String c = server.lastCaptcha(String.valueOf(t));
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void usernameRegistrationWithTheCaptcha() {
        String name = "u" + newPhone();
        RegistActivity regist = open(to(RegistActivity.class));
        ImageView image = regist.findViewById(R.id.iv_authcode);
        // The toggle switches the form to username registration, and its label then offers the
        // phone form.
        click(regist, R.id.tv_change);
        assertEquals("手机号注册", text(regist, R.id.tv_change));
        waitUntil(() -> image.getDrawable() != null);
        // The first bitmap is kept by reference, so the wait below can tell when the image has
        // been replaced after the tap.
        Object shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The time is taken before the tap, so captchaSince covers the timestamp the screen sends
        // with its request.
        long tap = System.currentTimeMillis();
        click(regist, R.id.iv_authcode);
        waitUntil(() -> captchaSince(tap) != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != shown);
        String captcha = captchaSince(tap);

        String[][] cases = {{"1user2", captcha, "请输入以字母开头并且长度在6~20个字内的字母数字组合用户名"}, {name, "abc", "请输入正确的验证码"},
                {name, captcha.equals("AAAA") ? "BBBB" : "AAAA", "图形验证码错误"}};
        for (String[] c : cases) {
            type(regist, R.id.et_user_account, c[0]);
            type(regist, R.id.et_password, "abc123");
            type(regist, R.id.et_password2, "abc123");
            type(regist, R.id.et_authcode, c[1]);
            click(regist, R.id.tv_regist);
            toast(c[2]);
        }
        // The captcha is submitted in lower case and must still pass, so the comparison cannot
        // depend on letter case.
        type(regist, R.id.et_authcode, captcha.toLowerCase());
        ((EditText) regist.findViewById(R.id.et_authcode)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        next(MainActivity.class);
        assertEquals("注册成功", lastToast());
        assertEquals(name, SharedPrefs.getString("account_history", ""));
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        String phone = newPhone();
        server.addUser(phone, null, "abc123", "阿明");
        ForgetPwdActivity find = open(to(ForgetPwdActivity.class));
        assertEquals("忘记密码", text(find, R.id.title));
        type(find, R.id.et_account, phone);
        click(find, R.id.tv_get_code);
        // Waits for both the code to exist on the server and the button to show its resend
        // countdown.
        waitUntil(() -> server.lastSmsCode(phone, 3) != null && text(find, R.id.tv_get_code).endsWith("s后重发"));
        type(find, R.id.et_code, server.lastSmsCode(phone, 3));
        // A five-character password is rejected locally before any reset request is made.
        type(find, R.id.et_password, "new45");
        click(find, R.id.tv_submit);
        toast("请输入6-20位字母数字组合的密码");
        type(find, R.id.et_password, "new456");
        click(find, R.id.tv_submit);
        toast("密码修改成功");
        assertTrue(find.isFinishing());

        LoginActivity login = open(to(LoginActivity.class).putExtra("from_type", LoginActivity.FROM_WELCOME));
        // The old password now fails at the server; the account is retyped before each password
        // because editing it clears the password field.
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        toast("用户名或密码错误");
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "new456");
        click(login, R.id.tv_login);
        next(MainActivity.class);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsMainToLogin() {
        String phone = newPhone();
        signIn(server.addUser(phone, null, "abc123", "阿明"));
        // a password reset elsewhere ends the account's sessions on the server
        ApiClient.getApi().requestAuthCode(phone, "6", 3).blockingFirst();
        ApiClient.getApi().resetPassword(phone, server.lastSmsCode(phone, 3), "new456", 6).blockingFirst();
        open(to(MainActivity.class));
        Intent login = next(LoginActivity.class);
        // Main hands the stale session to login with the token-expiry type and clears the stored
        // login token.
        assertEquals(LoginActivity.TYPE_TOKEN_EXPIRE, login.getIntExtra(LoginActivity.FROM_TYPE, -1));
        assertEquals("", SharedPrefs.getString("loma_token", ""));
        // Login opened with that intent explains the logout in an alert dialog.
        open(login);
        assertEquals("您的账号token已过期，请重新登录！", dialogMessage());
    }

    @Test
    public void aLoginOnAnotherDeviceSendsMainToLogin() throws Exception {
        BackendServer.Account acc = signIn(server.addUser(newPhone(), null, "abc123", "阿明"));
        open(to(MainActivity.class).putExtra("from_login", true));
        // A second client connects to the IM endpoint with the same IM token; a 200 response means
        // the server accepted it, and main then sends the user to login with the offline type.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/im/connect?token=" + acc.imToken).openConnection();
        assertEquals(200, other.getResponseCode());
        Intent login = next(LoginActivity.class);
        assertEquals(LoginActivity.TYPE_OFFLINE_BY_OTHER_CLIENT, login.getIntExtra(LoginActivity.FROM_TYPE, -1));
        open(login);
        assertEquals("您的账号已在其他设备上登录！", dialogMessage());
    }
}
