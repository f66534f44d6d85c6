/*
 * Screen that holds a PasswordView linked to an ExpendPwdView and shows a toast when password
 * entry finishes. The back icon closes it.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.ShieldView;
import com.velvevel.im.presenter.PlaceholderPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.ExpendPwdView;
import com.velvevel.im.ui.widget.PasswordView;

public class SettingExpendActivity extends PresenterActivity<PlaceholderPresenter> implements View.OnClickListener, ShieldView {

    @BindView(R.id.passwordview)
    PasswordView passwordview;
    @BindView(R.id.expend_pwd_view)
    ExpendPwdView expend_pwd_view;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @Override
    protected void initInject() {
        mPresenter = new PlaceholderPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting_expend;
    }

    @Override
    protected void initEventAndData() {
        iv_back.setOnClickListener(this);
        // The two widgets are linked before the finish listener is set. How ExpendPwdView drives
        // PasswordView is decided inside those widgets.
        expend_pwd_view.setPasswordView(passwordview);
        passwordview.setOnFinishInput(new PasswordView.OnPasswordInputFinishListener() {
            @Override
            public void inputFinish(String pwdStr) {
                Toast.makeText(SettingExpendActivity.this, "密码输入完成", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }


    @Override
    public void showError(String error) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
