/*
 * Sends free-text feedback through the presenter. Submit rejects an empty field and otherwise
 * passes the text on. The presenter reports back through the loading-dialog, success and error
 * callbacks. Success shows a toast and closes the screen; an error only shows its message, so the
 * user can edit and resubmit.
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
import com.velvevel.im.presenter.FeedbackPresenter;
import com.velvevel.im.contract.SendContract;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends PresenterActivity<FeedbackPresenter> implements View.OnClickListener, SendContract.SendView {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.et_feedback)
    EditText et_feedback;

    /**
     * Created in initEventAndData; the presenter shows and hides it around the send.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new FeedbackPresenter();
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Only a completely empty field is rejected; whitespace-only text is sent as
                // typed.
                if(TextUtils.isEmpty(et_feedback.getText().toString())){
                    Toast.makeText(FeedbackActivity.this,"意见反馈内容不能空",Toast.LENGTH_SHORT).show();
                    return;
                }
                mPresenter.sendFeedback(et_feedback.getText().toString());
                break;
        }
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
    public void sendSuccess() {
        Toast.makeText(FeedbackActivity.this,"意见反馈提交成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showError(String error) {
        // The screen stays open on error, keeping the typed text for another try.
        Toast.makeText(FeedbackActivity.this, error, Toast.LENGTH_SHORT).show();
    }
}
