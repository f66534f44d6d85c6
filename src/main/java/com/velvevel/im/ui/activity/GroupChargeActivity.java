/*
 * Lets the group owner choose free or charged membership and enter a fee, prefilled from the
 * cached group record. The selected radio button enables or disables the fee field. Saving
 * validates the fee and passes the type, the fee text and the numeric group id to the presenter.
 * On success it asks the app to reload group data and closes.
 */
package com.velvevel.im.ui.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.contract.SettingContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.GroupChargePresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.DecimalInputFilter;
import com.velvevel.im.until.RxBus;

import java.math.BigDecimal;

/**
 * The owner sets the group's monthly fee: type 0 free (fee 0) or 1 charged, with the fee in yuan.
 */
public class GroupChargeActivity extends PresenterActivity<GroupChargePresenter> implements SettingContract.SettingView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rg_type)
    RadioGroup rg_type;
    @BindView(R.id.et_fee)
    EditText et_fee;
    @BindView(R.id.tv_save)
    TextView tv_save;

    /**
     * Group id string from the intent; saving parses it as an int, so it must be numeric.
     */
    private String groupId;
    private LoadingDialog loadingDialog;

    @Override
    protected void initInject() {
        mPresenter = new GroupChargePresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_charge;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(GroupManagerActivity.GROUP_ID);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Registered before the check call below, so that first check already sets whether the fee
        // field is editable.
        rg_type.setOnCheckedChangeListener(this);

        // The current fee comes from the cached group.
        GroupInfoBean group = GroupInfoDao.getGroupInfoByTargetId(this, groupId);
        // A group missing from the cache counts as free.
        double fee = group == null ? 0 : group.getDefaultMembershipFee();
        if (fee > 0) {
            // Worked example: a cached fee of 30.0 shows as "30" and 12.50 as "12.5", with no
            // trailing zeros or exponent notation.
            et_fee.setText(BigDecimal.valueOf(fee).stripTrailingZeros().toPlainString());
        }
        // Installed after the prefilled text, so only what the user types afterwards passes
        // through the decimal filter.
        et_fee.setFilters(new InputFilter[]{new DecimalInputFilter()});
        rg_type.check(fee > 0 ? R.id.rb_charge : R.id.rb_free);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The fee field is editable only while the charged option is selected. A free group keeps
        // any text already there but still sends "0".
        et_fee.setEnabled(checkedId == R.id.rb_charge);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                boolean charge = rg_type.getCheckedRadioButtonId() == R.id.rb_charge;
                // Free sends fee "0" with type 0; charged sends the trimmed text with type 1, so
                // "12.5" gives setGroupCharge(1, "12.5", id).
                String fee = charge ? et_fee.getText().toString().trim() : "0";
                // A charged group needs a fee above zero; an empty field or 0 stops here with a
                // toast.
                if (charge && (fee.isEmpty() || Double.parseDouble(fee) <= 0)) {
                    showError("请输入正确的金额");
                    return;
                }
                mPresenter.setGroupCharge(charge ? 1 : 0, fee, Integer.parseInt(groupId));
                break;
        }
    }

    @Override
    public void settingSuccess() {
        Toast.makeText(this, "群聊收费设置成功", Toast.LENGTH_SHORT).show();
        // Reloads the cached groups, which carry the fee.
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
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
