/*
 * Shows the peer of a private chat and lets the user search its history, pin it, mute it and clear
 * its messages. The name, avatar and source group come from local tables. Pin and mute state are
 * read from RongIMClient asynchronously and written back when a switch changes. The reads set the
 * switches without events, so loading never writes a setting back. onDestroy nulls the switches so
 * callbacks that arrive late skip them.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.ui.BaseActivity;
import com.velvevel.im.until.RxBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Private chat settings: the peer (from PrivateUserDao), history search, pin, do-not-disturb and
 * clearing the history.
 */
public class PrivateInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every RongIMClient call here uses the private type, with targetId as the peer.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private SwitchButton sb_stick;
    private SwitchButton sb_no_message;

    @Override
    protected int getContentView() {
        return R.layout.activity_private_info;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        // The "target_id" extra must be decimal text: it is parsed for the local user lookup and
        // kept as text for RongIMClient.
        targetId = getIntent().getStringExtra("target_id");
        sb_stick = findViewById(R.id.sb_stick);
        sb_no_message = findViewById(R.id.sb_no_message);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_group = findViewById(R.id.tv_group);
        PrivateUserBean user = PrivateUserDao.queryPrivateUser(this, Integer.parseInt(targetId));
        // With no stored user or an empty nickname, the raw id is shown and the avatar and group
        // lines keep their layout defaults.
        if (user == null || TextUtils.isEmpty(user.getNickname())) {
            tv_name.setText(targetId);
        } else {
            tv_name.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getUserImage())) {
                Glide.with(this).load(user.getUserImage()).into((ImageView) findViewById(R.id.iv_head));
            }
            // The group id is appended to an empty string because the lookup takes text; if no
            // group is found, tv_group is left unchanged.
            GroupInfoBean group = GroupInfoDao.getGroupInfoByTargetId(this, user.getGroupId() + "");
            if (group != null) {
                tv_group.setText("来自群聊: " + group.getGroupName());
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search_history).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);

        RongIMClient.getInstance().getConversation(PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The listeners are attached only after this request starts, so the result may
                // arrive with them in place; setting the switch without an event stops the loaded
                // state from being sent back.
                if (conversation != null && sb_stick != null) sb_stick.setCheckedImmediatelyNoEvent(conversation.isTop());
            }

            // A failed read leaves the switch at its layout default.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIMClient.getInstance().getConversationNotificationStatus(PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                if (sb_no_message != null) {
                    // Any status other than DO_NOT_DISTURB shows as unmuted.
                    sb_no_message.setCheckedImmediatelyNoEvent(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Each change is sent to the server at once, and on success the refresh_message_list
        // subscribers are told.
        sb_stick.setOnCheckedChangeListener((v, isChecked) ->
                RongIMClient.getInstance().setConversationToTop(PRIVATE, targetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        RxBus.getDefault().post("refresh_message_list");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // A failed write flips the switch back without firing the listener, so the
                        // revert does not start another write.
                        if (sb_stick != null) sb_stick.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                }));
        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY; success needs no action because
        // the switch already shows the new state.
        sb_no_message.setOnCheckedChangeListener((v, isChecked) ->
                RongIMClient.getInstance().setConversationNotificationStatus(PRIVATE, targetId, isChecked
                        ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                        new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                // Same silent revert as for pinning.
                                if (sb_no_message != null) sb_no_message.setCheckedImmediatelyNoEvent(!isChecked);
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_history:
                Intent intent = new Intent(this, SearchPrivateHistoryActivity.class);
                intent.putExtra(SearchPrivateHistoryActivity.TARGET_ID, targetId);
                startActivity(intent);
                break;
            case R.id.tv_clear:
                // Clearing runs only from the positive button; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.real_clear_chat_data)
                        .setPositiveButton(R.string.determine, (d, w) -> clearMessages())
                        .setNegativeButton(R.string.cancle, null)
                        .show();
                break;
        }
    }

    /**
     * Deletes this conversation's messages through RongIMClient, reports the outcome with a toast,
     * and on success notifies two RxBus channels.
     */
    private void clearMessages() {
        RongIMClient.getInstance().clearMessages(PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // PrivateConversationActivity (through ChatListPresenter) reloads its empty list.
                RxBus.getDefault().post("clear_chat_list");
                RxBus.getDefault().post("refresh_message_list");
                Toast.makeText(PrivateInfoActivity.this, "聊天消息已清空", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Toast.makeText(PrivateInfoActivity.this, "清空聊天消息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulled before super.onDestroy so callbacks still pending from init see null and leave
        // the views alone.
        sb_stick = null;
        sb_no_message = null;
        super.onDestroy();
    }
}
