/*
 * Phone-number entry screen for logging in with a verification code. It checks the typed number,
 * asks AuthCodePresenter to send a code, and on success opens AuthCodeActivity with that number.
 * The presenter is created in initInject and the views are bound before initEventAndData wires the
 * listeners. The presenter reports back through the AuthCodeSuccessView callbacks for success,
 * errors and the loading dialog.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.AuthCodeSuccessContract;
import com.velvevel.im.presenter.AuthCodePresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.utilcode.KeyboardUtils;

/**
 *  验证码登录
 */
public class CodeLoginActivity extends PresenterActivity<AuthCodePresenter> implements View.OnClickListener ,AuthCodeSuccessContract.AuthCodeSuccessView{

    @BindView(R.id.iv_back)  ImageView iv_back;
    @BindView(R.id.et_account)  EditText et_account;
    @BindView(R.id.tv_next)  TextView tv_next;

    private LoadingDialog loadingDialog; //加载框

    @Override
    protected int getContentView() {
        return R.layout.activity_code_login;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new AuthCodePresenter();
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // Focus is set at once, but the keyboard request is posted 200 ms later on a Handler tied
        // to the calling main thread.
        et_account.requestFocus();
        et_account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    tv_next.performClick();
                }
                // Returning false leaves the action unconsumed, so the editor's own handling still
                // follows the simulated click.
                return false;
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(et_account);
            }
        },200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:  //左上角返回
                finish();
                break;
            case R.id.tv_next: //下一步
                KeyboardUtils.hideSoftInput(et_account);
                // Accepts only input of exactly 11 characters. A 10-character entry shows the
                // error toast and no request is sent. Characters are not checked to be digits
                // here.
                if (TextUtils.isEmpty(et_account.getText().toString()) || et_account.getText().toString().length() != 11){
                    showError("请输入正确手机号码");
                    return;
                }
                mPresenter.requestAuthCode(et_account.getText().toString(), 2);
                break;
        }
    }

    /**
     *
     * 获取验证码成功.
     */
    @Override
    public void resultAuthCodeSuccess() {
        // The number is read again from the field at this moment, so any edit made after the
        // request went out is what gets passed on.
        Intent intent = new Intent(this,AuthCodeActivity.class);
        intent.putExtra(AuthCodeActivity.FROM_TYPE,AuthCodeActivity.TYPE_CODE_LOGIN);
        intent.putExtra(AuthCodeActivity.PHONE_NUM,et_account.getText().toString());
        startActivity(intent);
    }

    /**
     * 显示加载框或者隐藏
     */
    @Override
    public void showOrCloseDialog(boolean isShow) {
        // Driven by the presenter: true shows the shared LoadingDialog created in
        // initEventAndData, false dismisses it.
        if (isShow){
            loadingDialog.show();
        }else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
