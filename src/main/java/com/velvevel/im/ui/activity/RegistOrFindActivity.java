/*
 * Runs one screen for either creating an account or resetting a forgotten password, picked by an
 * int extra read once at start. The user enters a phone number, asks for an SMS code, enters the
 * code and a password, and submits. Validation runs here, while the presenter does the requests
 * and drives the resend countdown. The presenter answers through the SmsRegisterView callbacks:
 * countdown ticks, auto-filled codes, success or error. Each answer updates the views, and the
 * success callbacks also close the screen.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.velvevel.im.R;
import com.velvevel.im.contract.SmsRegisterContract;
import com.velvevel.im.presenter.RegisterPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;

import java.util.regex.Pattern;

/**
 * @ description : 注册页面 && 忘记密码页面
 */
public class RegistOrFindActivity extends PresenterActivity<RegisterPresenter> implements View.OnClickListener, SmsRegisterContract.SmsRegisterView{

    /**
     * SHOW_STYLE is the intent extra key callers set to SHOW_REGIST (0) or SHOW_FIND (1); any
     * value other than SHOW_REGIST is handled as the reset-password mode.
     */
    public final static String SHOW_STYLE = "show_style";
    public final static int SHOW_REGIST = 0;
    public final static int SHOW_FIND = 1;

    @BindView(R.id.title)
    TextView title ;
    @BindView(R.id.tv_submit)
    TextView tv_submit ;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code ;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement ;
    @BindView(R.id.iv_back)
    ImageView iv_back ;
    @BindView(R.id.et_account)
    EditText et_account ;
    @BindView(R.id.et_password)
    EditText et_password ;
    @BindView(R.id.et_code)
    EditText et_code ;
    @BindView(R.id.iv_line_code)
    ImageView iv_line_code ;

    /**
     * Shown just before a register or reset request; registSuccess, resetPwdSuccess and showError
     * dismiss it.
     */
    private LoadingDialog loadingDialog ;

    /**
     * Fixed in initEventAndData; it picks the titles, whether the agreement link shows, the code
     * purpose argument and which submit request is sent.
     */
    private int showType ;
    /**
     * Set only by the timeCountStart and timeCountEnd callbacks; while true, taps on the get-code
     * button are ignored.
     */
    private boolean isCountDown = false ;
    @Override
    protected int getContentView() {
        return R.layout.activity_regist_or_find;
    }

    @Override
    protected void initInject() {
        mPresenter = new RegisterPresenter() ;
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this) ;
        // When the extra is missing, the screen opens in registration mode.
        showType =  getIntent().getIntExtra(SHOW_STYLE, SHOW_REGIST);
        tv_submit.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The line under the code field turns blue while the field has focus and grey when it
        // loses it.
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    iv_line_code.setBackgroundColor(getResources().getColor(R.color.blue_7AAEFA));
                }else {
                    iv_line_code.setBackgroundColor(getResources().getColor(R.color.grey_EEEEEE));
                }
            }
        });
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, not that the characters are digits; at exactly
                // 11 characters the get-code label turns blue, otherwise grey.
                if (s.length() == 11){
                    tv_get_code.setTextColor(getResources().getColor(R.color.blue_7AAEFA));
                }else {
                    tv_get_code.setTextColor(getResources().getColor(R.color.black_666666));
                }
                // Any edit to the number wipes the password and code fields, so values typed for
                // an earlier number are not submitted with a new one.
                et_password.setText("");
                et_code.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 判断删除密码
        et_password.addTextChangedListener(new TextWatcher() {

            // Lengths before and after each edit, compared to detect deletions.
            int oldCount = 0 ;
            int newCount = 0 ;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldCount = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newCount = s.length() ;
                // Any shortening clears the whole password: deleting one character of "abc123"
                // leaves an empty field, not "abc12". The nested change caused by setText sees 5
                // shrink to 0 and clears again; the next nested change sees 0 to 0 and stops.
                if (oldCount > newCount){
                    et_password.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // In registration mode the agreement text gets a clickable, bold, non-underlined link that
        // opens AgreementActivity; reset mode hides that text.
        if (showType == SHOW_REGIST){
            title.setText("注册");
            tv_submit.setText("注册");
            Link link = new Link("《用户注册与隐私协议》")
                    .setTextColor(Color.parseColor("#1499FF"))
                    .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                    .setUnderlined(false)
                    .setBold(true)
                    .setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String text) {
                            Intent intent = new Intent(RegistOrFindActivity.this, AgreementActivity.class);
                            startActivity(intent);
                        }
                    });
            LinkBuilder.on(tv_agreement)
                    .addLink(link)
                    .build();
        }else {
            title.setText("忘记密码");
            tv_submit.setText("确认");
            tv_agreement.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // Repeated taps during a running countdown send no new request.
                if (isCountDown) return;
                // Same rule as the colour change: exactly 11 characters, with no digit check.
                if (TextUtils.isEmpty(et_account.getText().toString())||et_account.getText().toString().length() != 11){
                    Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown is started before the code request is sent, and focus moves to the
                // code field so the user can type it straight away.
                mPresenter.countdown();
                et_code.requestFocus();
                // The second argument is 1 for registration and 3 for password reset.
                if (showType == SHOW_REGIST) {
                    mPresenter.requestAuthCode(et_account.getText().toString(), 1);
                }else {
                    mPresenter.requestAuthCode(et_account.getText().toString(), 3);
                }
                break;
            case R.id.tv_submit:
                // Checks run in order (phone, then code, then password); the first failure shows
                // its toast and returns before the dialog is shown.
                if (TextUtils.isEmpty(et_account.getText().toString())||et_account.getText().toString().length() != 11){
                    Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkPassword()){
                    Toast.makeText(this, "请输入6-20位字母数字组合的密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog.show();
                if (showType == SHOW_REGIST) {
                    mPresenter.regist(et_account.getText().toString(), et_password.getText().toString(), et_code.getText().toString());
                }else {
                    // The argument order differs from regist: account, code, password here;
                    // account, password, code there.
                    mPresenter.resetPassword(et_account.getText().toString(), et_code.getText().toString(), et_password.getText().toString());
                }
                break;
        }
    }

    /**
     * 检查密码是否合法
     */
    private boolean checkPassword() {
        // Accepts 6 to 20 characters made only of ASCII letters and digits, with at least one of
        // each.
        if (TextUtils.isEmpty(et_password.getText().toString())){
            return false ;
        }
        if (et_password.getText().toString().length() < 6||et_password.getText().toString().length() > 20){
            return false ;
        }
        // The lookaheads require a letter and a digit somewhere. For example, "abc123" passes,
        // "abcdef" fails with no digit, and "abc_12" fails because of the underscore.
        return Pattern.matches("^(?=.*[a-zA-Z]+)(?=.*[0-9]+)[a-zA-Z0-9]+$",et_password.getText().toString());
    }

    /**
     * On success the dialog is dismissed, a toast shows, and the screen closes.
     */
    @Override
    public void registSuccess() {
        loadingDialog.dismiss();
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void resetPwdSuccess() {
        loadingDialog.dismiss();
        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Called by the presenter when the resend timer begins.
     */
    @Override
    public void timeCountStart() {
        isCountDown = true ;
    }

    /**
     * Called once per tick with the seconds left. It re-applies the blue colour because the
     * account watcher may have set the label grey during the countdown.
     */
    @Override
    public void timeCount(int second) {
        tv_get_code.setTextColor(getResources().getColor(R.color.blue_7AAEFA));
        tv_get_code.setText(second + "s后重发");
    }

    /**
     * Re-enables code requests and restores the label text; the label colour is left as it was.
     */
    @Override
    public void timeCountEnd() {
        isCountDown = false ;
        tv_get_code.setText("获取验证码");
    }

    /**
     * The presenter can hand back the code itself, which is written into the code field; this does
     * not trigger the account watcher, so nothing else is cleared.
     */
    @Override
    public void resultSmsRegistCode(String code) {
        et_code.setText(code);
    }

    @Override
    public void resultSmsUpdatePwdCode(String code) {
        et_code.setText(code);
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    /**
     * Dismisses the loading dialog whether or not it is showing, then toasts the message from the
     * presenter.
     */
    @Override
    public void showError(String error) {
        loadingDialog.dismiss();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
