/*
 * Shows the user's groups in two expandable sections, groups they manage and groups they joined,
 * under a search header that opens SearchGroupActivity. On setup it first fills the list from the
 * local group table, then asks the presenter for the server list and the group payment state; the
 * presenter answers through responseGroupList. Pull-to-refresh and refreshGroupList repeat the
 * same two requests. It also shows a one-time guide around the create button, and
 * responseGroupInfo removes group conversations that have no stored group info.
 */
package com.velvevel.im.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvevel.im.R;
import com.velvevel.im.bean.ExpandableLevel0;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.GroupListPresenter;
import com.velvevel.im.contract.GroupListContract;
import com.velvevel.im.ui.PresenterFragment;
import com.velvevel.im.ui.activity.GroupTypeActivity;
import com.velvevel.im.ui.activity.SearchGroupActivity;
import com.velvevel.im.ui.adapter.GroupListAdapter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import zhy.com.highlight.HighLight;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表
 */
public class GroupListFragment extends PresenterFragment<GroupListPresenter> implements View.OnClickListener, GroupListContract.GroupListView, OnRefreshListener {

    @BindView(R.id.rv_group)
    RecyclerView rv_group;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.iv_creat)
    ImageView iv_creat;
    private HighLight highLight;

    private GroupListAdapter groupListAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<MultiItemEntity> mData;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_group_list;
    }

    @Override
    protected void initInject() {
        mPresenter = new GroupListPresenter();
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The flag defaults to true, so the guide shows until a tap on the create button stores
        // false; autoRemove(false) keeps it on screen until then.
        if (!SharedPrefs.getBoolean("guide_view_create_group_1", true))
            return;
        highLight = new HighLight(mActivity)
                .autoRemove(false)
                .addHighLight(R.id.iv_creat, R.layout.guide_create_group_button, new zhy.com.highlight.position.OnBottomPosCallback(60.0F), new zhy.com.highlight.shape.CircleLightShape())
        ;
        highLight.show();
        ((TextView) highLight.getHightLightView().findViewById(R.id.tv_guide_next))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The guide's next button behaves exactly like tapping the create button,
                        // which also removes the guide and stores the flag.
                        GroupListFragment.this.onClick(iv_creat);
                    }
                })
        ;
    }

    @Override
    protected void initEventAndData() {
        mData = new ArrayList<>();
        iv_creat.setOnClickListener(this);
        refreshlayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; each refresh reloads the whole list.
        refreshlayout.setEnableLoadMore(false);
        groupListAdapter = new GroupListAdapter(mData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_group.setLayoutManager(linearLayoutManager);
        rv_group.setAdapter(groupListAdapter);

        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_group_search, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SearchGroupActivity.class);
                startActivity(intent);
            }
        });
        groupListAdapter.addHeaderView(headView);

        // Cached rows appear at once; the presenter's answer later replaces them through
        // responseGroupList.
        getGroupListFromDb();
        mPresenter.requestGroupList(mActivity);
        refreshGroupChargeStatus();
    }

    private void getGroupListFromDb() {
        List<GroupInfoBean> beanList = GroupInfoDao.getGroupInfoList(mActivity);
        // With no stored groups the list is left as it is rather than shown with two empty
        // sections.
        if (beanList == null || beanList.size() == 0)
            // 数据库中没有群信息时直接返回
            return;
        Log.e("info", "getGroupListFromDb: " + beanList.toString());
        List<GroupBean> list = new ArrayList<>();
        GroupBean bean;
        for (GroupInfoBean infoBean : beanList) {
            bean = new GroupBean();
            bean.setGroupsId(infoBean.getId());
            bean.setName(infoBean.getGroupName());
            bean.setImgPath(infoBean.getGroupIcon());
            // The stored tag becomes membersType, which decides the section in responseGroupList.
            bean.setMembersType(infoBean.getTag());
            bean.setNickName(infoBean.getUsername());
            list.add(bean);
        }

        responseGroupList(list);
    }

    @Override
    public void showError(String message) {
        // Ends a running pull-to-refresh so the spinner does not stay on after a failed request.
        if (refreshlayout.getState() == RefreshState.Refreshing) {
            refreshlayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.iv_creat:
                Intent intent = new Intent(getActivity(), GroupTypeActivity.class);
                startActivity(intent);
                // highLight is only set when the guide was shown, so the flag is only written in
                // that case.
                if (highLight != null){
                    highLight.remove();
                    SharedPrefs.put("guide_view_create_group_1", false);
                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.requestGroupList(mActivity);
        refreshGroupChargeStatus();
    }

    @Override
    public void responseGroupList(List<GroupBean> list) {
        if (refreshlayout.getState() == RefreshState.Refreshing) {
            refreshlayout.finishRefresh();
        }
        // A null list keeps the current rows; any non-null list, even an empty one, replaces them
        // with the two section headers.
        if (list == null) return;
        mData.clear();
        groupListAdapter.notifyDataSetChanged();
        final List<MultiItemEntity> mDatas = new ArrayList<>();
        ExpandableLevel0 groupLevel0 = new ExpandableLevel0("我管理的群");
        ExpandableLevel0 joinLevel0 = new ExpandableLevel0("我加入的群");
        for (GroupBean bean : list) {
            // Types 2 and 3 go to the managed section, type 1 to the joined section, and any other
            // value is left out; e.g. types [3, 1, 0] give one managed group, one joined group and
            // drop the third.
            if (bean.getMembersType() == 2 || bean.getMembersType() == 3) {
                groupLevel0.addSubItem(bean);
            } else if (bean.getMembersType() == 1) {
                joinLevel0.addSubItem(bean);
            }
        }
        mDatas.add(groupLevel0);
        mDatas.add(joinLevel0);
        mData.addAll(mDatas);
        groupListAdapter.notifyDataSetChanged();
        // Sections are expanded only when the managed section has groups; with only joined groups
        // both headers stay collapsed.
        if (groupLevel0.getSubItems() != null && groupLevel0.getSubItems().size() > 0) {
            groupListAdapter.expandAll();
        }
    }

    @Override
    public void refreshGroupList() {
        mPresenter.requestGroupList(mActivity);
        refreshGroupChargeStatus();
    }

    @Override
    public void responseGroupInfo() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                GroupInfoBean bean;
                if (list == null) return;
                // Each conversation's target id is looked up in the group table; one with no row
                // is removed as a GROUP conversation.
                for (Conversation conversation : list) {
                    bean = GroupInfoDao.getGroupInfoByTargetId(mActivity, conversation.getTargetId());
                    if (bean == null) {
                        removeConversation(conversation.getTargetId());
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("message", "获取会话列表失败: ");
            }
        });
    }

    private void removeConversation(String targetId) {
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.i("count", "REFRESH_MESSAGE_s");
                // Posts the refresh_message_list event once for each successful removal; a failed
                // removal posts nothing.
                RxBus.getDefault().post("refresh_message_list");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void refreshGroupChargeStatus() {
        mPresenter.checkGroupPayState(getActivity());
    }
}
