/*
 * Runs one group chat over the Rong IM client. initEventAndData reads the group id and an optional
 * anchor message from the intent, builds the list, input and panels, loads group, fee, ban and
 * shield data, and then loads either the newest page or a window opened at the anchor. The rows
 * live in datas, oldest first, and are matched by local message id through indexOf, which also
 * keeps each message from showing twice. Sends go out through RongIMClient, with their callbacks
 * posted on RxBus; they come back as ChatMessageView calls (messageSendAttached,
 * messageSendSuccess, messageSendError) that add or replace rows. isCanLoadingBottom decides
 * whether new messages are appended or the newest page is reloaded.
 */
package com.velvevel.im.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vdurmont.emoji.Emoji;
import com.vdurmont.emoji.EmojiLoader;
import com.velvevel.im.R;
import com.velvevel.im.bean.BannedBean;
import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.DraftBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.ImageCheckStatus;
import com.velvevel.im.bean.ImgAuditResultBean;
import com.velvevel.im.bean.LomaMessage;
import com.velvevel.im.bean.MenuBean;
import com.velvevel.im.bean.ShieldKeywordBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.bean.ViewPageImageBean;
import com.velvevel.im.contract.ChatMessageContract;
import com.velvevel.im.database.GroupChargeDao;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.database.ImageMessageDao;
import com.velvevel.im.database.RongMessageDao;
import com.velvevel.im.database.ShieldKeywordDao;
import com.velvevel.im.message.AllGagMessage;
import com.velvevel.im.message.FaceMessage;
import com.velvevel.im.message.GagMessage;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.message.LocalCreateGroupMessage;
import com.velvevel.im.message.ShieldTextMessage;
import com.velvevel.im.presenter.GroupChatPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.ConversationAdapter;
import com.velvevel.im.ui.adapter.ConversationMenuAdapter;
import com.velvevel.im.ui.adapter.FaceMenuAdapter;
import com.velvevel.im.ui.widget.MentionEditText;
import com.velvevel.im.ui.widget.MentionListDialog;
import com.velvevel.im.ui.widget.PayDialog;
import com.velvevel.im.ui.widget.ReplayErrorPopup;
import com.velvevel.im.ui.widget.ShieldErrorDialog;
import com.velvevel.im.until.BottomSmallSpaceDivider;
import com.velvevel.im.until.BottomSpaceDivider;
import com.velvevel.im.until.GreetingMessages;
import com.velvevel.im.until.KeyboardAssist;
import com.velvevel.im.until.MessageFilter;
import com.velvevel.im.until.ReplyContentHelper;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;
import com.velvevel.im.until.detect.Keyword;
import com.velvevel.im.until.detect.rule.EmailDetector;
import com.velvevel.im.until.detect.rule.KeywordDetector;
import com.velvevel.im.until.detect.rule.PhoneDetector;
import com.velvevel.im.until.detect.rule.QqDetector;
import com.velvevel.im.until.detect.rule.WechatDetector;

import io.reactivex.disposables.Disposable;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The group chat: history with paging and jumps to a searched, quoted or mentioning message;
 * text, emoji, stickers and images with @mentions, replies, shielding and image review; the
 * long-press menus; the ban, fee and draft states. Bus events reach it through GroupChatPresenter.
 */
public class ConversationActivity extends PresenterActivity<GroupChatPresenter> implements ChatMessageContract.ChatMessageView,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener, OnRefreshListener, OnLoadMoreListener, MentionEditText.OnMentionInputListener {

    /**
     * Layout changes of this root view are watched to tell when the keyboard opens.
     */
    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    @BindView(R.id.rl_reply)
    RelativeLayout rl_reply;
    @BindView(R.id.rv_vocation)
    RecyclerView rv_vocation;
    @BindView(R.id.rv_menu)
    RecyclerView rv_menu;
    @BindView(R.id.rv_face)
    RecyclerView rv_face;
    /**
     * Holds the typed text together with its mention spans; sendText turns those spans into the
     * message's MentionedInfo.
     */
    @BindView(R.id.et_content)
    MentionEditText et_content;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.tv_banned)
    TextView tv_banned;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    /**
     * Shows the paid-membership state of this group; tapping it opens PayDialog with chargeBean.
     */
    @BindView(R.id.tv_overdue)
    TextView tv_overdue;
    @BindView(R.id.tv_replay_name)
    TextView tv_replay_name;
    @BindView(R.id.tv_replay_content)
    TextView tv_replay_content;
    /**
     * Shows how many entries mentionMsgs holds and opens the mention list when tapped.
     */
    @BindView(R.id.tv_mention_tips)
    TextView tv_mention_tips;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.iv_delete_replay)
    ImageView iv_delete_replay;
    @BindView(R.id.iv_expression)
    ImageView iv_expression;
    @BindView(R.id.iv_group_info)
    ImageView iv_group_info;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;
    @BindView(R.id.ll_face)
    LinearLayout ll_face;
    /**
     * Pulling down loads older messages (onRefresh); pulling up loads newer ones (onLoadMore) and
     * is enabled only while isCanLoadingBottom is true.
     */
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;

    /**
     * Intent extra keys. TARGET_ID must parse as an int, because it goes through Integer.parseInt
     * in many places. MESSAGE_ID together with MESSAGE_SENT_TIME opens the list at that message,
     * and CREATE_GROUP inserts the local group-created row first.
     */
    public static final String TARGET_ID = "targetId";
    public static final String MESSAGE_ID = "messageId";
    public static final String MESSAGE_SENT_TIME = "message_sent_time";
    public static final String CREATE_GROUP = "create_group";
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;
    /**
     * Messages per history query. Queries anchored at a time return the anchor as well, which is
     * why the window checks compare size - 1 with PAGE.
     */
    private static final int PAGE = 15;
    /**
     * Request codes handled in onActivityResult. A REQUEST_GROUP_INFO result of 100 closes this
     * chat.
     */
    private static final int REQUEST_MENTION = 2;
    private static final int REQUEST_GROUP_INFO = 3;
    /**
     * The reply label is matched by its text when a long-press menu item is chosen.
     */
    private static final String REPLY = "回复";

    private String targetId;
    private String myId;
    private GroupInfoBean groupInfo;
    private GroupChargeBean chargeBean;
    /**
     * The adapter works on this same list, so every change to it must be followed by a notify
     * call. Row order is oldest first, and a row's position is found by message id.
     */
    private final List<LomaMessage> datas = new ArrayList<>();
    private final List<MenuBean> menus = new ArrayList<>();
    private final List<Integer> stickers = new ArrayList<>();
    /**
     * Unread messages that mention me, oldest first. initChatInfo fills it once, receiveNewMessage
     * appends to it, and the mention dialog removes from it.
     */
    private final List<Message> mentionMsgs = new ArrayList<>();
    /**
     * Replaced as a whole by refreshShieldKeywords; isShielded reads whichever list is current.
     */
    private List<Keyword> keywords = new ArrayList<>();
    private ConversationAdapter conversationAdapter;
    private ConversationMenuAdapter conversationMenuAdapter;
    private BaseQuickAdapter<Integer, BaseViewHolder> stickerAdapter;
    private FaceMenuAdapter faceMenuAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The message being quoted; while it is non-null, rl_reply is visible and sendText attaches
     * replayExtra to the outgoing text.
     */
    private Message replayMessage;
    /**
     * True while the list is a window opened at an older message that may not reach the newest
     * one: new messages are then not appended and loading at the bottom stays on.
     */
    private boolean isCanLoadingBottom;
    /**
     * Set by the getConversation callback before the first history page arrives, used once by
     * initChatInfo to find unread mentions, then reset to 0.
     */
    private int unreadCount;
    private int screenHeight;
    /**
     * The photos picked in one go, plus the index of the next one to send; fromLocalPhoto steps
     * through them and resets both at the end.
     */
    private List<LocalMedia> localPhotos;
    private int localPhotosIndex;
    /**
     * Subscription to call-length records, disposed in onDestroy.
     */
    private Disposable callRecordDisposable;
    /**
     * Runs the delayed panel, keyboard and highlight steps; onDestroy drops anything still
     * pending.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getContentView() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initInject() {
        mPresenter = new GroupChatPresenter();
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        KeyboardAssist.assistActivity(this);
        targetId = getIntent().getStringExtra(TARGET_ID);
        myId = SharedPrefs.getString("user_id", "");
        // -1 means no message to open at, so the newest page is loaded instead.
        int messageId = getIntent().getIntExtra(MESSAGE_ID, -1);
        long sentTime = getIntent().getLongExtra(MESSAGE_SENT_TIME, 0);

        // The adapter gets datas itself, not a copy, together with the group id as an int.
        conversationAdapter = new ConversationAdapter(datas, Integer.parseInt(targetId));
        conversationAdapter.setOnItemChildClickListener(this);
        conversationAdapter.setOnItemChildLongClickListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        rv_vocation.setLayoutManager(mLayoutManager);
        // With no add animation, appended rows show at once and scrollToBottom lands on the right
        // item.
        rv_vocation.getItemAnimator().setAddDuration(0);
        rv_vocation.setAdapter(conversationAdapter);
        rv_vocation.addItemDecoration(new BottomSpaceDivider(this));
        // Touching the list closes the panels and the keyboard. Returning false lets the list
        // still scroll.
        rv_vocation.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) closePanels(true);
            return false;
        });
        screenHeight = StringUtils.getScreenHeight(this);
        // A bottom that rises by more than a third of the screen is the keyboard opening.
        rl_root.addOnLayoutChangeListener((v, l, top, r, bottom, ol, ot, or, oldBottom) -> {
            // Example: with a 1920 px screen the threshold is 640, so a bottom that moves from
            // 1800 to 1000 (800 up) scrolls to the newest row. The zero checks skip the first
            // layout pass.
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > screenHeight / 3) scrollToBottom();
        });
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadMoreListener(this);
        // Off until a window opened at an older message turns it on.
        refreshlayout.setEnableLoadMore(false);

        et_content.setMentionTextColor(getResources().getColor(R.color.blue_1488FF));
        et_content.setOnMentionInputListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button takes the menu button's place while there is text. An empty box
                // clears the stored draft, and this also happens when clearInput empties it after
                // a send.
                iv_menu.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                tv_send.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() == 0) clearTextMessageDraft();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the input while looking at an older window reloads the newest page, so the reply
        // lands in view.
        et_content.setOnClickListener(v -> {
            closePanels(false);
            if (isCanLoadingBottom) initChatInfo();
        });
        et_content.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) closePanels(false);
        });
        // All these views share onClick, which tells them apart by id.
        for (View v : new View[]{iv_back, iv_menu, iv_expression, iv_group_info, tv_send, iv_delete_replay, iv_delete, tv_mention_tips, tv_overdue}) {
            v.setOnClickListener(this);
        }
        // The tap opens the newer group info screen; a long press opens the first one, which alone
        // has the group number and the image review list.
        iv_group_info.setOnLongClickListener(v -> {
            openGroupInfo(GroupInfoActivity.class);
            return true;
        });
        initConversationMenu();
        initFaceMenu();

        // Loads groupInfo before anything reads it; needImageReview, isShielded, pushContent and
        // the manager checks all depend on it.
        refreshGroupInfo();
        // Uses the keywords stored locally right away, then asks the presenter to update them.
        refreshShieldKeywords(targetId);
        mPresenter.updateShieldKeyword(this, targetId);
        mPresenter.updateActiveState(targetId, myId);
        // The voice call service stores the call length as a message of this chat when a call ends.
        callRecordDisposable = RxBus.getDefault().toDefaultFlowable(EventMessage.class, e -> {
            if ("CALL_HANG_UP_MESSAGE".equals(e.getKey())) receiveNewMessage((Message) e.getObject());
        });

        // One IM worker answers in order, so the draft and unread count arrive before the history.
        RongIMClient.getInstance().getConversation(GROUP, targetId, new OnSuccess<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // Stops if there is no conversation yet or the views are no longer bound.
                if (conversation == null || et_content == null) return;
                unreadCount = conversation.getUnreadMessageCount();
                // A stored draft only fills an empty box, so text typed in the meantime is kept.
                if (!TextUtils.isEmpty(conversation.getDraft()) && et_content.length() == 0) {
                    et_content.setText(conversation.getDraft());
                }
            }
        });
        // The history is loaded whether or not the local row could be inserted, so the chat always
        // fills.
        if (getIntent().getBooleanExtra(CREATE_GROUP, false)) {
            // A local row "群聊创建成功,快去 邀请成员入群 吧~" whose link opens the contacts.
            RongIMClient.getInstance().insertIncomingMessage(GROUP, targetId, myId, new Message.ReceivedStatus(1),
                    new LocalCreateGroupMessage(), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {
                            initChatInfo();
                            RxBus.getDefault().post("refresh_message_list");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            initChatInfo();
                        }
                    });
        } else if (messageId == -1) {
            initChatInfo();
        } else {
            loadFrom(sentTime, messageId);
        }
    }

    // ---- history ----

    private void initChatInfo() {
        // The time -1 means start from the newest message; the page comes back newest first.
        RongIMClient.getInstance().getHistoryMessages(GROUP, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (rv_vocation == null || messages == null) return;
                // Leaves window mode, so new messages are appended again and pulling up is off.
                isCanLoadingBottom = false;
                refreshlayout.setEnableLoadMore(false);
                showPage(messages);
                scrollToBottom();
                // The newest unreadCount messages came while the chat was closed.
                for (int i = Math.min(unreadCount, messages.size()) - 1; i >= 0; i--) {
                    if (isMentionMe(messages.get(i))) mentionMsgs.add(messages.get(i));
                }
                // Zeroed so that later reloads, such as those from addRow, do not add the same
                // mentions again.
                unreadCount = 0;
                updateMentionTips();
                clearMessagesUnreadStatus();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                clearMessagesUnreadStatus();
            }
        });
    }

    /**
     * Opens the list at the message sent at sentTime with up to a page of newer ones below it,
     * and highlights the message messageId.
     */
    private void loadFrom(long sentTime, final int messageId) {
        // Zero messages before and PAGE after the given time: the anchor plus up to 15 newer
        // messages, newest first.
        RongIMClient.getInstance().getHistoryMessages(GROUP, targetId, sentTime, 0, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (rv_vocation == null || messages == null) return;
                showPage(messages);
                // The anchor plus a full page after it: newer messages may follow.
                isCanLoadingBottom = messages.size() - 1 >= PAGE;
                refreshlayout.setEnableLoadMore(isCanLoadingBottom);
                // If the anchor was removed by the filter it is not found, and nothing is
                // highlighted.
                int i = indexOf(messageId);
                if (i >= 0) highlight(i);
                clearMessagesUnreadStatus();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                clearMessagesUnreadStatus();
            }
        });
    }

    /**
     * Replaces the rows by messages given newest first.
     */
    private void showPage(List<Message> messages) {
        // Reverses the page into oldest-first order and drops messages that MessageFilter rejects.
        datas.clear();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (MessageFilter.checkAddMessage(messages.get(i))) datas.add(row(messages.get(i)));
        }
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * A text whose extra is not a JSON reply (the call length record) shows as plain text.
     */
    private LomaMessage row(Message message) {
        LomaMessage row = new LomaMessage(message);
        if (message.getContent() instanceof TextMessage) {
            String extra = ((TextMessage) message.getContent()).getExtra();
            // A reply's extra is a JSON object. Any other non-null extra makes the row plain text,
            // on the right for my own messages and on the left for others, so the adapter does not
            // try to parse it as a reply.
            if (extra != null && !extra.trim().startsWith("{")) {
                row.setItemType(myId.equals(message.getSenderUserId()) ? LomaMessage.RIGHT_TEXT : LomaMessage.LEFT_TEXT);
            }
        }
        return row;
    }

    /**
     * Linear scan by local message id; -1 when absent. Callers use it both to find a row and to
     * skip duplicates.
     */
    private int indexOf(int messageId) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage().getMessageId() == messageId) return i;
        }
        return -1;
    }

    private void scrollToBottom() {
        if (conversationAdapter.getItemCount() > 0) rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
    }

    private boolean isSlideToBottom() {
        // True when the visible part plus the scroll offset reaches the full height.
        // receiveNewMessage checks this before adding a row, so it knows whether to follow to the
        // bottom.
        return rv_vocation.computeVerticalScrollExtent() + rv_vocation.computeVerticalScrollOffset() >= rv_vocation.computeVerticalScrollRange();
    }

    private void highlight(final int position) {
        // Puts the row at the top of the list, then makes its background flicker for 1.5 s. The
        // size check covers a list that shrank in the meantime.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        conversationAdapter.flickerItemBackground(position);
        handler.postDelayed(() -> {
            if (conversationAdapter != null && position < datas.size()) conversationAdapter.unFlickerItemBackground(position);
        }, 1500);
    }

    /**
     * Shows a loaded message, or opens the list at it.
     */
    private void jumpTo(int messageId, long sentTime) {
        int i = indexOf(messageId);
        if (i >= 0) {
            highlight(i);
        } else {
            loadFrom(sentTime, messageId);
        }
    }

    // Pull down: older messages.
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // With no rows there is no time to anchor at, so the pull ends at once.
        if (datas.isEmpty()) {
            refreshlayout.finishRefresh();
            return;
        }
        // Anchored at the oldest row's time: PAGE older messages, none newer, returned newest
        // first. Inserting each at index 0 therefore leaves the oldest at the top.
        RongIMClient.getInstance().getHistoryMessages(GROUP, targetId, datas.get(0).getMessage().getSentTime(), PAGE, 0, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (rv_vocation == null) return;
                int added = 0;
                for (Message m : messages == null ? new ArrayList<Message>() : messages) {
                    // The indexOf check skips messages already shown, such as the anchor sharing
                    // its timestamp.
                    if (MessageFilter.checkAddMessage(m) && indexOf(m.getMessageId()) < 0) {
                        datas.add(0, row(m));
                        added++;
                    }
                }
                conversationAdapter.notifyDataSetChanged();
                // Example: if 5 rows were added, position 4 goes to the top, so the old first row
                // sits just below it and the view does not jump.
                mLayoutManager.scrollToPositionWithOffset(Math.max(0, added - 1), 0);
                refreshlayout.finishRefresh();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (refreshlayout != null) refreshlayout.finishRefresh();
            }
        });
    }

    // Pull up (only in a window opened at an older message): newer messages.
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (datas.isEmpty()) {
            refreshlayout.finishLoadMore();
            return;
        }
        // Anchored at the newest row's time: up to PAGE newer messages, none older, with the same
        // "size - 1 >= PAGE" rule as loadFrom.
        RongIMClient.getInstance().getHistoryMessages(GROUP, targetId, datas.get(datas.size() - 1).getMessage().getSentTime(), 0, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (rv_vocation == null) return;
                if (messages == null) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                isCanLoadingBottom = messages.size() - 1 >= PAGE;
                refreshlayout.setEnableLoadMore(isCanLoadingBottom);
                // Walks the newest-first result backwards, so the rows are appended oldest first.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message m = messages.get(i);
                    if (MessageFilter.checkAddMessage(m) && indexOf(m.getMessageId()) < 0) datas.add(row(m));
                }
                conversationAdapter.notifyDataSetChanged();
                refreshlayout.finishLoadMore();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (refreshlayout != null) refreshlayout.finishLoadMore();
            }
        });
    }

    private void clearMessagesUnreadStatus() {
        // After the unread count is cleared, the conversation list is told to refresh.
        RongIMClient.getInstance().clearMessagesUnreadStatus(GROUP, targetId, new OnSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RxBus.getDefault().post("refresh_message_list");
            }
        });
    }

    // ---- drafts ----

    private void clearTextMessageDraft() {
        RongIMClient.getInstance().clearTextMessageDraft(GROUP, targetId, new OnSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The bus event carries an empty draft, so other screens can drop the draft they
                // show.
                RxBus.getDefault().post(new EventMessage("clear_message_draft", new DraftBean(GROUP.getValue(), Integer.parseInt(targetId), "")));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only non-blank text is saved as a draft; an empty box has already cleared the draft
        // through the text watcher.
        final String draft = et_content == null ? "" : et_content.getText().toString();
        if (!TextUtils.isEmpty(draft.trim())) {
            RongIMClient.getInstance().saveTextMessageDraft(GROUP, targetId, draft, new OnSuccess<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    RxBus.getDefault().post(new EventMessage("show_message_draft", new DraftBean(GROUP.getValue(), Integer.parseInt(targetId), draft)));
                }
            });
        }
    }

    // ---- panels and menus ----

    private void initConversationMenu() {
        // onItemClick matches these entries by name; their order sets the three grid cells.
        menus.add(new MenuBean(getString(R.string.image), R.mipmap.ic_conversation_menu_album));
        menus.add(new MenuBean(getString(R.string.take_pictures), R.mipmap.ic_conversation_menu_camera));
        menus.add(new MenuBean("语音通话", R.mipmap.ic_hand_free));
        conversationMenuAdapter = new ConversationMenuAdapter(menus);
        conversationMenuAdapter.setOnItemClickListener(this);
        rv_menu.setLayoutManager(new GridLayoutManager(this, 3));
        rv_menu.setAdapter(conversationMenuAdapter);
    }

    private void initFaceMenu() {
        List<Emoji> emojis = new ArrayList<>();
        // If the emoji asset cannot be read, the face grid stays empty and the stickers still
        // work.
        try (InputStream is = getAssets().open("emojis.json")) {
            emojis = EmojiLoader.loadEmojis(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        faceMenuAdapter = new FaceMenuAdapter(emojis);
        faceMenuAdapter.setOnItemClickListener(this);
        rv_face.setLayoutManager(new GridLayoutManager(this, 7));
        rv_face.setAdapter(faceMenuAdapter);
        rv_face.addItemDecoration(new BottomSmallSpaceDivider(this));
        // Stickers ic_face_1..16, sent as FaceMessage with the number as face id.
        for (int i = 1; i <= 16; i++) {
            // Sticker i is at list position i - 1, so onItemClick sends position + 1 as the face
            // id. getIdentifier returns 0 for a missing image.
            stickers.add(getResources().getIdentifier("ic_face_" + i, "mipmap", getPackageName()));
        }
        stickerAdapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_conversation_sticker, stickers) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                helper.setImageResource(R.id.iv_face, item);
            }
        };
        stickerAdapter.setOnItemClickListener(this);
        RecyclerView rv_sticker = findViewById(R.id.rv_sticker);
        rv_sticker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_sticker.setAdapter(stickerAdapter);
    }

    /**
     * The expression icon goes back to the face image only if the face panel was open.
     */
    private void closePanels(boolean hideKeyboard) {
        if (hideKeyboard && StringUtils.isSoftShowing(this)) StringUtils.showORhideSoftKeyboard(this);
        ll_menu.setVisibility(View.GONE);
        if (ll_face.getVisibility() == View.VISIBLE) {
            ll_face.setVisibility(View.GONE);
            iv_expression.setImageResource(R.mipmap.ic_face);
        }
    }

    /**
     * Opens the face or menu panel in place of the keyboard, or closes it (the face panel then
     * gives the keyboard back).
     */
    private void togglePanel(final LinearLayout panel) {
        if (panel.getVisibility() == View.VISIBLE) {
            closePanels(false);
            // Waits 200 ms so the face panel is gone before the keyboard comes back.
            if (panel == ll_face) handler.postDelayed(() -> StringUtils.showORhideSoftKeyboard(this), 200);
            return;
        }
        // Reads the keyboard state before closePanels hides it.
        boolean keyboard = StringUtils.isSoftShowing(this);
        closePanels(true);
        Runnable show = () -> {
            // The null check stops a delayed run from touching views after the screen is gone.
            if (ll_face == null) return;
            panel.setVisibility(View.VISIBLE);
            if (panel == ll_face) iv_expression.setImageResource(R.mipmap.ic_keyboard);
            scrollToBottom();
        };
        if (keyboard) {
            // Waits 300 ms for the keyboard to go down before the panel shows, so the two are
            // never open together.
            handler.postDelayed(show, 300);
        } else {
            show.run();
        }
    }

    private void openGroupInfo(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("target_id", targetId);
        // A result code of 100 from either group info screen closes this chat in onActivityResult.
        startActivityForResult(intent, REQUEST_GROUP_INFO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_expression:
                togglePanel(ll_face);
                break;
            case R.id.iv_menu:
                togglePanel(ll_menu);
                // Opening the menu while looking at an older window reloads the newest page.
                if (isCanLoadingBottom) initChatInfo();
                break;
            case R.id.iv_group_info:
                openGroupInfo(GroupInfoActivity2.class);
                break;
            case R.id.tv_send:
                sendText();
                break;
            case R.id.iv_delete_replay:
                setReplay(null);
                break;
            case R.id.iv_delete:
                // Sends a backspace key, so the edit text deletes emoji and mention spans the same
                // way the keyboard would.
                et_content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                break;
            case R.id.tv_mention_tips:
                showMentionList();
                break;
            case R.id.tv_overdue:
                // Without a fee record there is nothing to pay for.
                if (chargeBean == null) break;
                PayDialog payDialog = new PayDialog(this, chargeBean);
                payDialog.setOnPayClickListener(bean -> {
                    Intent intent = new Intent(this, GroupPayActivity.class);
                    intent.putExtra(GroupPayActivity.GROUP_CHARGE, bean);
                    startActivity(intent);
                });
                payDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == stickerAdapter) {
            // Position 0 sends face id "1", and so on up to 16.
            sendMessage(new FaceMessage(String.valueOf(position + 1)), "[表情]", false);
        } else if (adapter == faceMenuAdapter) {
            // Inserts at the cursor, or at the start when there is no selection (-1).
            et_content.getText().insert(Math.max(0, et_content.getSelectionStart()), faceMenuAdapter.getData().get(position).getUnicode());
        } else {
            ll_menu.setVisibility(View.GONE);
            String name = menus.get(position).getName();
            if (name.equals(getString(R.string.image))) {
                // Gallery picks of up to 9 images; the chosen files arrive in onActivityResult
                // under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(9)
                        .previewImage(true)
                        .isCamera(false)
                        .sizeMultiplier(0.5f)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else if (name.equals(getString(R.string.take_pictures))) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                // The third menu entry starts a voice call for this group.
                Intent intent = new Intent(this, SelectVoiceUserActivity.class);
                intent.putExtra(SelectVoiceUserActivity.GROUP_ID, targetId);
                intent.putExtra(SelectVoiceUserActivity.INVITE_TYPE, SelectVoiceUserActivity.TYPE_NORMAL);
                startActivity(intent);
            }
        }
    }

    // ---- mentions ----

    @Override
    public void onMentionCharacterInput() {
        // Typing the mention character opens the member picker; its answer is handled under
        // REQUEST_MENTION.
        Intent intent = new Intent(this, ChoiceMentionActivity.class);
        intent.putExtra(ChoiceMentionActivity.TARGET_ID, targetId);
        startActivityForResult(intent, REQUEST_MENTION);
    }

    private boolean isMentionMe(Message message) {
        MentionedInfo info = message.getContent() == null ? null : message.getContent().getMentionedInfo();
        // My own messages never count. Others count when they mention everyone or list my id.
        if (info == null || myId.equals(message.getSenderUserId())) return false;
        return info.getType() == MentionedInfo.MentionedType.ALL
                || info.getMentionedUserIdList() != null && info.getMentionedUserIdList().contains(myId);
    }

    private void updateMentionTips() {
        tv_mention_tips.setVisibility(mentionMsgs.isEmpty() ? View.GONE : View.VISIBLE);
        tv_mention_tips.setText("有人@我 (" + mentionMsgs.size() + ")");
    }

    private void showMentionList() {
        MentionListDialog dialog = new MentionListDialog(this, mentionMsgs);
        dialog.setOnMentionClick(new MentionListDialog.MentionClickListener() {
            @Override
            public void onItemClick(int position) {
                // Removed before the jump, so the count drops even if the message has to be loaded
                // first.
                Message message = mentionMsgs.remove(position);
                updateMentionTips();
                jumpTo(message.getMessageId(), message.getSentTime());
            }

            @Override
            public void onItemIgnore(int position) {
                mentionMsgs.remove(position);
                updateMentionTips();
            }

            @Override
            public void onAllIgnore() {
                mentionMsgs.clear();
                updateMentionTips();
            }
        });
        dialog.show();
    }

    // ---- sending ----

    private String nickname(String userId) {
        // Falls back to the user id when the member has no nickname in this group. Both ids must
        // parse as ints.
        GroupPersonBean person = GroupMemberDao2.queryMemberInfo(this, Integer.parseInt(targetId), Integer.parseInt(userId));
        return TextUtils.isEmpty(person.getMembersNickname()) ? userId : person.getMembersNickname();
    }

    /**
     * My name and avatar in this group (or from my profile), with the group id as extra.
     */
    private UserInfo myUserInfo() {
        GroupPersonBean me = GroupMemberDao2.queryMemberInfo(this, Integer.parseInt(targetId), Integer.parseInt(myId));
        String name = me.getMembersNickname();
        String image = me.getImgPath();
        // Without a group nickname, both the name and the avatar come from the saved profile JSON,
        // or the name falls back to my id.
        if (TextUtils.isEmpty(name)) {
            UserInfoBean info = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
            name = info == null ? myId : info.getNickname();
            image = info == null ? null : info.getImgPath();
        }
        UserInfo userInfo = new UserInfo(myId, name, TextUtils.isEmpty(image) ? null : Uri.parse(image));
        userInfo.setExtra(targetId);
        return userInfo;
    }

    private String pushContent(UserInfo me, String text) {
        // The push text is my name, the group name (or id while groupInfo is missing) in brackets,
        // a colon, then the text.
        return me.getName() + "(" + (groupInfo == null ? targetId : groupInfo.getGroupName()) + "):" + text;
    }

    private boolean isShielded(String text) {
        // Keywords are always checked; the phone, WeChat, QQ and email detectors run only where
        // the group flag for them is 1.
        if (new KeywordDetector(text, keywords).hit()) return true;
        GroupInfoBean g = groupInfo;
        return g != null && (g.getPhoneShielded() == 1 && new PhoneDetector(text).hit()
                || g.getWechatShielded() == 1 && new WechatDetector(text).hit()
                || g.getQqShielded() == 1 && new QqDetector(text).hit()
                || g.getEmailShielded() == 1 && new EmailDetector(text).hit());
    }

    private void sendText() {
        String text = et_content.getText().toString();
        // Blank text is not sent.
        if (TextUtils.isEmpty(text.trim())) return;
        if (isShielded(text)) {
            // A shielded text is not sent: it stays here as a row the sender can re-edit.
            RongIMClient.getInstance().insertIncomingMessage(GROUP, targetId, myId, new Message.ReceivedStatus(1),
                    new ShieldTextMessage(text), new OnSuccess<Message>() {
                        @Override
                        public void onSuccess(Message message) {
                            if (et_content == null) return;
                            clearInput();
                            addRow(message);
                            RxBus.getDefault().post("refresh_message_list");
                        }
                    });
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        // MentionedInfo is attached only when the text holds mentions; the reply extra only while
        // a message is quoted.
        if (et_content.getMentionCount() > 0) content.setMentionedInfo(et_content.getMentionedInfo());
        if (replayMessage != null) content.setExtra(replayExtra(replayMessage));
        sendMessage(content, text, true);
    }

    private void clearInput() {
        et_content.clearMentionList();
        et_content.setText("");
        setReplay(null);
    }

    /**
     * Sends to the group; the callbacks go out on the bus and come back through the presenter.
     */
    private void sendMessage(final MessageContent content, String pushText, final boolean fromInput) {
        UserInfo me = myUserInfo();
        // Every sent message carries my UserInfo, with the group id as its extra.
        content.setUserInfo(me);
        RongIMClient.getInstance().sendMessage(GROUP, targetId, content, pushContent(me, pushText), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // The input is cleared only once the message is stored locally, and only for sends
                // from the input box.
                if (fromInput && et_content != null) clearInput();
                RxBus.getDefault().post(new EventMessage("group_message_send_attached", message));
            }

            @Override
            public void onSuccess(Message message) {
                RxBus.getDefault().post(new EventMessage("group_message_send_success", message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                RxBus.getDefault().post(new EventMessage("group_message_send_error", message, errorCode));
            }
        });
    }

    private boolean needImageReview() {
        // Review is needed when the group's send-image type is 2 or 3 and my tag is neither 2 nor
        // 3; the manager checks in this class treat tags 2 and 3 as managers.
        return groupInfo != null && (groupInfo.getSendImageType() == 2 || groupInfo.getSendImageType() == 3)
                && groupInfo.getTag() != 2 && groupInfo.getTag() != 3;
    }

    private void sendImageMessage(String path, final boolean isFromLocalPhoto) {
        ImageMessage content = new ImageMessage();
        content.setLocalUri(Uri.parse("file://" + path));
        UserInfo me = myUserInfo();
        content.setUserInfo(me);
        if (needImageReview()) {
            // Waiting (checkStatus 0) until a manager, or the server in auto mode, decides.
            ImageCheckStatus status = new ImageCheckStatus();
            // A fresh UUID per image, stored as JSON in the image's extra; checkStatus reads it
            // back.
            status.setCheckImageId(UUID.randomUUID().toString());
            content.setExtra(new Gson().toJson(status));
        }
        RongIMClient.getInstance().sendImageMessage(GROUP, targetId, content, pushContent(me, "[" + getString(R.string.image) + "]"),
                null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        RxBus.getDefault().post(new EventMessage("group_message_send_attached", message));
                        // The next picked photo is started 150 ms after this one is stored, so
                        // photos go out in order.
                        if (isFromLocalPhoto) handler.postDelayed(() -> fromLocalPhoto(), 150);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        RxBus.getDefault().post(new EventMessage("group_message_send_success", message));
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        RxBus.getDefault().post(new EventMessage("group_message_send_error", message, errorCode));
                    }
                });
    }

    /**
     * Sends the picked photos one at a time, each after the previous one is stored.
     */
    private void fromLocalPhoto() {
        // Post-increment: the current photo is sent and the index moves on. Once the index reaches
        // the size, the queue is reset.
        if (localPhotos != null && localPhotosIndex < localPhotos.size()) {
            cutPhoto(localPhotos.get(localPhotosIndex++).getPath(), true);
        } else {
            localPhotos = null;
            localPhotosIndex = 0;
        }
    }

    private void cutPhoto(String photoPath, final boolean isFromLocalPhoto) {
        // Compresses with Luban before sending. The filter keeps GIFs and empty paths out of
        // compression.
        Luban.with(this)
                .load(new File(photoPath))
                .ignoreBy(200)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        sendImageMessage(file.getPath(), isFromLocalPhoto);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A photo that fails to compress is skipped, and the queue carries on with
                        // the next one.
                        if (isFromLocalPhoto) fromLocalPhoto();
                    }
                }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // Any earlier queue is replaced by the new pick.
            if (list != null && list.size() > 0) {
                localPhotos = list;
                localPhotosIndex = 0;
                fromLocalPhoto();
            }
        } else if (requestCode == REQUEST_MENTION && resultCode == RESULT_OK && data != null) {
            // Inserts the mention returned by the picker at the cursor.
            et_content.mentionUser(data.getIntExtra("mentionUserId", 0), data.getStringExtra("mentionName"));
        } else if (requestCode == REQUEST_GROUP_INFO && resultCode == 100) {
            // The group was dissolved.
            finish();
        }
    }

    // ---- replies ----

    private void setReplay(Message message) {
        replayMessage = message;
        rl_reply.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            // Shows the quoted sender's group nickname and a short form of the quoted content.
            tv_replay_name.setText(nickname(message.getSenderUserId()) + ":");
            tv_replay_content.setText(ReplyContentHelper.getReplayContent(message));
        }
    }

    /**
     * The ReplayBean fields plus the quoted message's uid and time, to find it again.
     */
    private String replayExtra(Message message) {
        // Example result: {"nickname":..,"content":..,"messageType":..,"uid":..,"sentTime":..}.
        // The uid lets jumpToReplay find the quoted message again.
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname(message.getSenderUserId()));
        map.put("content", ReplyContentHelper.getReplayContent(message));
        map.put("messageType", message.getObjectName());
        map.put("uid", message.getUId());
        map.put("sentTime", message.getSentTime());
        return new Gson().toJson(map);
    }

    private void jumpToReplay(Message message) {
        try {
            JSONObject extra = new JSONObject(((TextMessage) message.getContent()).getExtra());
            String uid = extra.optString("uid");
            // Looks the quoted uid up in the local store; -1 means it is not there.
            int id = TextUtils.isEmpty(uid) ? -1 : RongMessageDao.queryReplayMessageId(targetId, uid);
            if (id != -1) {
                jumpTo(id, extra.optLong("sentTime"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the extra has no uid, the message is not found, or the extra is not JSON.
        new XPopup.Builder(this).asCustom(new ReplayErrorPopup(this)).show();
    }

    // ---- rows ----

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Message message = datas.get(position).getMessage();
        switch (view.getId()) {
            case R.id.iv_imagemsg:
                openPhoto(view, message);
                break;
            case R.id.iv_left_head:
                Intent intent = new Intent(this, PersonInfoActivity.class);
                intent.putExtra(PersonInfoActivity.TARGET_ID, targetId);
                intent.putExtra(PersonInfoActivity.USER_ID, message.getSenderUserId());
                startActivity(intent);
                break;
            case R.id.iv_warning:
                resend(message);
                break;
            case R.id.iv_shield_error:
                // The dialog's callback puts the shielded text back into the input so it can be
                // edited.
                new ShieldErrorDialog(this, (ShieldTextMessage) message.getContent(), content -> et_content.setText(content)).show();
                break;
            case R.id.ll_replay_content:
                jumpToReplay(message);
                break;
            case R.id.rl_left_file:
            case R.id.rl_right_file:
                openFile((FileMessage) message.getContent());
                break;
            case R.id.iv_allow:
                toSendAuditMessage(true, message);
                break;
            case R.id.iv_refuse:
                toSendAuditMessage(false, message);
                break;
            default:
                break;
        }
    }

    private ImageCheckStatus checkStatus(ImageMessage image) {
        try {
            // No extra, or an extra that is not JSON, gives null, and null is treated as not under
            // review.
            return TextUtils.isEmpty(image.getExtra()) ? null : new Gson().fromJson(image.getExtra(), ImageCheckStatus.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void openPhoto(View view, Message message) {
        boolean manager = groupInfo != null && (groupInfo.getTag() == 2 || groupInfo.getTag() == 3);
        List<ViewPageImageBean> list = new ArrayList<>();
        for (LomaMessage row : datas) {
            Message m = row.getMessage();
            if (!(m.getContent() instanceof ImageMessage)) continue;
            ImageMessage image = (ImageMessage) m.getContent();
            ImageCheckStatus status = checkStatus(image);
            Uri uri = image.getMediaUrl() != null ? image.getMediaUrl() : image.getLocalUri();
            // Images under review show only to managers and the sender until they pass.
            if (uri != null && (status == null || status.getCheckStatus() == 1 || manager || myId.equals(m.getSenderUserId()))) {
                list.add(new ViewPageImageBean(uri.toString(), m.getMessageId()));
            }
        }
        // The image list is passed through SharedPrefs under this key; only the tapped message
        // goes in the intent.
        SharedPrefs.put("group_photo_viewpage", new Gson().toJson(list));
        Intent intent = new Intent(this, GroupPhotoViewPagerActivity.class);
        intent.putExtra(GroupPhotoViewPagerActivity.IMAGE_MESSAGE, message);
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition").toBundle());
    }

    private void openFile(FileMessage file) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupsId", Integer.parseInt(targetId));
        map.put("fileName", file.getName());
        map.put("fileType", file.getType());
        map.put("fileSize", file.getSize());
        map.put("fileUrl", file.getFileUrl() == null ? null : file.getFileUrl().toString());
        Intent intent = new Intent(this, FileDownloadActivity.class);
        // Built through a Gson round trip, so the map keys must match GroupFileBean's field names.
        intent.putExtra("group_file", new Gson().fromJson(new Gson().toJson(map), GroupFileBean.class));
        startActivity(intent);
    }

    /**
     * A failed message is deleted and sent again.
     */
    private void resend(final Message message) {
        // The failed message is deleted first. After that its row is removed and a new message is
        // sent, which gets a new id and row.
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new OnSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (rv_vocation == null) return;
                int i = indexOf(message.getMessageId());
                if (i >= 0) {
                    datas.remove(i);
                    conversationAdapter.notifyItemRemoved(i);
                }
                if (message.getContent() instanceof ImageMessage) {
                    // Images are sent again from their local file; sendImageMessage decides once
                    // more whether review is needed.
                    sendImageMessage(((ImageMessage) message.getContent()).getLocalUri().getPath(), false);
                } else {
                    sendMessage(message.getContent(), ReplyContentHelper.getReplayContent(message), false);
                }
            }
        });
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, final View view, final int position) {
        if (view.getId() == R.id.iv_left_head) {
            // A long press on a head mentions that member.
            String userId = datas.get(position).getMessage().getSenderUserId();
            // Without a cursor, it is put at the end so the mention has a place to go.
            if (et_content.getSelectionStart() < 0) et_content.setSelection(et_content.length());
            et_content.mentionUser(Integer.parseInt(userId), "@" + nickname(userId));
            return true;
        }
        // The keyboard is hidden first, and the menu waits 300 ms so it is anchored after the
        // layout settles.
        if (StringUtils.isSoftShowing(this)) {
            StringUtils.showORhideSoftKeyboard(this);
            handler.postDelayed(() -> showPopMenu(view, position), 300);
        } else {
            showPopMenu(view, position);
        }
        return true;
    }

    /**
     * Copy (texts), reply, recall (my own, within 2 minutes) and delete.
     */
    private void showPopMenu(final View v, int position) {
        // After the delay the row may already be gone, so the position is checked again.
        if (position >= datas.size()) return;
        final Message message = datas.get(position).getMessage();
        MessageContent content = message.getContent();
        List<String> items = new ArrayList<>();
        if (content instanceof TextMessage || content instanceof ShieldTextMessage) items.add(getString(R.string.copy));
        if (content instanceof TextMessage || content instanceof ImageMessage || content instanceof FileMessage) items.add(REPLY);
        // Recall is offered only for my own messages that are not shielded (those exist only here)
        // and are younger than 120000 ms, which is 2 minutes.
        if (myId.equals(message.getSenderUserId()) && !(content instanceof ShieldTextMessage)
                && System.currentTimeMillis() - message.getSentTime() < 120000L) {
            items.add(getString(R.string.backout));
        }
        items.add(getString(R.string.delete));
        // The chosen item is matched by its label; anything that is not copy, reply or recall
        // means delete.
        new XPopup.Builder(this).hasShadowBg(false).atView(v).asAttachList(items.toArray(new String[0]), null, (pos, text) -> {
            if (text.equals(getString(R.string.copy))) {
                copy(v);
            } else if (text.equals(REPLY)) {
                setReplay(message);
                et_content.requestFocus();
            } else if (text.equals(getString(R.string.backout))) {
                recallMessage(message);
            } else {
                deleteMessage(message);
            }
        }).show();
    }

    private void copy(View v) {
        // In reply rows the text sits in the child tv_content; other rows copy only when the
        // pressed view is itself a TextView.
        TextView tv = v.getId() == R.id.rl_replay_content ? (TextView) v.findViewById(R.id.tv_content)
                : v instanceof TextView ? (TextView) v : null;
        if (tv == null) {
            Toast.makeText(this, "内容复制失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", tv.getText().toString()));
        Toast.makeText(this, R.string.content_copied, Toast.LENGTH_SHORT).show();
    }

    private void recallMessage(final Message message) {
        RongIMClient.getInstance().recallMessage(message, null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notice) {
                // The row keeps its place, takes the recall notice as its content and switches to
                // the REPEAL type.
                int i = indexOf(message.getMessageId());
                if (i >= 0 && rv_vocation != null) {
                    datas.get(i).getMessage().setContent(notice);
                    datas.get(i).setItemType(LomaMessage.REPEAL);
                    conversationAdapter.notifyItemChanged(i);
                }
                RxBus.getDefault().post("refresh_message_list");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(ConversationActivity.this, "撤回失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteMessage(final Message message) {
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new OnSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                int i = indexOf(message.getMessageId());
                if (i >= 0 && rv_vocation != null) {
                    datas.remove(i);
                    conversationAdapter.notifyItemRemoved(i);
                }
                RxBus.getDefault().post("refresh_message_list");
            }
        });
    }

    private void addRow(Message message) {
        // Nothing is added if the message is already shown.
        if (indexOf(message.getMessageId()) >= 0) return;
        // In an older window, the newest page is reloaded instead of appending, so the new row is
        // not placed after a gap.
        if (isCanLoadingBottom) {
            initChatInfo();
            return;
        }
        conversationAdapter.addData(row(message));
        scrollToBottom();
    }

    private void replaceRow(Message message) {
        int i = indexOf(message.getMessageId());
        if (i >= 0) {
            // Swaps in the updated message, such as its new sent status, at the same row.
            datas.get(i).setMessage(message);
            conversationAdapter.notifyItemChanged(i);
        }
    }

    // ---- ChatMessageView ----

    @Override
    public void messageSendAttached(Message message) {
        // These events come in for every group; only this group's are handled.
        if (!targetId.equals(message.getTargetId())) return;
        addRow(message);
        RxBus.getDefault().post("refresh_message_list");
    }

    @Override
    public void messageSendSuccess(Message message) {
        if (!targetId.equals(message.getTargetId())) return;
        replaceRow(message);
        if (message.getContent() instanceof ImgAuditResultMessage) {
            // My review decision went out: store it and tell the review list and the rows.
            ImgAuditResultMessage result = (ImgAuditResultMessage) message.getContent();
            // A result status of 0 means passed; the review list and the rows are updated to
            // match.
            ImageMessageDao.updateImageAuditStatus(targetId, result.getUserId(), result.getMessageId(), result.getStatus() == 0);
            RxBus.getDefault().post(new EventMessage("refresh_manager_image_audit", result));
            notifyImageAuditData(result);
        }
        RxBus.getDefault().post("refresh_message_list");
    }

    @Override
    public void messageSendError(Message message, RongIMClient.ErrorCode errorCode) {
        if (!targetId.equals(message.getTargetId())) return;
        // The toast shows only when the message never got a row.
        if (indexOf(message.getMessageId()) < 0) {
            Toast.makeText(this, "消息发送失败", Toast.LENGTH_SHORT).show();
        }
        replaceRow(message);
        RxBus.getDefault().post("refresh_message_list");
    }

    @Override
    public void receiveNewMessage(Message message) {
        if (!targetId.equals(message.getTargetId()) || message.getConversationType() != GROUP
                || !MessageFilter.checkAddMessage(message)) {
            return;
        }
        clearMessagesUnreadStatus();
        MessageContent content = message.getContent();
        if (content instanceof AllGagMessage
                || content instanceof GagMessage && myId.equals(((GagMessage) content).getTargetUserId() + "")) {
            refreshBannedStatus();
        }
        if (isMentionMe(message)) {
            mentionMsgs.add(message);
            updateMentionTips();
        }
        // In an older window new messages are not appended. Otherwise the list follows to the
        // bottom only if it was already there before the add.
        if (!isCanLoadingBottom && indexOf(message.getMessageId()) < 0) {
            boolean atBottom = isSlideToBottom();
            conversationAdapter.addData(row(message));
            if (atBottom) scrollToBottom();
        }
    }

    @Override
    public void notifyRecallItem(Message recallMessage) {
        if (targetId.equals(recallMessage.getTargetId())) replaceRow(recallMessage);
    }

    @Override
    public void clearChatListEvent() {
        // Empties the rows and the mentions, then loads the newest page again.
        datas.clear();
        conversationAdapter.notifyDataSetChanged();
        mentionMsgs.clear();
        updateMentionTips();
        initChatInfo();
    }

    @Override
    public void notifyImageAuditData(ImgAuditResultBean data) {
        // The bean form is checked against this group; the message form is applied without a group
        // check.
        if (targetId.equals(data.getGroupId())) updateAudit(data.getMessageId(), data.getStatus());
    }

    @Override
    public void notifyImageAuditData(ImgAuditResultMessage data) {
        updateAudit(data.getMessageId(), data.getStatus());
    }

    /**
     * Result status 0 (passed) is check status 1, anything else 2 (refused).
     */
    private void updateAudit(String uid, int status) {
        // Matches on the message uid, which is also the messageId sent by toSendAuditMessage.
        // Images with no review extra are skipped.
        for (int i = 0; i < datas.size(); i++) {
            Message m = datas.get(i).getMessage();
            if (uid == null || !uid.equals(m.getUId()) || !(m.getContent() instanceof ImageMessage)) continue;
            ImageMessage image = (ImageMessage) m.getContent();
            ImageCheckStatus checkStatus = checkStatus(image);
            if (checkStatus == null) continue;
            checkStatus.setCheckStatus(status == 0 ? 1 : 2);
            image.setExtra(new Gson().toJson(checkStatus));
            datas.get(i).setMessage(m);
            conversationAdapter.notifyItemChanged(i);
        }
    }

    /**
     * A manager's decision on an image under review, sent to the group as an ImgAuditResultMessage
     * (status 0 passed, 1 refused); messageSendSuccess then applies it here.
     */
    @Override
    public void toSendAuditMessage(boolean approved, Message message) {
        if (!targetId.equals(message.getTargetId())) return;
        JSONObject json = new JSONObject();
        try {
            // status 0 means passed, 1 means refused; messageId holds the image message's uid,
            // which updateAudit uses to find it.
            json.put("status", approved ? 0 : 1);
            json.put("userId", message.getSenderUserId());
            json.put("messageId", message.getUId());
            json.put("userNickname", nickname(message.getSenderUserId()));
        } catch (JSONException e) {
            return;
        }
        sendMessage(new ImgAuditResultMessage(json.toString().getBytes(StandardCharsets.UTF_8)), approved ? "通过了图片审核" : "拒绝了图片审核", false);
    }

    @Override
    public void recheckGroupChargeStatus() {
        chargeBean = GroupChargeDao.getGroupChargeStatusByGroupId(this, Integer.parseInt(targetId));
        // A fee record with a status other than 0 counts as unpaid, unless my tag in the group is
        // 3.
        boolean unpaid = chargeBean != null && chargeBean.getStatus() != 0 && (groupInfo == null || groupInfo.getTag() != 3);
        tv_overdue.setVisibility(unpaid ? View.VISIBLE : View.GONE);
        if (unpaid) {
            // The expiry date is read in yyyy-MM-dd form and compared with the current time.
            boolean expired = PayDialog.getTimeLong("yyyy-MM-dd", chargeBean.getExpirationDate()) < System.currentTimeMillis();
            tv_overdue.setText(expired ? "您在本群的付费权益已过期,点击续费"
                    : "您在本群的付费权益将于" + chargeBean.getExpirationDate() + "过期,点击续费");
        }
    }

    @Override
    public void sendWelcomeMsg() {
        String welcome = GreetingMessages.getWelcomeMsg();
        sendMessage(TextMessage.obtain(welcome), welcome, false);
    }

    @Override
    public void refreshGroupInfo() {
        // groupInfo may be null if the group is not stored yet; the title then falls back to the
        // id.
        groupInfo = GroupInfoDao.getGroupInfoByTargetId(this, targetId);
        tv_group_name.setText(groupInfo == null ? targetId : groupInfo.getGroupName());
        recheckGroupChargeStatus();
        refreshBannedStatus();
    }

    @Override
    public void sendBannedMessage(BannedBean banned) {
        // Only a ban aimed at me reloads the ban state.
        if (myId.equals(banned.getUserId())) refreshBannedStatus();
    }

    @Override
    public void refreshBannedStatus() {
        // The answer comes back through responseBannedStatus.
        mPresenter.getBannedStatus(targetId);
    }

    /**
     * Banned members, and ordinary members while everyone is banned, get tv_banned over the input.
     */
    @Override
    public void responseBannedStatus(BannedStatusBean data) {
        boolean manager = groupInfo != null && (groupInfo.getTag() == 2 || groupInfo.getTag() == 3);
        if (data.getGag() == 1) {
            tv_banned.setText("您被管理员禁言了");
            // time is the seconds left (0 = for ever); the presenter asks again when they run out.
            if (data.getTime() > 0) mPresenter.timeCount(data.getTime());
        } else if (data.getAllBanned() == 1 && !manager) {
            tv_banned.setText("管理员设置了全体禁言");
        }
        // Example: gag 0, allBanned 1 and tag 2 means a manager, so the input stays open. gag 1
        // always covers the input.
        boolean banned = data.getGag() == 1 || data.getAllBanned() == 1 && !manager;
        tv_banned.setVisibility(banned ? View.VISIBLE : View.GONE);
        if (banned) closePanels(true);
    }

    @Override
    public void refreshShieldKeywords(String groupId) {
        if (!targetId.equals(groupId)) return;
        List<Keyword> list = new ArrayList<>();
        for (ShieldKeywordBean bean : ShieldKeywordDao.queryShieldKeywords(this, targetId)) {
            // An empty pinyin becomes null.
            list.add(new Keyword(bean.getBanWord(), TextUtils.isEmpty(bean.getPinyin()) ? null : bean.getPinyin()));
        }
        keywords = list;
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An IM callback whose errors are ignored.
     */
    private abstract static class OnSuccess<T> extends RongIMClient.ResultCallback<T> {
        /**
         * Used for calls whose failure needs no handling here.
         */
        @Override
        public void onError(RongIMClient.ErrorCode e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed steps so none of them run after the screen is closed.
        handler.removeCallbacksAndMessages(null);
        if (callRecordDisposable != null) callRecordDisposable.dispose();
        super.onDestroy();
    }
}
