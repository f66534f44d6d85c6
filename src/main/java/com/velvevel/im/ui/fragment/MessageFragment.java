/*
 * Shows the conversation list and a connection status banner. The presenter loads conversations
 * and answers through showConversation or clearList, which refill mMessages in place and redraw
 * the adapter built on it. Row child clicks open a chat, pin a conversation or delete it, and both
 * pin and delete reload the list when they succeed. Drafts and the active call marker are updated
 * through the adapter without a reload.
 */
package com.velvevel.im.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.conversation.ConversationOps;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.presenter.ConversationListPresenter;
import com.velvevel.im.contract.ConversationContract;
import com.velvevel.im.ui.PresenterFragment;
import com.velvevel.im.ui.activity.ConversationActivity;
import com.velvevel.im.ui.activity.PrivateConversationActivity;
import com.velvevel.im.ui.activity.SystemMessageActivity;
import com.velvevel.im.ui.adapter.MessageListAdapter;
import com.velvevel.im.until.ThinBottomDivider;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageFragment extends PresenterFragment<ConversationListPresenter> implements BaseQuickAdapter.OnItemChildClickListener, ConversationContract.ConversationView {

    @BindView(R.id.rv_message)
    RecyclerView rv_message;
    @BindView(R.id.tv_connect_status)
    TextView tv_connect_status;

    private MessageListAdapter messageListAdapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private List<Conversation> mMessages;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initInject() {
        mPresenter = new ConversationListPresenter();
    }

    @Override
    public void showError(String str) {

    }

    @Override
    protected void initEventAndData() {
        mMessages = new ArrayList<>();
        messageListAdapter = new MessageListAdapter(mMessages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.addItemDecoration(new ThinBottomDivider(getActivity()));
        rv_message.setAdapter(messageListAdapter);
        messageListAdapter.setOnItemChildClickListener(this);
        // First load; later loads come from pin, delete and refreshMessageList.
        mPresenter.getConversationList(mActivity.getApplicationContext());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            case R.id.rl_message:
                // Group conversations open ConversationActivity. Otherwise a last sender of
                // "10000" opens SystemMessageActivity; this is checked before the type, so it wins
                // even for a private conversation. Other private conversations open
                // PrivateConversationActivity, and any other type does nothing.
                if (mMessages.get(position).getConversationType() == Conversation.ConversationType.GROUP) {
                    Intent intent = new Intent(mActivity, ConversationActivity.class);
                    intent.putExtra("targetId", mMessages.get(position).getTargetId());
                    startActivity(intent);
                } else {
                    if (mMessages.get(position).getSenderUserId().equals("10000")){
                        startActivity(new Intent(mActivity, SystemMessageActivity.class));
                    }else if (mMessages.get(position).getConversationType() == Conversation.ConversationType.PRIVATE) {
                        Intent intent = new Intent(mActivity, PrivateConversationActivity.class);
                        intent.putExtra("targetId", mMessages.get(position).getTargetId());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_settop:
                ConversationOps.setConversationToTop(mMessages.get(position), new ConversationOps.ToTopCallback() {
                    @Override
                    public void onToTopSuccess(boolean isSuccess) {
                        // Reloads so the list reflects the new pin state.
                        mPresenter.getConversationList(mActivity.getApplicationContext());
                    }
                });
                break;
            case R.id.tv_delete:
                ConversationOps.removeConversation(mMessages.get(position), new ConversationOps.RemoveCallback() {
                    @Override
                    public void onRemoveSuccess(Boolean isSuccess) {
                        mPresenter.getConversationList(mActivity.getApplicationContext());
                        // For a private conversation other than target "10000", the stored private
                        // user row is removed too; its target id is parsed as an int.
                        if (!mMessages.get(position).getTargetId().equals("10000")){
                            if (mMessages.get(position).getConversationType() == Conversation.ConversationType.PRIVATE)
                                PrivateUserDao.deletePrivateUser(getActivity(), Integer.parseInt(mMessages.get(position).getTargetId()));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void clearList() {
        mMessages.clear();
        messageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showConversation(List<Conversation> list) {
        mMessages.clear();
        mMessages.addAll(list);
        messageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCallConnect(String targetId) {
        messageListAdapter.setCallingTargetId(targetId);
    }

    @Override
    public void showCallDisConnect(String targetId) {
        // Clears the marker with an empty id whatever targetId is passed.
        messageListAdapter.setCallingTargetId("");
    }

    @Override
    public void setConnectStatus(String text, int visibility) {
        tv_connect_status.setText(text);
        // visibility is a View visibility constant such as View.VISIBLE or View.GONE.
        tv_connect_status.setVisibility(visibility);
    }

    @Override
    public void refreshMessageList() {
        // Defers the reload by 300 ms; the Handler uses the calling thread's looper, so this must
        // be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getConversationList(mActivity.getApplicationContext());
            }
        },300);
    }

    @Override
    public void showDraft(int targetId, String draft) {
        // Every conversation whose target id equals the number as text gets the draft, e.g.
        // targetId 42 matches "42" for both a group and a private conversation with that id, and
        // only those rows are redrawn.
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getTargetId().equals("" + targetId)) {
                mMessages.get(i).setDraft(draft);
                messageListAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void clearDraft(String targetId) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getTargetId().equals("" + targetId)) {
                // An empty string marks no draft; matching works as in showDraft.
                mMessages.get(i).setDraft("");
                messageListAdapter.notifyItemChanged(i);
            }
        }
    }

}
