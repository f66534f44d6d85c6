package com.velvevel.im.ui.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.BasePageBean;
import com.velvevel.im.bean.InviteCheckBean;
import com.velvevel.im.bean.sys_msg.SysInviteBean;
import com.velvevel.im.contract.InviteCheckContract;
import com.velvevel.im.presenter.TodoPresenter;
import com.velvevel.im.message.SystemMessage;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.SysTodoAdapter;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息聚合页
 */
public class SysTodoActivity extends PresenterActivity<TodoPresenter> implements View
        .OnClickListener, BaseQuickAdapter.OnItemChildClickListener, InviteCheckContract.InviteCheckView, OnLoadMoreListener, OnRefreshListener {


    @BindView(R.id.rv_message)
    RecyclerView rv_message;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    private SysTodoAdapter sysTodoAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Parsed invite content. It stays null unless the message type is 0, so onRefresh and
     * onLoadMore check it before requesting data.
     */
    private SysInviteBean sysInviteBean;
    /**
     * Intent extra key under which SystemMessageActivity puts the SystemMessage parcelable that
     * this screen reads.
     */
    public static String FROM_SYS_MSG = "from_sys_msg";
    private SystemMessage systemMessage;
    /**
     * Backing list shared with sysTodoAdapter, so every change here must be followed by a notify
     * call on the adapter.
     */
    private List<InviteCheckBean> inviteCheckBeanList;
    /**
     * Last page received. Its current page number drives the next load-more request, and it stays
     * null until the first reply arrives.
     */
    private BasePageBean<List<InviteCheckBean>> basePageBean;


    @Override
    protected void initInject() {
        mPresenter = new TodoPresenter();
    }

    @Override
    protected void initEventAndData() {

        loadingDialog = new LoadingDialog(this);
        inviteCheckBeanList = new ArrayList<>();
        //存放对象
        systemMessage = getIntent().getParcelableExtra(FROM_SYS_MSG);
        iv_back.setOnClickListener(this);
        //设置rv
        sysTodoAdapter = new SysTodoAdapter(inviteCheckBeanList);
        sysTodoAdapter.setOnItemChildClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_message.setLayoutManager(manager);
        rv_message.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_message.setAdapter(sysTodoAdapter);
        //smartrefreshlayout
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadMoreListener(this);

        // Only type 0 content is parsed and loaded; for any other type the list stays empty.
        if (systemMessage.getSysMsgType() == 0) {

            sysInviteBean = new Gson().fromJson(systemMessage.getMsgContentJson(), SysInviteBean
                    .class);
            mPresenter.getSysTodoData(sysInviteBean.getGroupsId(), 1);
        }
    }

    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.iv_back) {
            finish();
        }

    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {


        switch (view.getId()) {

            // Accepting first asks for the nickname the user will carry in the group. An empty
            // entry closes the popup without sending anything.
            case R.id.tv_agree:
                new XPopup.Builder(this).asInputConfirm(null, "请设置该用户群昵称", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {

                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // The final argument 1 marks acceptance. The position travels with the
                        // request so that handlerIntroduceSuccess can update the same row.
                        mPresenter.handleIntroduce(position, inviteCheckBeanList.get(position)
                                .getTodoId(), text, 1);

                    }
                }).show();
                break;
            case R.id.tv_refuse:

                // Refusing sends an empty nickname and 0, with no confirmation popup.
                mPresenter.handleIntroduce(position, inviteCheckBeanList.get(position).getTodoId
                        (), "", 0);
                break;
        }

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        if (sysInviteBean == null || basePageBean == null) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Requests the page after the last one received; for example, current page 2 asks for page
        // 3.
        mPresenter.getSysTodoData(sysInviteBean.getGroupsId(), basePageBean.getCurrentPage() + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Pull-to-refresh always restarts from page 1; a notice other than an invite has nothing to load.
        if (sysInviteBean == null) {
            refreshLayout.finishRefresh();
            return;
        }
        mPresenter.getSysTodoData(sysInviteBean.getGroupsId(), 1);
    }


    @Override
    protected int getContentView() {

        return R.layout.activity_sys_todo;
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
    public void getSysTodoDataSuccess(BasePageBean<List<InviteCheckBean>> basePageBean) {
        // Stored before the null check, so a null reply also clears the page state, and the next
        // load more then finishes at once.
        this.basePageBean = basePageBean;
        // Stops whichever animation started the request. Both finish calls are made because this
        // one callback serves both refresh and load more.
        if (refreshlayout.getState() == RefreshState.Refreshing || refreshlayout.getState() == RefreshState
                .Loading) {
            refreshlayout.finishLoadMore();
            refreshlayout.finishRefresh();
        }
        if (basePageBean == null) return;
        //若是下拉刷新
        if (this.basePageBean.getCurrentPage() == 1) {

            // Page 1 replaces the list and re-enables load more, which an earlier last page may
            // have turned off.
            inviteCheckBeanList.clear();
            sysTodoAdapter.notifyDataSetChanged();
            refreshlayout.setEnableLoadMore(true);
        }

        // On the last page, for example current page 3 of 3 total pages, load more is turned off.
        if (this.basePageBean.getCurrentPage() == this.basePageBean.getTotalPages()) {
            refreshlayout.setEnableLoadMore(false);
        }

        // Items are appended in page order. A reply with null content changes only the paging
        // state.
        if (this.basePageBean.getContent() != null) {
            inviteCheckBeanList.addAll(this.basePageBean.getContent());
            sysTodoAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void handlerIntroduceSuccess(int position, int result, InviteCheckBean
            inviteCheckBean) {

        // Replaces the row with the bean returned by the presenter and redraws only that position.
        inviteCheckBeanList.set(position, inviteCheckBean);
        sysTodoAdapter.notifyItemChanged(position);
    }

    @Override
    public void showError(String errorMsg) {
        // Errors reported by the presenter are shown as a short toast.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
}
