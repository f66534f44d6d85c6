/*
 * Checks which screen the welcome activity opens next, with the phone, audio and SMS permissions
 * either granted up front or denied through the permission callback. launchWith sets up the
 * activity and returns the first started intent that names a component. What each test stores
 * beforehand, account history or sign-in tokens, decides between registration, login and the main
 * screen.
 */
package com.velvevel.im.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velvevel.im.Harness;
import com.velvevel.im.until.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Launch and auto-login from the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends Harness {
    /**
     * Granting these four beforehand skips the denial path.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};

    private Intent launchWith(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(PERMS);
        }
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        if (!granted) {
            // Delivers the result as if the user denied all four, under request code 1001, with
            // one denied entry per permission in PERMS order.
            welcome.get().onRequestPermissionsResult(1001, PERMS, new int[]{PackageManager.PERMISSION_DENIED,
                    PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        }
        Intent[] next = new Intent[1];
        // the permission request itself starts no screen
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void withoutAnAccountItOpensRegistration() {
        Intent next = launchWith(true);
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(RegistActivity.TYPE_FROM, -1));
    }

    @Test
    public void withAnAccountHistoryItOpensLogin() {
        // Any stored account history sends the user to login instead of registration.
        SharedPrefs.put("account_history", "13900000000");
        Intent next = launchWith(true);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginActivity.FROM_WELCOME, next.getIntExtra("from_type", -1));
    }

    @Test
    public void withStoredTokensItConnectsAndOpensMain() {
        BackendServer.Account account = signIn(server.addUser(newPhone(), null, "abc123", "阿明"));
        // signIn leaves the tokens stored; logging out of the IM client drops the connection, so
        // the welcome screen has to connect again on its own.
        RongIMClient.getInstance().logout();
        Intent next = launchWith(true);
        // only a successful IM connect leads to the main screen; a refused token goes to login
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After the reconnect, the stored user id still names the signed-in account.
        assertEquals(String.valueOf(account.id), SharedPrefs.getString("user_id", ""));
    }

    @Test
    public void deniedPermissionsStillLeadOn() {
        // Denial does not block the flow; with no account, it still reaches registration.
        Intent next = launchWith(false);
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
    }
}
