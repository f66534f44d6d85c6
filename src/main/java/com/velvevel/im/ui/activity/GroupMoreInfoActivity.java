/*
 * Shows a read-only profile of one group: name, industry code, introduction and avatar. On start
 * it reads the group id extra and asks GroupDataPresenter2 for the group's data. responseGroupData
 * fills the text views and loads the avatar with Glide. The loading and error callbacks show the
 * dialog or a toast.
 */
package com.velvevel.im.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.contract.GroupDataContract;
import com.velvevel.im.presenter.GroupDataPresenter2;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupMoreInfoActivity extends PresenterActivity<GroupDataPresenter2> implements GroupDataContract.GroupDataView {
    public static final String GROUP_ID = "group_id";

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_group_intro)
    TextView tv_group_intro;
    @BindView(R.id.tv_group_vocation)
    TextView tv_group_vocation;

    private LoadingDialog loadingDialog;
    private String groupId;
    private GroupDataBean groupDataBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_more_info;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        // Created in initInject, and the fetch in initEventAndData uses it, so initInject must run
        // first.
        mPresenter = new GroupDataPresenter2();
    }

    @Override
    protected void initEventAndData() {
        // Built before the fetch, so showLoadingDialog has a dialog to show if it is called.
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(GROUP_ID);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null id from a missing extra is passed through unchanged.
        mPresenter.getGroupData(groupId);
    }

    @Override
    public void showError(String errorMsg) {
        // Shows the presenter's message as a short toast.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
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
    public void responseGroupData(GroupDataBean bean) {
        // Kept in a field but read only in this method; a null bean would throw on the first
        // getter.
        groupDataBean = bean;
        tv_group_name.setText(groupDataBean.getName());
        // The industry code is shown as-is, with no mapping to a display name.
        tv_group_vocation.setText(groupDataBean.getIndustryCode());
        tv_group_intro.setText(groupDataBean.getInformation());

        // Skipped for a null or empty path, leaving whatever the layout shows; otherwise the
        // placeholder appears until Glide finishes loading.
        if (!TextUtils.isEmpty(groupDataBean.getImgPath()))
            Glide.with(this).load(groupDataBean.getImgPath()).placeholder(R.mipmap.ic_head_nothing).into(iv_head);
    }
}
