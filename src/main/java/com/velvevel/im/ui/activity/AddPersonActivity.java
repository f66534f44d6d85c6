package com.velvevel.im.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.contract.InviteMemberContract;
import com.velvevel.im.presenter.AddPersonPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;

import java.math.BigDecimal;

/**
 * Adds one person by phone and name: the server makes sure the account exists (and texts the welcome),
 * answering its user id, which is then invited into the group.
 */
public class AddPersonActivity extends PresenterActivity<AddPersonPresenter> implements InviteMemberContract.InviteMemberView, View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_welcome)
    EditText et_welcome;
    @BindView(R.id.tv_add)
    TextView tv_add;

    private String groupId;
    private boolean isFromManager;
    private LoadingDialog loadingDialog;

    @Override
    protected void initInject() {
        mPresenter = new AddPersonPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_add_person;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(ContactsActivity.GROUP_ID);
        isFromManager = getIntent().getBooleanExtra(ContactsActivity.IS_FROM_MANAGER, true);
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                String phone = et_phone.getText().toString().trim();
                if (!phone.matches("1[0-9]{10}")) {
                    showError("请输入正确手机号码");
                    return;
                }
                mPresenter.addPerson(phone, et_name.getText().toString().trim(), et_welcome.getText().toString().trim());
                break;
        }
    }

    /**
     * userId is the server's data: the id as a JSON number (a Double after Gson) or a string.
     */
    @Override
    public void addSuccess(Object userId) {
        mPresenter.invitePerson(Integer.parseInt(groupId), new BigDecimal(String.valueOf(userId)).intValue() + "");
    }

    @Override
    public void inviteSuccess() {
        // A manager's invite joins at once; a member's waits for a manager's approval.
        Toast.makeText(this, isFromManager ? "成功添加群成员" : "邀请已发送，等待管理员审核", Toast.LENGTH_SHORT).show();
        // The group list reloads the members into the database, then posts "refresh_person_list".
        RxBus.getDefault().post("refresh_group_list");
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
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
