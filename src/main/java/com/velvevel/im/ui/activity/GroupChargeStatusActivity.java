/*
 * Lists each group member's payment state for the group id in the intent and lets the owner send a
 * payment reminder. The presenter loads the list when the screen opens and answers through
 * responsePayStatus. The reminder button calls informPay, and a toast follows its success
 * callback. The adapter and the activity share one list object, which is updated in place.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.bean.GroupMemberPayStatusBean;
import com.velvevel.im.contract.PayStatusContract;
import com.velvevel.im.presenter.GroupPayPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.GroupMemberPayStatusAdapter;
import com.velvevel.im.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner's view of who has paid the group fee, with a reminder to everyone who has not.
 */
public class GroupChargeStatusActivity extends PresenterActivity<GroupPayPresenter> implements PayStatusContract.PayStatusView, View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_inform)
    TextView tv_inform;

    private String groupId;
    private LoadingDialog loadingDialog;
    /**
     * Handed to the adapter by reference; it is never replaced, only cleared and refilled.
     */
    private final List<GroupMemberPayStatusBean> members = new ArrayList<>();
    private GroupMemberPayStatusAdapter adapter;

    @Override
    protected void initInject() {
        mPresenter = new GroupPayPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_charge_status;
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
        tv_inform.setOnClickListener(this);
        adapter = new GroupMemberPayStatusAdapter(members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The list loads once, when the screen opens; sending a reminder does not reload it.
        mPresenter.requestPayStatus(groupId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_inform:
                mPresenter.informPay(groupId);
                break;
        }
    }

    @Override
    public void responsePayStatus(List<GroupMemberPayStatusBean> data) {
        // Clearing before filling makes a reload replace the old rows; null data leaves the list
        // empty.
        members.clear();
        if (data != null) {
            members.addAll(data);
        }
        // A full refresh, because the whole content may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void informPaySuccess() {
        Toast.makeText(this, "已通知未缴费成员", Toast.LENGTH_SHORT).show();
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
        // Nothing is shown for null or empty text.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
