/*
 * Handles sign in with account and password. On start it logs out of RongIMClient, fills in the
 * last saved account, and raises the soft keyboard on the first empty field. The from_type extra
 * picks an alert or which of the back and register controls shows. The login tap passes the raw
 * texts to LoginPresenter.checklogin, and the presenter reports back through showOrCloseDialog,
 * showError and startMainActivity, the last one replacing this screen with MainActivity. Editing
 * the account, or deleting any character of the password, empties the password field.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.MainContract;
import com.velvevel.im.presenter.LoginPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog2;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.utilcode.KeyboardUtils;

import io.rong.imlib.RongIMClient;

public class LoginActivity extends PresenterActivity<LoginPresenter> implements View.OnClickListener, MainContract.MainView {

    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_code_login)
    TextView tv_code_login;
    @BindView(R.id.tv_forget_password)
    TextView tv_forget_password;
    @BindView(R.id.tv_regist)
    TextView tv_regist;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.rl_password)
    RelativeLayout rl_password;
    @BindView(R.id.cb_pwd)
    CheckBox cb_pwd;
    private LoadingDialog2 loadingDialog;
    /**
     * Values of the FROM_TYPE extra: 0 and 10 show alerts, 1 and 2 switch the back and register
     * controls, and the default -1 matches none.
     */
    public static final int TYPE_OFFLINE_BY_OTHER_CLIENT = 0;
    public static final int TYPE_TOKEN_EXPIRE = 10;
    public static final String FROM_TYPE = "from_type";
    private int fromType = -1;
    public static int FROM_WELCOME = 1;
    public static int FROM_REGIST = 2;


    @Override
    protected void initInject() {
        mPresenter = new LoginPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initEventAndData() {
        fromType = getIntent().getIntExtra(FROM_TYPE, -1);
        // Ends any current IM session so the next login starts fresh.
        RongIMClient.getInstance().logout();
        loadingDialog = new LoadingDialog2(this);
        tv_login.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_code_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation moves the cursor, so it is put back at the end
                    // of the text.
                    et_password.setSelection(et_password.length());
                } else {
                    //否则隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                }
            }
        });

        // A saved account fills the account field and the keyboard goes to the password instead.
        if (!TextUtils.isEmpty(SharedPrefs.getString("account_history", ""))) {
            et_account.setText(SharedPrefs.getString("account_history", ""));
            timerShowKeyBoard(et_password);
        } else {
            timerShowKeyBoard(et_account);
        }

        // Compares the length before and after each change: any shortening, for example 5
        // characters down to 4, empties the whole field. The setText call re-enters the watcher
        // once, and that pass sees 4 then 0 and empties an already empty field.
        et_password.addTextChangedListener(new TextWatcher() {

            int oldCount;
            int newCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldCount = s.length();
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newCount = s.length();
                if (oldCount > newCount) {
                    et_password.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any edit to the account clears the password; it is added after the saved account is set,
        // so that prefill does not trigger it.
        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               et_password.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action acts like tapping login; returning false leaves the
                // default handling in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        tv_login.performClick();
                        break;
                }
                return false;
            }
        });
        // Only one branch runs: 0 and 10 show a message, welcome hides back and shows register,
        // register does the reverse.
        if (fromType == TYPE_OFFLINE_BY_OTHER_CLIENT) {
            showAlertDialog("您的账号已在其他设备上登录！");
        } else if (fromType == FROM_WELCOME) {
            iv_back.setVisibility(View.GONE);
            tv_regist.setVisibility(View.VISIBLE);
        } else if (fromType == FROM_REGIST) {
            iv_back.setVisibility(View.VISIBLE);
            tv_regist.setVisibility(View.GONE);
        } else if (fromType == TYPE_TOKEN_EXPIRE) {
            showAlertDialog("您的账号token已过期，请重新登录！");
        }
    }

    /**
     * Waits 200 ms before asking for the keyboard; the Handler is created on the calling thread,
     * the UI thread here.
     */
    private void timerShowKeyBoard(final View v){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showSoftInput(v);
            }
        }, 200);
    }

    private void showAlertDialog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The texts are passed as typed, with no check here; validation and feedback come
                // through the MainView callbacks.
                mPresenter.checklogin(et_account.getText().toString(), et_password.getText().toString());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_regist:
                Intent intent = new Intent(this, RegistActivity.class);
                // Tells RegistActivity it was opened from login.
                intent.putExtra(RegistActivity.TYPE_FROM, RegistActivity.FROM_LOGIN);
                startActivity(intent);
                break;
            case R.id.tv_code_login:
                startActivity(new Intent(this, CodeLoginActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void showOrCloseDialog(boolean isShow) {
        if (isShow) {
            // Prevents calling show twice when the presenter asks for the dialog again while it is
            // visible.
            if (loadingDialog.isShowing()) return;
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from_login", true);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and closes screens
        // above it; finish then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
