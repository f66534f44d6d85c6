/*
 * Shows the user's "me" page: the name and avatar from the stored user profile, a balance fetched
 * through the presenter, and a three-column grid of service shortcuts that open other screens.
 * initInject creates the presenter, then initEventAndData wires clicks, attaches the adapter to
 * the shared service list, fills the profile and menu, and asks for the balance. The presenter
 * reports back through responseBalanceData, refreshUerinfo and showError. The balance is requested
 * again each time the base class reports the page as visible.
 */
package com.velvevel.im.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.MyServiceBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.UserInfoContract;
import com.velvevel.im.presenter.UserInfoPresenter;
import com.velvevel.im.ui.PresenterFragment;
import com.velvevel.im.ui.activity.HelpActivity;
import com.velvevel.im.ui.activity.SettingActivity;
import com.velvevel.im.ui.activity.UserInfoActivity;
import com.velvevel.im.ui.activity.VoteActivity;
import com.velvevel.im.ui.adapter.MyServiceAdapter;
import com.velvevel.im.until.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的界面
 */
public class MyselfFragment extends PresenterFragment<UserInfoPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, UserInfoContract.UserInfoView {

    @BindView(R.id.tv_username)
    TextView tv_username;

    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @BindView(R.id.iv_head)
    CircleImageView iv_head;

    @BindView(R.id.rv_service)
    RecyclerView rv_service;

    @BindView(R.id.rl_userinfo)
    RelativeLayout rl_userinfo;


    /**
     * The adapter is built around this same list, so adding to it and then calling
     * notifyDataSetChanged is how items reach the grid.
     */
    private List<MyServiceBean> serviceBeanList;
    private MyServiceAdapter myServiceAdapter;
    private UserInfoBean userInfoBean;

    @Override
    protected void initInject() {
        // The presenter is created here; every later mPresenter call depends on it.
        mPresenter = new UserInfoPresenter();
    }

    @Override
    protected void initEventAndData() {
        serviceBeanList = new ArrayList<>();

        iv_head.setOnClickListener(this);
        rl_userinfo.setOnClickListener(this);

        // The adapter must exist before initServiceMenu runs, because that method calls
        // notifyDataSetChanged on it.
        myServiceAdapter = new MyServiceAdapter(serviceBeanList);
        myServiceAdapter.setOnItemClickListener(this);
        // With three columns, the three menu items fill exactly one row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        rv_service.setLayoutManager(manager);
        rv_service.setAdapter(myServiceAdapter);
        rv_service.setHasFixedSize(true);


        initUserData();
        initServiceMenu();

        // The request is asynchronous, and the result arrives later in responseBalanceData.
        mPresenter.getBalanceData();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // The balance is fetched again on each visible callback, so a balance changed on another
        // screen shows up when the user returns.
        mPresenter.getBalanceData();
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        mPresenter.getBalanceData();
    }

    /**
     * 加载用户信息
     */
    private void initUserData() {
        // Gson returns null when nothing is stored under "user_info", and the guard below then
        // leaves the views as they are.
        userInfoBean = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
        if (userInfoBean == null)
            return;
        // An empty nickname clears the label, so a refresh after the name is removed does not
        // leave the old name showing.
        if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
            tv_username.setText(userInfoBean.getNickname());
        } else {
            tv_username.setText("");
        }
        // With no image path the current avatar is kept; Glide is only asked to load a non-empty
        // path.
        if (!TextUtils.isEmpty(userInfoBean.getImgPath())) {
            Glide.with(this).load(userInfoBean.getImgPath()).into(iv_head);
        }

    }

    /**
     * 加载功能item
     */
    private void initServiceMenu() {
        MyServiceBean bean = new MyServiceBean(1, "新功能投票", R.mipmap.ic_vote);
        serviceBeanList.add(bean);

        MyServiceBean bean1 = new MyServiceBean(2, "客服与帮助", R.mipmap.ic_service_help);
        serviceBeanList.add(bean1);

        MyServiceBean bean2 = new MyServiceBean(3, "设置", R.mipmap.ic_service_setting);
        serviceBeanList.add(bean2);

        myServiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (serviceBeanList.get(position).getTodoId() == 1) {
            startActivity(new Intent(getActivity(), VoteActivity.class));
        } else if (serviceBeanList.get(position).getTodoId() == 2) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        } else if (serviceBeanList.get(position).getTodoId() == 3) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_myself;
    }

    @Override
    public void onClick(View view) {
        // Only the user-info row opens a screen here; the avatar is also registered with this
        // listener but matches no branch.
        if (view.getId() == R.id.rl_userinfo) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        }
    }

    @Override
    public void responseBalanceData(String balance) {
        // The balance string is shown as given, with the ￥ sign in front and no number formatting,
        // so "12.5" displays as "￥12.5".
        tv_balance.setText("￥" + balance);
    }


    @Override
    public void refreshUerinfo() {
        // Re-reads the stored profile, so the presenter must save the new profile to SharedPrefs
        // before calling this.
        initUserData();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

}
