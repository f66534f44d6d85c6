/*
 * Searches the messages of one private conversation through RongIMClient as the user types, and
 * lists the hits. initInject sets a StubPresenter. initEventAndData reads the peer id, wires a
 * watcher that sends each non-empty query to searchMessage, and builds the list on mMessages.
 * Replies replace mMessages only while the box still holds their keyword, and tapping a hit opens
 * PrivateConversationActivity at that message.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.presenter.StubPresenter;
import com.velvevel.im.contract.SearchView;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.PrivateChatHistoryAdapter;
import com.velvevel.im.until.BottomGreyDivider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SearchPrivateHistoryActivity extends PresenterActivity<StubPresenter> implements View.OnClickListener, SearchView {
    /**
     * Intent extra key whose value becomes targetId, the other party of the private conversation
     * being searched.
     */
    public static final String TARGET_ID = "target_id";

    @BindView(R.id.tv_cancle)
    TextView tv_cancle;
    @BindView(R.id.rc_content)
    RecyclerView rc_content;
    @BindView(R.id.et_search)
    EditText et_search;
    /**
     * Shared by the adapter, the watcher and both search callbacks; each change is followed by
     * notifyDataSetChanged so the list matches it.
     */
    private List<Message> mMessages;
    private PrivateChatHistoryAdapter chatHistoryAdapter;
    private String targetId;


    @Override
    protected void initInject() {
        // Searching in this class calls RongIMClient directly; mPresenter is not used by it.
        mPresenter = new StubPresenter();
    }

    @Override
    protected void initEventAndData() {
        targetId = getIntent().getStringExtra(TARGET_ID);
        mMessages = new ArrayList<>();
        tv_cancle.setOnClickListener(this);
        // The watcher reads chatHistoryAdapter only when it fires, after the assignment below has
        // run.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text resets the adapter's keyword and the list without searching;
                // otherwise the adapter gets the keyword before the search starts.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    chatHistoryAdapter.setKeyword("");
                    mMessages.clear();
                    chatHistoryAdapter.notifyDataSetChanged();
                } else {
                    chatHistoryAdapter.setKeyword(charSequence.toString());
                    searchMessage(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        chatHistoryAdapter = new PrivateChatHistoryAdapter(mMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rc_content.setLayoutManager(layoutManager);
        rc_content.addItemDecoration(new BottomGreyDivider(this));
        rc_content.setAdapter(chatHistoryAdapter);
        chatHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used as an index into mMessages; messageId and sent time let
                // PrivateConversationActivity locate the tapped message.
                Message message = mMessages.get(position);
                String targetId = message.getTargetId();
                int messageId = message.getMessageId();
                long sentTime = message.getSentTime();
                Intent intent = new Intent(SearchPrivateHistoryActivity.this, PrivateConversationActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("message_sent_time", sentTime);
                startActivity(intent);
            }
        });
    }

    /**
     * keyword is final because both anonymous callbacks compare it with the box text when the
     * reply arrives, possibly after further typing.
     */
    private void searchMessage(final String keyword) {
        RongIMClient.getInstance().searchMessages(Conversation.ConversationType.PRIVATE, targetId, keyword, 0, 0L, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Only results for the text currently in the box are shown.
                if (!keyword.equals(et_search.getText().toString())) {
                    return;
                }
                // Clearing first means a null or empty result leaves an empty list, not the
                // previous keyword's hits; for example "abc" finding nothing after "ab" found
                // three shows zero rows.
                mMessages.clear();
                chatHistoryAdapter.notifyDataSetChanged();
                if (null != messages && messages.size() > 0) {
                    mMessages.addAll(messages);
                    chatHistoryAdapter.notifyDataSetChanged();
                }
            }

            // On error for the current keyword, the results of an earlier keyword are cleared.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (keyword.equals(et_search.getText().toString())) {
                    mMessages.clear();
                    chatHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_private_history;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String msg) {
        // Errors reported through SearchView appear as a short toast.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancle) {
            finish();
        }
    }
}
