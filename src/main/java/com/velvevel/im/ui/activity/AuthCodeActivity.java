/*
 * Collects an SMS verification code for the phone number passed in the starting Intent. Depending
 * on the flow type also passed in, it hands that code to the presenter to log in, reset the
 * password or register. The presenter reports back through the LoginView callbacks here. Countdown
 * ticks relabel the resend button and track isCountDown, codes from the resultSms callbacks are
 * filled into the code box, and the two loading dialogs are shown or hidden. A successful
 * registration chains into a password login, and startMainActivity opens the main screen.
 */
package com.velvevel.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;
import com.velvevel.im.R;
import com.velvevel.im.contract.LoginContract;
import com.velvevel.im.presenter.LoginPresenter3;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.AuthCodeEdit;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.ui.widget.LoadingDialog2;
import com.velvevel.im.until.utilcode.KeyboardUtils;

import java.util.HashMap;

public class AuthCodeActivity extends PresenterActivity<LoginPresenter3> implements View.OnClickListener, LoginContract.LoginView {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    @BindView(R.id.authcode)
    AuthCodeEdit authcode;


    /**
     * Intent extra keys that callers use to pass the flow type, phone number and password.
     */
    public static String FROM_TYPE = "from_type";
    public static String PHONE_NUM = "phone_num";
    public static String PASSWORD = "password";

    /**
     * Flow type values; initEventAndData and onSucess treat any value other than 0 and 1 as
     * registration.
     */
    public static int TYPE_CODE_LOGIN = 0;
    public static int TYPE_CHANGE_PWD = 1;
    public static int TYPE_REGIST = 2;

    private int fromType;
    private String phoneNum;
    private String password;

    private LoadingDialog loadingDialog;
    private LoadingDialog2 loginLoadingDialog;

    /**
     * True while the resend countdown runs; timeCountStart sets it, timeCountEnd clears it, and it
     * is passed to requestCode on each tap of the resend button.
     */
    private boolean isCountDown = false;

    @Override
    protected void initInject() {
        mPresenter = new LoginPresenter3();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_auth_code;
    }

    @Override
    protected void initEventAndData() {
        // A missing FROM_TYPE extra falls back to code login; the password is only used by the
        // reset and registration paths.
        fromType = getIntent().getIntExtra(FROM_TYPE, TYPE_CODE_LOGIN);
        phoneNum = getIntent().getStringExtra(PHONE_NUM);
        password = getIntent().getStringExtra(PASSWORD);

        loadingDialog = new LoadingDialog(this);
        loginLoadingDialog = new LoadingDialog2(this);

        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_phone.setText("+86 " + phoneNum);

        if (fromType == TYPE_CHANGE_PWD) {
            title.setText("找回密码");
        } else if (fromType == TYPE_CODE_LOGIN) {
            title.setText("验证码登录");
        } else {
            title.setText("注册");
        }

        // onSucess fires with the complete code; the keyboard is hidden first, then the same
        // three-way branch as the title picks the presenter call. Note that resetPassword takes
        // phone, code, password, while regist takes phone, password, code.
        authcode.setOnInputListener(new AuthCodeEdit.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onSucess(String code) {
                Log.i("info", "onInput: " + code);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(authcode.getEditView().getWindowToken(), 0);

                if (fromType == TYPE_CHANGE_PWD) {
                    mPresenter.resetPassword(phoneNum, code, password);
                } else if (fromType == TYPE_CODE_LOGIN) {
                    mPresenter.loginByCode(phoneNum, code);
                } else {
                    mPresenter.regist(phoneNum, password, code);
                }
            }
        });

        // Opening the keyboard is posted 200 ms later on a Handler rather than done here, so it
        // runs after this setup method has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(authcode.getEditView(), 2);
            }

        }, 200);

        // Starts the presenter countdown as soon as the screen opens; its progress arrives through
        // timeCountStart, timeCount and timeCountEnd below.
        mPresenter.countdown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // The current countdown flag is handed over with the number and flow type, so the
                // presenter can see whether a countdown is still running.
                mPresenter.requestCode(isCountDown, phoneNum, fromType);
                break;
            default:
        }
    }

    @Override
    public void timeCountStart() {
        isCountDown = true;
    }

    @Override
    public void timeCount(int time) {
        // Called with the remaining seconds, so 45 shows "(45s)" after the resend text.
        tv_get_code.setText("重新获取 (" + time + "s)");
        tv_get_code.setBackgroundResource(R.drawable.bg_all_round_login_btn_down);
    }

    @Override
    public void timeCountEnd() {
        isCountDown = false;
        // Restores the selector background and the plain resend label once counting stops.
        tv_get_code.setBackgroundResource(R.drawable.selector_login2);
        tv_get_code.setText("重新获取");
    }

    @Override
    public void resultSmsChangePwdCode(String code) {
        authcode.setAutoCode(code);
    }

    @Override
    public void resultSmsLoginCode(String code) {
        authcode.setAutoCode(code);
    }

    @Override
    public void resultSmsRegistCode(String code) {
        authcode.setAutoCode(code);
    }

    @Override
    public void showOrCloseDialog(boolean isShow) {
        if (isShow) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void resetPwdSuccess() {
        // Result code 1002 tells the calling activity the password was changed, before this screen
        // finishes.
        setResult(1002);

        showError("密码修改成功");

        finish();
    }

    @Override
    public void registSuccess() {
        showError("注册成功");

        // After registering, logs in with the same phone number and password that were used to
        // register.
        mPresenter.loginByPassword(phoneNum, password);
    }

    @Override
    public void showLoginDialog(boolean isShow) {
        if (isShow) {
            loginLoadingDialog.show();
        } else {
            loginLoadingDialog.dismiss();
        }
    }

    @Override
    public void startMainActivity() {
        HashMap<String, Object> map = new HashMap<>();
        // This event is sent only for the registration flow.
        if (fromType != TYPE_CODE_LOGIN && fromType != TYPE_CHANGE_PWD) {
            MobclickAgent.onEventObject(this, "__register", map);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from_login", true);
        // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task has the activities
        // above it removed and receives this intent through onNewIntent instead of being
        // recreated; the empty bundle adds no extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before the activity is torn down.
        KeyboardUtils.hideSoftInput(authcode);
        super.onDestroy();
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
}
