/*
 * Lists a group's image messages for audit and lets the user open an image or allow or refuse its
 * sending. With the manager flag, pages come straight from the RongIMClient history, 50 per
 * request, and only messages whose extra parses into ImageCheckStatus are kept. Without it, the
 * presenter is asked once and answers through responseCommonMessage, with load more disabled.
 * Allow and refuse clicks show a loading dialog and post an RxBus event; the notifyImageAuditData
 * callbacks close the dialog and rewrite the matching message's status. All paths read and write
 * the one messageList that also backs the adapter.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velvevel.im.R;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.ImageCheckStatus;
import com.velvevel.im.bean.ImgAuditResultBean;
import com.velvevel.im.contract.ImageAuditContract;
import com.velvevel.im.presenter.MessagePresenter;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.ImageAuditAdapter;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.BottomGapDecoration;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

public class ImageAuditActivity extends PresenterActivity<MessagePresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, ImageAuditContract.ImageAuditView, OnRefreshListener, OnLoadMoreListener {

    /**
     * Intent extra keys a caller sets: a boolean for manager mode and the group id that every
     * query uses.
     */
    public static final String IS_MANAGER = "is_manager";
    public static final String TARGET_ID = "target_id";

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;

    private ImageAuditAdapter imageAuditAdapter;
    private List<String> testList = new ArrayList<>();
    /**
     * Backing list handed to the adapter; every change to it is followed by a notify call, and its
     * last element is the paging cursor for load more.
     */
    private List<Message> messageList = new ArrayList<>();
    private boolean isManager = false;
    private LoadingDialog loadingDialog;
    private String targetId;

    @Override
    protected void initInject() {
        mPresenter = new MessagePresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_image_audit;
    }

    @Override
    protected void initEventAndData() {
        // The flag is read before the adapter and title are set up, because both depend on it.
        isManager = getIntent().getBooleanExtra(IS_MANAGER, false);
        loadingDialog = new LoadingDialog(this);
        targetId = getIntent().getStringExtra(TARGET_ID);
        iv_back.setOnClickListener(this);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadMoreListener(this);

        // The adapter holds this same list instance, so later clear/add calls on messageList show
        // up after notifyDataSetChanged.
        imageAuditAdapter = new ImageAuditAdapter(messageList);
        imageAuditAdapter.setManager(isManager);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_content.addItemDecoration(new BottomGapDecoration(this));
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(imageAuditAdapter);
        imageAuditAdapter.setOnItemChildClickListener(this);


        if (isManager) {
            title.setText("审核消息");
        } else {
            title.setText("待审核消息");
        }
        // Starts the refresh animation and fires onRefresh, which does the first load; nothing is
        // fetched before this line.
        refreshlayout.autoRefresh();
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_content:
                // Rows come from queries filtered on the image object name, so the content is read
                // as an ImageMessage and its media URL is passed to the viewer.
                ImageMessage messageContent = (ImageMessage) messageList.get(position).getContent();
                Intent intentImage = new Intent(this, GroupPhotoActivity.class);
                intentImage.putExtra("image_message_path", messageContent.getMediaUrl().toString());
                // Below API 21 there is no shared element transition, so a plain start is used;
                // otherwise the clicked view is shared under the name "transition".
                if (Build.VERSION.SDK_INT < 21) {
                    startActivity(intentImage);
                } else {
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition");
                    startActivity(intentImage, compat.toBundle());
                }
                break;
            case R.id.tv_send:
                // The dialog stays up until a notifyImageAuditData callback dismisses it; the
                // event carries the whole Message for its subscriber.
                loadingDialog.show();
                RxBus.getDefault().post(new EventMessage("allow_send_audit_image", messageList.get(position)));
                break;
            case R.id.tv_refuse:
                loadingDialog.show();
                RxBus.getDefault().post(new EventMessage("refuse_send_audit_image", messageList.get(position)));
                break;
        }

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Manager refresh starts from id -1 and clears the list on success; no real message has
        // that id, so nothing is skipped.
        if (isManager) {
            queryImageMessageList(targetId, -1, true);
        } else {
            // The non-manager list is a single result set, so paging is turned off and the reply
            // arrives in responseCommonMessage.
            refreshlayout.setEnableLoadMore(false);
            mPresenter.queryCommonMessage(Conversation.ConversationType.GROUP, targetId, SharedPrefs.getString("user_id", ""), "RC:ImgMsg");
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // An empty list has no last message to page from, so the load indicator is just stopped.
        if (messageList.size() == 0) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Pages from the last message's id, for example 1200, asking for older history from there;
        // the message with id 1200 itself is skipped in the callback if returned again.
        queryImageMessageList(targetId, messageList.get(messageList.size() - 1).getMessageId(), false);
    }

    private void queryImageMessageList(String targetId, final int localMessageId, final boolean isRefresh) {

        // One callback serves both refresh and load more; isRefresh decides between replacing and
        // appending.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, targetId, "RC:ImgMsg", localMessageId, 50, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
                if (isRefresh) {
                    messageList.clear();
                }
                if (data != null)
                    for (Message message : data) {

                        // Drops the cursor message so it is not listed twice after paging.
                        if (message.getMessageId() == localMessageId) continue;
                        ImageMessage imageMessage = (ImageMessage) message.getContent();
                        // A message is listed only if its extra is non-empty and parses into
                        // ImageCheckStatus; malformed JSON is caught and that message is simply
                        // left out.
                        if (!TextUtils.isEmpty(imageMessage.getExtra())) {
                            ImageCheckStatus checkStatus = null;
                            try {
                                checkStatus = new Gson().fromJson(imageMessage.getExtra(), ImageCheckStatus.class);
                            } catch (JsonSyntaxException e) {
                            }
                            if (checkStatus != null) {
                                messageList.add(message);
                            }
                        }
                    }
                // The layout's current state picks which indicator to finish, since the same
                // callback ends both kinds of request.
                imageAuditAdapter.notifyDataSetChanged();
                if (refreshlayout.getState() == RefreshState.Refreshing) {
                    refreshlayout.finishRefresh();
                } else if (refreshlayout.getState() == RefreshState.Loading) {
                    refreshlayout.finishLoadMore();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On error the list is left as it was, but the indicator still has to be finished
                // or it would keep spinning.
                imageAuditAdapter.notifyDataSetChanged();
                if (refreshlayout.getState() == RefreshState.Refreshing) {
                    refreshlayout.finishRefresh();
                } else if (refreshlayout.getState() == RefreshState.Loading) {
                    refreshlayout.finishLoadMore();
                }
            }

        });

    }


    @Override
    public void notifyImageAuditData(ImgAuditResultMessage imgAuditResultMessage) {
        // Dismissed before any check so the dialog closes even when no row matches.
        loadingDialog.dismiss();
        // The adapter is null until initEventAndData has run, so a result arriving earlier is
        // ignored after closing the dialog.
        if (imageAuditAdapter == null) return;
        // Searches from the end, matching the message UId against the result's message id; only
        // the first match is updated, then the loop stops.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (messageList.get(i).getUId().equals(imgAuditResultMessage.getMessageId())) {
                ImageMessage ImageMessage = (ImageMessage) messageList.get(i).getContent();
                ImageCheckStatus checkStatus = new Gson().fromJson(ImageMessage.getExtra(), ImageCheckStatus.class);

                // Result status 0 maps to check status 1 and any other value to 2; for example
                // status 3 gives 2.
                if (imgAuditResultMessage.getStatus() == 0) {
                    checkStatus.setCheckStatus(1);
                } else {
                    checkStatus.setCheckStatus(2);
                }
                // The status is written back as JSON into the extra, which is where the rows read
                // it, and only row i is redrawn.
                ImageMessage.setExtra(new Gson().toJson(checkStatus));
                messageList.get(i).setContent(ImageMessage);
                imageAuditAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    @Override
    public void notifyImageAuditData(ImgAuditResultBean imgAuditResultMessage) {
        loadingDialog.dismiss();
        if (imageAuditAdapter == null) return;

        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (messageList.get(i).getUId().equals(imgAuditResultMessage.getMessageId())) {
                ImageMessage ImageMessage = (ImageMessage) messageList.get(i).getContent();
                ImageCheckStatus checkStatus = new Gson().fromJson(ImageMessage.getExtra(), ImageCheckStatus.class);

                if (imgAuditResultMessage.getStatus() == 0) {
                    checkStatus.setCheckStatus(1);
                } else {
                    checkStatus.setCheckStatus(2);
                }
                ImageMessage.setExtra(new Gson().toJson(checkStatus));
                messageList.get(i).setContent(ImageMessage);
                imageAuditAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void responseCommonMessage(List<Message> data) {
        // Only a running refresh is finished; the list is then replaced whole with the presenter's
        // data, without the extra filtering used in manager mode.
        if (refreshlayout.getState() == RefreshState.Refreshing) {
            refreshlayout.finishRefresh();
        }
        messageList.clear();
        messageList.addAll(data);
        imageAuditAdapter.notifyDataSetChanged();
    }
}
