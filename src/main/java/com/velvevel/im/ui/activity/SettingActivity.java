/*
 * Settings screen that opens AboutActivity, SettingExpendActivity or UpdatePasswordActivity from
 * its rows and handles logout behind a confirmation dialog. initEventAndData attaches this
 * activity as the click listener of each bound view, and one onClick switch dispatches on the view
 * id. Logout clears notifications, the launcher badge, the IM session and the stored tokens, then
 * restarts at LoginActivity in a fresh task.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.MemberView;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.until.SharedPrefs;

import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SettingActivity extends PresenterActivity<Object> implements View.OnClickListener, MemberView {
    @BindView(R.id.tv_logout)
    TextView tv_logout;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_password)
    RelativeLayout rl_password;
    @BindView(R.id.rl_expend_pwd)
    RelativeLayout rl_expend_pwd;
    @BindView(R.id.rl_about)
    RelativeLayout rl_about;

    /**
     * No presenter is created for this screen.
     */
    @Override
    protected void initInject() {

    }

    @Override
    protected void initEventAndData() {

        tv_logout.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_password.setOnClickListener(this);
        rl_expend_pwd.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }


    @Override
    public void showError(String error) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                break;
            case R.id.rl_expend_pwd:
                Intent intent = new Intent(this, SettingExpendActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                Intent feedback = new Intent(this, FeedbackActivity.class);
                startActivity(feedback);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_password:
                Intent update = new Intent(this, UpdatePasswordActivity.class);
                startActivity(update);
                break;
            case R.id.tv_logout:
                // Nothing is cleared until the user confirms; the cancel button only closes the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定退出登录?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clears pushed notifications and removes the launcher icon badge count.
                        RongPushClient.clearAllNotifications(SettingActivity.this);
                        ShortcutBadger.removeCount(SettingActivity.this);
                        // Logs out of the IM client first, then removes both tokens from
                        // SharedPrefs.
                        RongIMClient.getInstance().logout();
                        SharedPrefs.remove("loma_token", "im_token");
                        Intent logoutIntent = new Intent(SettingActivity.this, LoginActivity.class);
                        logoutIntent.putExtra(LoginActivity.FROM_TYPE, LoginActivity.FROM_WELCOME);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // this one included, so the back button cannot return to signed-in
                        // screens.
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // An empty bundle is attached, so it adds no extras.
                        Bundle bundle = new Bundle();
                        logoutIntent.putExtras(bundle);
                        startActivity(logoutIntent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;
        }
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }


}
