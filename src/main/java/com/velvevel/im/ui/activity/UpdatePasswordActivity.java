/*
 * Collects the old password and a new one typed twice, checks them on screen, and only then asks
 * the presenter to change the password. The presenter drives the loading dialog and reports back
 * through updatePasswordSuccess or showError.
 */
package com.velvevel.im.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.PasswordContract;
import com.velvevel.im.presenter.PasswordPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.StringUtils;

/**
 * Changes the login password: the old one, then the new one twice.
 */
public class UpdatePasswordActivity extends PresenterActivity<PasswordPresenter> implements View.OnClickListener, PasswordContract.PasswordView2 {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_old_password)
    EditText et_old_password;
    @BindView(R.id.et_new_password)
    EditText et_new_password;
    @BindView(R.id.et_confirm_password)
    EditText et_confirm_password;
    @BindView(R.id.tv_submit)
    TextView tv_submit;

    private LoadingDialog loadingDialog;

    @Override
    protected void initInject() {
        mPresenter = new PasswordPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_update_password;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the submit button use this listener, so any click that is not
        // back is treated as submit.
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        String oldPwd = et_old_password.getText().toString();
        String newPwd = et_new_password.getText().toString();
        // Checks run in order and stop at the first failure: an empty old password, a new password
        // that StringUtils.checkPassword rejects, then a confirmation that differs. The
        // confirmation is compared with equals, so case and spaces count.
        if (TextUtils.isEmpty(oldPwd)) {
            showError("请输入原密码");
        } else if (!StringUtils.checkPassword(newPwd)) {
            showError("请输入6~20位字母数字组合的密码");
        } else if (!newPwd.equals(et_confirm_password.getText().toString())) {
            showError("两次密码不一致");
        } else {
            mPresenter.updatePassword(oldPwd, newPwd);
        }
    }

    @Override
    public void updatePasswordSuccess() {
        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
        // The screen closes only on success; after a failed request the typed values stay for
        // another try.
        finish();
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
