/*
 * Searches the messages of one group conversation through RongIMClient as the user types, and
 * lists the hits. initEventAndData reads the group id from the intent and wires a text watcher
 * that sends each non-empty query to searchMessage. It also builds the list on mMessages. The
 * search callbacks replace mMessages only while the box still holds their keyword. Tapping a hit
 * opens ConversationActivity at that message, and the cancel text closes the screen.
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

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvevel.im.R;
import com.velvevel.im.contract.GroupSettingsView;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.ChatHistoryAdapter;
import com.velvevel.im.until.BottomGreyDivider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends PresenterActivity<Object> implements View.OnClickListener, GroupSettingsView {
    /**
     * Intent extra key whose value is the group id passed as targetId to searchMessages.
     */
    public static final String TARGET_ID = "target_id";

    @BindView(R.id.tv_cancle)
    TextView tv_cancle;
    @BindView(R.id.rc_content)
    RecyclerView rc_content;
    @BindView(R.id.et_search)
    EditText et_search;
    /**
     * Backing list shared by the adapter, the watcher and both search callbacks; every change to
     * it is followed by notifyDataSetChanged.
     */
    private List<Message> mMessages;
    private ChatHistoryAdapter chatHistoryAdapter;
    private String targetId;


    @Override
    protected void initInject() {

    }

    @Override
    protected void initEventAndData() {
        targetId = getIntent().getStringExtra(TARGET_ID);
        mMessages = new ArrayList<>();
        tv_cancle.setOnClickListener(this);
        // The watcher reads chatHistoryAdapter only when it fires, so the assignment further down
        // is in place before any later typing reaches it.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text clears the adapter's keyword and the list without searching; any
                // other text starts a new search, and the adapter gets the keyword first.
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
        chatHistoryAdapter = new ChatHistoryAdapter(mMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rc_content.setLayoutManager(layoutManager);
        rc_content.addItemDecoration(new BottomGreyDivider(this));
        rc_content.setAdapter(chatHistoryAdapter);
        chatHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used as an index into mMessages; the extras let ConversationActivity
                // locate the tapped message by id and sent time.
                Message message = mMessages.get(position);
                String targetId = message.getTargetId();
                int messageId = message.getMessageId();
                long sentTime = message.getSentTime();
                Intent intent = new Intent(SearchHistoryActivity.this, ConversationActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("message_sent_time", sentTime);
                startActivity(intent);
            }
        });
    }

    private void searchMessage(String keyword) {
        RongIMClient.getInstance().searchMessages(Conversation.ConversationType.GROUP, targetId, keyword, 0, 0L, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Searches run asynchronously, so a reply can arrive after the text has changed:
                // typing "ab" then "abc" makes the "ab" reply mismatch and be dropped, leaving the
                // list to the "abc" reply.
                if (!keyword.equals(et_search.getText().toString())) {
                    return;
                }
                // Clearing before adding means a null or empty result shows an empty list instead
                // of the previous hits.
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
        return R.layout.activity_search_history;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancle) {
            finish();
        }
    }
}
