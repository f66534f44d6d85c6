/*
 * Edits a group's introduction text and hands the saved value back to the screen that opened it.
 * The opener passes the group id and the current intro as extras. initEventAndData fills the
 * editor, keeps a remaining-character counter in step with typing and opens the keyboard shortly
 * after. Tapping save sends non-empty text to GroupIntroPresenter, and updateIntroSuccess returns
 * the new intro as a result and closes the screen.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.GroupIntroContract;
import com.velvevel.im.presenter.GroupIntroPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.StringUtils;

public class GroupIntroActivity extends PresenterActivity<GroupIntroPresenter> implements View.OnClickListener, GroupIntroContract.GroupIntroView {
    /**
     * Extra key for the incoming group id.
     */
    public static final String GROUP_ID = "group_id";
    /**
     * Key used both for the incoming intro extra and for the intro in the result intent.
     */
    public static final String GROUP_INTRO = "group_intro";

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.et_intro)
    EditText et_intro;
    @BindView(R.id.tv_number)
    TextView tv_number;

    private String groupId;
    private String groupIntro;
    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_intro;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new GroupIntroPresenter();
    }

    @Override
    protected void initEventAndData() {
        groupId = getIntent().getStringExtra(GROUP_ID);
        groupIntro = getIntent().getStringExtra(GROUP_INTRO);

        // Created here, so showLoadingDialog and dismissLoadingDialog rely on initEventAndData
        // having run first.
        loadingDialog = new LoadingDialog(this);

        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // Registered before the setText call below, so the prefilled intro also updates the
        // counter.
        et_intro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("info", "onTextChanged: " + s.length());
                // Shows 100 minus the current length as a string; for example, 30 characters
                // display "70", and the number drops below zero if the text runs past 100.
                tv_number.setText((100 - s.length()) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_intro.setText(groupIntro);
        if (!TextUtils.isEmpty(groupIntro)) {
            // Puts the cursor after the existing intro; skipped for a null or empty intro, so no
            // selection is requested past the text.
            et_intro.setSelection(groupIntro.length());
        }

        // Waits 200 ms on the main thread before toggling the soft keyboard, giving the window
        // time to lay out the editor first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StringUtils.showORhideSoftKeyboard(GroupIntroActivity.this);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Empty input never reaches the presenter; a toast says the intro can't be empty
                // instead. Whitespace-only text counts as non-empty and is sent.
                if (!TextUtils.isEmpty(et_intro.getText().toString())) {
                    mPresenter.updateGroupIntro(groupId, et_intro.getText().toString());
                } else {
                    Toast.makeText(this, "群聊简介内容不可空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void showError(String errorMsg) {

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
    public void updateIntroSuccess(String intro) {
        Toast.makeText(this, "群聊简介内容修改成功", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.putExtra(GROUP_INTRO, intro);
        // Result code 1002 carries the new intro under GROUP_INTRO; the caller must check for that
        // code to read it.
        setResult(1002, intent);

        finish();
    }
}
