/*
 * Launch screen that decides where the app goes next. It finishes at once if the launcher only
 * brought an existing task to the front. Otherwise it keeps any push data from the intent, clears
 * the notification bar, wipes cached tokens for version codes 8 and up, and asks LaunchPresenter
 * to check permissions. Permission callbacks are handed to the presenter, and timeCountCancle
 * opens the login, registration or main screen.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvevel.im.R;
import com.velvevel.im.contract.TimeCountContract;
import com.velvevel.im.presenter.LaunchPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.until.CacheStore;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;

import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class WelcomeActivity extends PresenterActivity<LaunchPresenter> implements TimeCountContract.TimeCountView {

    private PushNotificationMessage pushNotificationMessage;
    private boolean isFromPush = false;

    @Override
    protected void initInject() {
        mPresenter = new LaunchPresenter();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when an existing task is resumed rather than
        // started, so finishing here avoids placing the launch screen on top of it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {

        isFromPush = getIntent().getBooleanExtra("is_from_push", false);
        // Null when the launch did not come from a push; it is kept so it can be forwarded to the
        // main screen.
        pushNotificationMessage = getIntent().getParcelableExtra("push_message");

        //清除通知栏通知
        clearNotification();
        //清除8.0的数据
        clearVersion8Data();

        mPresenter.checkPermission(this);

    }

    private void clearVersion8Data() {
        // Runs only while both cached tokens are non-empty. The version code must be numeric or
        // parseInt throws; once the tokens are removed, later launches skip this until they are
        // stored again.
        if (!TextUtils.isEmpty(CacheStore.get().getAsString("loma_token")) && !TextUtils.isEmpty(CacheStore.get().getAsString("im_token"))) {
            int versionCode = Integer.parseInt(StringUtils.getVersionCode(this));
            if (versionCode >= 8) {
                CacheStore.get().remove("loma_token", "im_token");
                RongPushClient.clearAllNotifications(this);
                ShortcutBadger.removeCount(this);
                RongIMClient.getInstance().logout();
            }
        }
    }

    public void showError(String error) {

    }

    /**
     * When isToLogin is true, go to login if any account history is stored, otherwise to
     * registration. When it is false, go to the main screen and forward the push data. The
     * activity finishes in every case.
     */
    public void timeCountCancle(boolean isToLogin) {
        if (isToLogin) {

            if (!TextUtils.isEmpty(SharedPrefs.getString("account_history", ""))) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(LoginActivity.FROM_TYPE, LoginActivity.FROM_WELCOME);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, RegistActivity.class);
                intent.putExtra(RegistActivity.TYPE_FROM, RegistActivity.FROM_WELCOME);
                startActivity(intent);
            }

        } else {

            // Passes the push data on; both extras are sent even when no push arrived.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("push_message", pushNotificationMessage);
            intent.putExtra("is_from_push", isFromPush);
            startActivity(intent);
        }

        // Finishing keeps the launch screen out of the back stack.
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The base class handles the result first, then the presenter gets the request code and
        // the granted permissions.
        super.onPermissionsGranted(requestCode, perms);

        mPresenter.permissionsGranted(WelcomeActivity.this, requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        mPresenter.permissionsDenied(requestCode, perms);
    }

    private void clearNotification() {
        RongPushClient.clearAllNotifications(this);
    }


}
