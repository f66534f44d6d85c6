/*
 * Registration screen with two modes that tv_change switches between. In phone mode the phone
 * number and both passwords go to LoginPresenter2.requestAuthCode, and on success
 * resultAuthCodeSuccess moves on to AuthCodeActivity. In username mode a captcha image is fetched
 * first, then the name, passwords, typed code and image token go to registAccount. The presenter
 * answers through the AuthCodeView callbacks here, which show dialogs, errors or the captcha
 * image, or open MainActivity after success. isPhoneRegist is the mode flag that the register
 * click reads, and verifyCode changes only when a captcha image decodes.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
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

import com.umeng.analytics.MobclickAgent;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.velvevel.im.R;
import com.velvevel.im.contract.AuthCodeContract;
import com.velvevel.im.presenter.LoginPresenter2;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.ui.widget.LoadingDialog2;
import com.velvevel.im.until.utilcode.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends PresenterActivity<LoginPresenter2> implements View.OnClickListener, AuthCodeContract.AuthCodeView {

    /**
     * Where the screen was opened from, read from the TYPE_FROM extra in initEventAndData; it
     * decides whether the back arrow or the login link is shown.
     */
    private int typeFrom;

    /**
     * Intent extra key holding FROM_LOGIN or FROM_WELCOME.
     */
    public static String TYPE_FROM = "type_from";
    public static int FROM_LOGIN = 1;
    //从引导页面
    public static int FROM_WELCOME = 0;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.et_user_account)
    EditText et_user_account;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password2)
    EditText et_password2;
    @BindView(R.id.et_authcode)
    EditText et_authcode;
    @BindView(R.id.cb_pwd)
    CheckBox cb_pwd;
    @BindView(R.id.cb_pwd2)
    CheckBox cb_pwd2;
    @BindView(R.id.tv_regist)
    TextView tv_regist;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_change)
    TextView tv_change;
    @BindView(R.id.iv_authcode)
    ImageView iv_authcode;
    @BindView(R.id.rl_account)
    RelativeLayout rl_account;
    @BindView(R.id.rl_user_account)
    RelativeLayout rl_user_account;
    @BindView(R.id.rl_authcode)
    RelativeLayout rl_authcode;

    /**
     * True for phone registration, false for username registration; tv_change flips it and the
     * register click uses it to pick requestAuthCode or registAccount.
     */
    private boolean isPhoneRegist = true;
    /**
     * Driven by showLoginDialog, while loadingDialog is driven by showOrCloseDialog; the presenter
     * decides which one to show.
     */
    private LoadingDialog2 loginLoadingDialog;
    private LoadingDialog loadingDialog;

    /**
     * Token of the captcha image on screen, passed unchanged to registAccount. It takes the
     * pending request's token only when that request's image arrives.
     */
    private String verifyCode;
    /**
     * Token of the latest captcha request, made from the current time in milliseconds; it is
     * copied into verifyCode only if the matching image decodes, so a failed load leaves the
     * previous token in use.
     */
    private String pendingVerifyCode;
    /**
     * Decoded captcha image shown in iv_authcode; the reference is dropped in onDestroy.
     */
    private Bitmap authTextBitmap;


    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initInject() {
        mPresenter = new LoginPresenter2();
    }

    @Override
    protected void initEventAndData() {

        // A missing extra falls back to FROM_WELCOME, which shows the login link and hides the
        // back arrow.
        typeFrom = getIntent().getIntExtra(TYPE_FROM, FROM_WELCOME);
        loadingDialog = new LoadingDialog(this);
        loginLoadingDialog = new LoadingDialog2(this);

        if (typeFrom == FROM_LOGIN) {
            tv_login.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        } else {
            tv_login.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);

        }

        tv_login.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        iv_authcode.setOnClickListener(this);

        // Any edit to the phone field wipes both password fields, so passwords are not kept across
        // a changed number; once the trimmed text reaches 11 characters the keyboard is raised for
        // the password field.
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_password.setText("");
                et_password2.setText("");
                if (et_account.getText().toString().trim().length() == 11) {
                    KeyboardUtils.showSoftInput(RegistActivity.this.et_password);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any deletion clears the whole field: beforeTextChanged stores the old length and
        // onTextChanged compares it with the new one. Example: deleting one character from "abcd"
        // gives 4 > 3, so the field is set empty; that setText runs the watcher again with 3 > 0
        // and sets empty once more, and the next pass sees 0 > 0 false, which ends the recursion.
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
        // Same clear-on-delete rule as et_password, applied to the confirmation field.
        et_password2.addTextChangedListener(new TextWatcher() {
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
                    et_password2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Done on the confirmation field submits like the register button, and returning false
        // lets the keyboard's own handling continue. tv_change sets this field's IME action to
        // NEXT in username mode, sending focus to the code field instead, and back to DONE in
        // phone mode.
        et_password2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tv_regist.performClick();
                }
                return false;
            }
        });

        // In username mode the captcha field is the last input, so Done here submits.
        et_authcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tv_regist.performClick();
                }
                return false;
            }
        });

        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Keeps the cursor at the end of the text after the display change.
                    et_password.setSelection(et_password.length());
                } else {
                    //否则隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                }
            }
        });

        cb_pwd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    et_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password2.setSelection(et_password2.length());
                } else {
                    //否则隐藏密码
                    et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password2.setSelection(et_password2.length());
                }
            }
        });

        // Turns the agreement text in tv_agreement into a bold, non-underlined link that opens
        // AgreementActivity; LinkBuilder matches the link string against the view's text.
        Link link = new Link("《用户注册与隐私协议》").setTextColor(Color.parseColor("#1499FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setUnderlined(false).setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        Intent intent = new Intent(RegistActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }
                });


        LinkBuilder.on(tv_agreement).addLink(link).build();
        // Raises the keyboard on the phone field half a second after setup.
        timerShowKeyBoard(et_account, 500);
    }

    /**
     * Shows the soft keyboard for view after timer milliseconds; new Handler() posts to the
     * calling thread's looper, here the UI thread.
     */
    private void timerShowKeyBoard(final View view, int timer) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showSoftInput(view);
            }

        }, timer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(LoginActivity.FROM_TYPE, LoginActivity.FROM_REGIST);
                startActivity(intent);
                break;
            case R.id.tv_regist:
                // Phone mode only requests an auth code here, and registration continues in
                // AuthCodeActivity after resultAuthCodeSuccess. Username mode registers directly,
                // passing verifyCode, the token of the captcha image on screen.
                if (isPhoneRegist) {
                    mPresenter.requestAuthCode(et_account.getText().toString(), et_password.getText().toString(), et_password2.getText().toString(), 1);
                } else {
                    mPresenter.registAccount(et_user_account.getText().toString(), et_password.getText().toString(), et_password2.getText().toString(), et_authcode.getText().toString(), verifyCode);
                }
                break;
            case R.id.tv_change:
                // Mode switch: hides the keyboard and clears the name, phone and password fields
                // before swapping which rows are visible.
                if (KeyboardUtils.isSoftInputVisible(RegistActivity.this)) {
                    KeyboardUtils.hideSoftInput(RegistActivity.this);
                }
                et_user_account.setText("");
                et_account.setText("");
                et_password.setText("");
                et_password2.setText("");

                // Switching to username mode also fetches a fresh captcha image and routes Next
                // from the confirmation field to the code field.
                if (isPhoneRegist) {
                    isPhoneRegist = false;
                    rl_account.setVisibility(View.GONE);
                    rl_user_account.setVisibility(View.VISIBLE);
                    rl_authcode.setVisibility(View.VISIBLE);
                    tv_change.setText("手机号注册");
                    et_user_account.setFocusable(true);
                    et_user_account.setFocusableInTouchMode(true);
                    et_user_account.requestFocus();
                    timerShowKeyBoard(et_user_account, 800);
                    et_password2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    et_password2.setNextFocusDownId(R.id.et_authcode);
                    refreshTextAuthCode();
                } else {
                    isPhoneRegist = true;
                    rl_account.setVisibility(View.VISIBLE);
                    rl_user_account.setVisibility(View.GONE);
                    rl_authcode.setVisibility(View.GONE);
                    tv_change.setText("用户名注册");
                    et_account.setFocusable(true);
                    et_account.setFocusableInTouchMode(true);
                    et_account.requestFocus();
                    timerShowKeyBoard(et_account, 800);
                    // Back in phone mode, Done on the confirmation field submits again.
                    et_password2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }

                break;
            case R.id.iv_authcode:
                refreshTextAuthCode();
                break;
            default:
                break;

        }

    }

    private void refreshTextAuthCode() {
        // The timestamp string is this request's token; a call at 1000 ms sends "1000".
        pendingVerifyCode = System.currentTimeMillis() + "";
        mPresenter.requestTextAuthCode(pendingVerifyCode);
    }

    @Override
    public void resultAuthCodeSuccess() {
        // Called after a successful code request in phone mode; the phone number and password are
        // read from the fields at this moment and passed as extras.
        Intent intent = new Intent(this, AuthCodeActivity.class);
        intent.putExtra(AuthCodeActivity.FROM_TYPE, AuthCodeActivity.TYPE_REGIST);
        intent.putExtra(AuthCodeActivity.PHONE_NUM, et_account.getText().toString());
        intent.putExtra(AuthCodeActivity.PASSWORD, et_password.getText().toString());
        startActivity(intent);
    }

    @Override
    public void resutTextAuthCodeSuccess(String resultStrBitMap) {
        // Line breaks are stripped and spaces turned into '+' before Base64 decoding, since '+' is
        // in the Base64 alphabet and space is not; for example "ab c" becomes "ab+c".
        resultStrBitMap = resultStrBitMap.replaceAll("\n", "");
        resultStrBitMap = resultStrBitMap.replaceAll(" ", "+");
        // Malformed Base64 throws and is only logged, and bytes that are not a valid image give a
        // null bitmap; in both cases the old image and verifyCode stay.
        try {
            byte[] imgBytes = Base64.decode(resultStrBitMap, Base64.DEFAULT);
            authTextBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            if (authTextBitmap != null) {
                iv_authcode.setImageBitmap(authTextBitmap);
                // The token is committed only together with its image, so registAccount sends the
                // token that belongs to the picture shown.
                verifyCode = pendingVerifyCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOrCloseDialog(boolean showOrClose) {
        if (showOrClose) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoginDialog(boolean showOrClose) {
        if (showOrClose) {
            loginLoadingDialog.show();
        } else {
            loginLoadingDialog.dismiss();
        }
    }

    @Override
    public void startMainActivity(String userName) {
        // Registration analytics event keyed by the user name, sent through MobclickAgent before
        // leaving the screen.
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("userid", userName);
        MobclickAgent.onEvent(this, "__register", userInfo);

        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from_login", true);
        // If MainActivity is already in the task, CLEAR_TOP with SINGLE_TOP reuses it and finishes
        // the activities above it, such as this screen, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
        super.onDestroy();
        // Drops the reference to the captcha bitmap when the screen is destroyed.
        if (authTextBitmap != null) {
            authTextBitmap = null;
        }
    }
}
