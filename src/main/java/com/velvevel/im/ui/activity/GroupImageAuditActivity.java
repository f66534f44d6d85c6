/*
 * Edits a group's image send type, chosen from three radio options stored as sendType 1, 2 or 3,
 * and saves it through ImageSendTypePresenter. initEventAndData reads the group id from the
 * intent, registers the radio listener and preselects the group's stored setting. Submitting sends
 * groupId and sendType to the presenter, whose setSendTypeSuccess callback posts
 * "refresh_group_list" on RxBus and closes the screen.
 */
package com.velvevel.im.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.contract.SendTypeContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.ImageSendTypePresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;

public class GroupImageAuditActivity extends PresenterActivity<ImageSendTypePresenter> implements View.OnClickListener, SendTypeContract.SendTypeView {
    public static final String GROUP_ID = "group_id";
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    private String groupId;
    /**
     * Value sent on submit: 1 for rb_nothing, 2 for rb_artificial, 3 for rb_auto.
     */
    private int sendType;
    private LoadingDialog loadingDialog;

    @Override
    protected void initInject() {
        mPresenter = new ImageSendTypePresenter();
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(GROUP_ID);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // The listener is registered before the preselection below, so the check calls there can
        // also update sendType.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_nothing:
                        Log.e("info", "onCheckedChanged: 1");
                        sendType = 1;
                        break;
                    case R.id.rb_artificial:
                        Log.e("info", "onCheckedChanged: 2");

                        sendType = 2;
                        break;
                    case R.id.rb_auto:
                        Log.e("info", "onCheckedChanged: 3");
                        sendType = 3;
                        break;
                }
            }
        });

        // Unknown send types fall back to the manual option
        GroupInfoBean groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, groupId);
        // Seeding sendType from the stored value means submitting without touching the radios
        // sends the current setting.
        sendType = groupInfoBean.getSendImageType();
        if (groupInfoBean.getSendImageType() == 1) {
            radio_group.check(R.id.rb_nothing);
        } else if (groupInfoBean.getSendImageType() == 2) {
            radio_group.check(R.id.rb_artificial);
        } else if (groupInfoBean.getSendImageType() == 3) {
            radio_group.check(R.id.rb_auto);
        } else {
            radio_group.check(R.id.rb_artificial);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Sends whatever sendType was last set; loading, success and errors come back
                // through the SendTypeView callbacks.
                mPresenter.setImageSendType(groupId, sendType);
                break;
        }
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void setSendTypeSuccess() {
        // The event is posted before finish, so subscribers are notified as this screen closes.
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
    protected int getContentView() {
        return R.layout.activity_group_image_audit;

    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
}
