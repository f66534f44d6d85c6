/*
 * Lists the messages of the system conversation from the Rong IM client in pages of 15, and opens
 * SysTodoActivity for an invite card. Opening the screen clears the conversation's unread status,
 * posts a refresh event on RxBus and then loads the newest page. getSysHistoryMessages is the only
 * loader: -1 means a fresh load that replaces datas, and any other value is the id of the last
 * shown message, after which further messages are appended. Refresh and load more each wait one
 * second on a Handler before calling it.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.bean.LomaSysMessage;
import com.velvevel.im.contract.InviteView;
import com.velvevel.im.presenter.GroupManagePresenter;
import com.velvevel.im.message.SystemMessage;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.SysMsgAdapter;
import com.velvevel.im.until.TopAndBottomSpaceDivider;
import com.velvevel.im.until.MessageFilter;
import com.velvevel.im.until.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends PresenterActivity<GroupManagePresenter> implements
        View
                .OnClickListener, BaseQuickAdapter.OnItemChildClickListener, InviteView, OnLoadMoreListener, OnRefreshListener {


    @BindView(R.id.rv_message)
    RecyclerView rv_message;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    private SysMsgAdapter sysMsgAdapter;
    /**
     * Backing list of sysMsgAdapter in display order. Its last item is the anchor for the next
     * page.
     */
    private List<LomaSysMessage> datas;

    @Override
    protected void initInject() {
        mPresenter = new GroupManagePresenter();
    }

    @Override
    protected void initEventAndData() {

        datas = new ArrayList<>();

        iv_back.setOnClickListener(this);
        sysMsgAdapter = new SysMsgAdapter(datas);
        sysMsgAdapter.setOnItemChildClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_message.setLayoutManager(manager);
        rv_message.setAdapter(sysMsgAdapter);
        rv_message.addItemDecoration(new TopAndBottomSpaceDivider(this));
        //smartrefreshlayout
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadMoreListener(this);

        clearUnread();

        // -1 loads from the start and clears the current list.
        getSysHistoryMessages(-1);
    }


    /**
     * 得到系统消息列表
     */
    private void getSysHistoryMessages(final int oldestMessageId) {

        // The target id "10000" and the page size 15 are fixed; clearUnread uses the same id.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "10000", oldestMessageId, 15,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {

                        // Ends the refresh or load-more animation that triggered this call,
                        // whichever it was.
                        if (refreshlayout.getState() == RefreshState.Refreshing || refreshlayout
                                .getState() == RefreshState.Loading) {
                            refreshlayout.finishLoadMore();
                            refreshlayout.finishRefresh();
                        }
                        //若是下拉刷新
                        if (oldestMessageId == -1) {

                            // A fresh load replaces the list and re-enables load more, which a
                            // short page may have switched off.
                            datas.clear();
                            sysMsgAdapter.notifyDataSetChanged();
                            refreshlayout.setEnableLoadMore(true);

                        }
                        // A page shorter than 15 is treated as the end; for example, 9 returned
                        // messages turn load more off.
                        if (messages.size() < 15) {
                            refreshlayout.setEnableLoadMore(false);
                        }


                        for (Message message : messages) {

                            // Keeps only messages that MessageFilter accepts, and skips any
                            // message whose id equals the anchor, so the anchor row is not added
                            // twice.
                            if (MessageFilter.isSystemMessage(message) && message.getMessageId() != oldestMessageId) {


                                datas.add(new LomaSysMessage(message));

                            }

                        }

                        // One full redraw after the batch, since rows may have been both cleared
                        // and appended.
                        sysMsgAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // On error nothing is added; only the running animation is stopped.
                        if (refreshlayout.getState() == RefreshState.Refreshing
                                || refreshlayout.getState() == RefreshState.Loading) {
                            refreshlayout.finishLoadMore();
                            refreshlayout.finishRefresh();
                        }
                    }
                });

    }

    private void clearUnread() {
        //清除未读
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "10000", new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.i("count", "REFRESH_MESSAGE_a");
                // Posts "refresh_message_list" so that RxBus subscribers can redraw their message
                // lists. A failure to clear the unread status is ignored.
                RxBus.getDefault().post("refresh_message_list");

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    //列表子view的点击事件
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


        switch (view.getId()) {

            case R.id.cv_invite:

                // Only messages whose content is a SystemMessage open SysTodoActivity; other cards
                // do nothing.
                Message message = datas.get(position).getMessage();
                if (message.getContent() instanceof SystemMessage) {
                    Intent intent = new Intent(this, SysTodoActivity.class);
                    // Passed under FROM_SYS_MSG, the key that SysTodoActivity reads in
                    // initEventAndData.
                    intent.putExtra(SysTodoActivity.FROM_SYS_MSG, (SystemMessage) message.getContent());
                    startActivity(intent);
                }


                break;

        }

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        // Waits 1000 ms, then anchors on the last row's message id. When the list is empty it uses
        // -1 instead, which turns the request into a fresh load.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //延时去查数据
                getSysHistoryMessages(datas.isEmpty() ? -1 : datas.get(datas.size() - 1).getMessage().getMessageId());


            }
        }, 1000);


    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh also waits 1000 ms, then reloads from -1, which clears the list on success.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //延时去查数据
                getSysHistoryMessages(-1);


            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_system_message;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String errorMsg) {

    }
}
