/*
 * Shows and changes the group-wide mute for the group id passed in the intent. The presenter
 * fetches the current state on start and sends ban or unban requests as the switch is toggled;
 * results come back through the view callbacks. Every change the code makes to the switch itself
 * uses the no-event setter, so only a user's toggle sends a request.
 */
package com.velvevel.im.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;
import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.contract.BannedStatusContract;
import com.velvevel.im.presenter.GroupBanPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;

/**
 * Bans or unbans the whole group. The switch shows the server's state; a failed change flips it back.
 */
public class GroupBannedActivity extends PresenterActivity<GroupBanPresenter> implements BannedStatusContract.BannedStatusView, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.sb_banned)
    SwitchButton sb_banned;

    /**
     * Id of the group being managed, read from the intent extra named by
     * GroupManagerActivity.GROUP_ID.
     */
    private String groupId;
    private LoadingDialog loadingDialog;

    @Override
    protected void initInject() {
        mPresenter = new GroupBanPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_banned;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(GroupManagerActivity.GROUP_ID);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sb_banned.setOnCheckedChangeListener(this);
        // Loads the server state, which sets the switch without firing a request.
        mPresenter.getBannedStatus(groupId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means mute everyone; unchecked lifts the mute.
        if (isChecked) {
            mPresenter.bannedGroup(groupId);
        } else {
            mPresenter.cancleBannedGroup(groupId);
        }
    }

    @Override
    public void responseBannedStatus(BannedStatusBean banedStatusBean) {
        // Only an allBanned value of 1 counts as on; any other value shows the switch off.
        sb_banned.setCheckedImmediatelyNoEvent(banedStatusBean.getAllBanned() == 1);
    }

    @Override
    public void bannedSuccess() {
        Toast.makeText(this, "已开启全体禁言", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bannedError() {
        // A failed ban puts the switch back to off without sending an unban.
        sb_banned.setCheckedImmediatelyNoEvent(false);
    }

    @Override
    public void cancleBannedSuccess() {
        Toast.makeText(this, "已解除全体禁言", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancleBannedError() {
        // A failed unban puts the switch back to on without sending a ban.
        sb_banned.setCheckedImmediatelyNoEvent(true);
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
