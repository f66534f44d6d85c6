/*
 * Account-unlock screen with a back button and a code-entry row. Tapping the row opens an input
 * popup, and the confirmed text is shown in a toast.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.CreateView;
import com.velvevel.im.presenter.GroupQRPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class UnlockAccountActivity extends PresenterActivity<GroupQRPresenter> implements View.OnClickListener, CreateView {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_code)
    RelativeLayout rl_code;
    @BindView(R.id.tv_unlock)
    TextView tv_unlock;

    @Override
    protected void initInject() {
        mPresenter = new GroupQRPresenter();
    }

    @Override
    protected void initEventAndData() {
        // All three views route to onClick, which dispatches on the view id.
        iv_back.setOnClickListener(this);
        rl_code.setOnClickListener(this);
        tv_unlock.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_code:
                // autoOpenSoftInput raises the keyboard as soon as the popup shows, so the user
                // can type the code at once.
                new XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .isRequestFocus(false)
                        .asInputConfirm("请输入兑换码", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // The entered code is only echoed back in a toast; an empty entry
                                // is shown as it is.
                                Toast.makeText(UnlockAccountActivity.this, text, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_unlock_account;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String errorMsg) {

    }
}
