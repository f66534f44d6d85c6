/*
 * Shows a one-to-one chat with the user whose id arrives in the intent. History is read from
 * RongIMClient into the list datas, which backs conversationAdapter, and text and compressed
 * images are sent back through the same client. Startup resolves the peer and own profiles, wires
 * the listeners, and then loads either the newest 15 messages or a window that starts at a message
 * picked in search. Pull-down prepends older pages and load-more appends newer ones, while
 * isCanLoadingBottom marks a window that stops short of the newest message. Send, success, error
 * and recall callbacks find their row by message id. Sends, deletions, recalls and unread clears
 * post "refresh_message_list" on RxBus.
 */
package com.velvevel.im.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.DraftBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.LomaMessage;
import com.velvevel.im.bean.MenuBean;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.bean.ViewPageImageBean;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.presenter.ChatListPresenter;
import com.velvevel.im.contract.MessageSendContract;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.ConversationMenuAdapter;
import com.velvevel.im.ui.adapter.FaceMenuAdapter;
import com.velvevel.im.ui.adapter.PrivateConversationAdapter;
import com.velvevel.im.ui.widget.MentionEditText;
import com.velvevel.im.until.BottomSmallSpaceDivider;
import com.velvevel.im.until.BottomSpaceDivider;
import com.velvevel.im.until.KeyboardAssist;
import com.velvevel.im.until.MessageFilter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;
import com.vdurmont.emoji.Emoji;
import com.vdurmont.emoji.EmojiLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the click listener for its own views, the item listener for all three adapters, the
 * refresh and load-more listener, and the MessageSendView that receives send, receive and recall
 * events.
 */
public class PrivateConversationActivity extends PresenterActivity<ChatListPresenter> implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemClickListener, MessageSendContract.MessageSendView, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.rv_vocation)
    RecyclerView rv_vocation;

    @BindView(R.id.et_content)
    MentionEditText et_content;
    @BindView(R.id.ll_face)
    LinearLayout ll_face;
    @BindView(R.id.rv_face)
    RecyclerView rv_face;
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;
    @BindView(R.id.rv_menu)
    RecyclerView rv_menu;
    @BindView(R.id.iv_expression)
    ImageView iv_expression;
    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    @BindView(R.id.iv_user_info)
    ImageView iv_user_info;
    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.tv_send)
    TextView tv_send;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;

    /**
     * Grid adapter for the function panel ll_menu, filled by initConversationMenu with an album
     * entry and a camera entry.
     */
    private ConversationMenuAdapter conversationMenuAdapter;

    //表情列表适配器
    private FaceMenuAdapter faceMenuAdapter;

    /**
     * Kept in a field and attached to rl_root; it scrolls the chat to its last row when the root
     * shrinks by more than a third of the screen height.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener;
    /**
     * Rows of the open conversation, oldest first. The list is handed to conversationAdapter at
     * construction, so every loader here changes it in place and then notifies the adapter.
     */
    private List<LomaMessage> datas;
    /**
     * Screen height from StringUtils; a third of it is the shrink threshold used by
     * onLayoutChangeListener.
     */
    private int screenHeight;
    private PrivateConversationAdapter conversationAdapter;
    /**
     * Entries shown by conversationMenuAdapter; onItemClick matches them by display name.
     */
    private List<MenuBean> menus;

    /**
     * Intent extra key for the peer id; the value must parse as an int, because it is fed to
     * Integer.parseInt for the DAO lookups and the adapter.
     */
    public static final String TARGET_ID = "targetId";
    /**
     * Intent extra key; when it is absent the id defaults to -1 and the newest page loads, and any
     * other value switches to the search path.
     */
    public static final String MESSAGE_ID = "messageId";
    private LinearLayoutManager mLayoutManager;

    public static final String GROUP_PERSON_INFO = "group_person_info";
    /**
     * Intent extra key for the sent time of the message picked in search; it is the anchor for
     * initChatFromSearch.
     */
    public static final String MESSAGE_SENT_TIME = "message_sent_time";


    /**
     * Kept as a String for RongIMClient calls and parsed to int where the DAOs and the adapter
     * need a number.
     */
    private String targetId;//当前对话用户ID
    private PopupMenu mPopupMenu;
    /**
     * Only ever compared with -1 to pick the initial loader.
     */
    private int mMessageId;
    private long mMessageSentTime;
    /**
     * True while the shown window ends before the newest message. New incoming messages are then
     * not appended, and tapping the input or the menu button reloads the newest page through
     * initChatInfo.
     */
    private boolean isCanLoadingBottom = false;

    /**
     * userInfo is the peer shown in the title; myInfo is the sender identity attached to every
     * outgoing message, with a group nickname and group id when one applies.
     */
    private PrivateUserBean userInfo, myInfo;

    @Override
    protected int getContentView() {
        return R.layout.activity_private_conversation;
    }

    @Override
    protected void initInject() {
        mPresenter = new ChatListPresenter();
    }

    /**
     * Order matters: datas and the two profiles must exist before the adapter is built, because
     * the adapter receives both profiles; the loaders run only after the adapter is attached to
     * rv_vocation.
     */
    @Override
    protected void initEventAndData() {
        KeyboardAssist.assistActivity(this);

        datas = new ArrayList<>();
        menus = new ArrayList<>();
        targetId = getIntent().getStringExtra(TARGET_ID);
        // A default of -1 selects initChatInfo further down; any real id selects
        // initChatFromSearch.
        mMessageId = getIntent().getIntExtra(MESSAGE_ID, -1);
        // Read with a default of 0, which only matters on the search path.
        mMessageSentTime = getIntent().getLongExtra(MESSAGE_SENT_TIME, 0);

        // Fills userInfo and myInfo, which the adapter setters and initUserData read right after.
        initPrivateUserInfo();

        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
        conversationAdapter = new PrivateConversationAdapter(datas, Integer.parseInt(targetId));
        conversationAdapter.setMyInfo(myInfo);
        conversationAdapter.setUserInfo(userInfo);
        iv_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        iv_user_info.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_expression.setOnClickListener(this);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadMoreListener(this);
        conversationAdapter.setOnItemChildLongClickListener(this);
        conversationAdapter.setOnItemChildClickListener(this);

        screenHeight = StringUtils.getScreenHeight(this);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_vocation.setLayoutManager(mLayoutManager);
        // A zero add duration makes appended rows appear at once instead of fading in.
        rv_vocation.getItemAnimator().setAddDuration(0);
        rv_vocation.setAdapter(conversationAdapter);
        rv_vocation.addItemDecoration(new BottomSpaceDivider(this));
        // On a finger-down on the chat list, this closes the keyboard and whichever panel is open
        // and resets the expression icon.
        rv_vocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (StringUtils.isSoftShowing(PrivateConversationActivity.this)) {
                        StringUtils.showORhideSoftKeyboard(PrivateConversationActivity.this);
                    }
                    if (ll_menu.getVisibility() == View.VISIBLE) {
                        ll_menu.setVisibility(View.GONE);
                    }
                    if (ll_face.getVisibility() == View.VISIBLE) {
                        ll_face.setVisibility(View.GONE);
                        iv_expression.setImageDrawable(getResources().getDrawable(R.mipmap.ic_face));
                    }
                }
                // Returning false leaves the event unconsumed, so scrolling and item clicks still
                // work.
                return false;
            }
        });
        onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms (first layout) are skipped. For example, with screenHeight 1920 the
                // threshold is 640, so a bottom dropping from 1800 to 1000 (800 px) counts as the
                // keyboard opening and the list jumps to its last row.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > screenHeight / 3) {
                    // Guards against scrolling to position -1 when there are no rows.
                    if (conversationAdapter.getItemCount() > 0) {
                        rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
                    }
                } else if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom < -screenHeight / 3)) {
                }
            }
        };
        (rl_root).addOnLayoutChangeListener(onLayoutChangeListener);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty input swaps the menu button for the send button; clearing the input
                // swaps them back.
                if (s.length() > 0) {
                    iv_menu.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    //清除草稿
                    clearTextMessageDraft();
                    iv_menu.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at most one panel per tap: the menu if it is open, otherwise the emoji
                // panel with its icon reset.
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    ll_menu.setVisibility(View.GONE);
                } else if (ll_face.getVisibility() == View.VISIBLE) {
                    ll_face.setVisibility(View.GONE);
                    iv_expression.setImageDrawable(getResources().getDrawable(R.mipmap.ic_face));
                }
                // Typing into a window that is detached from the newest message first reloads the
                // newest 15 messages.
                if (isCanLoadingBottom) {
                    initChatInfo();
                }
            }
        });
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gained while a panel is open hides that panel so it does not sit under the
                // keyboard.
                if (hasFocus && ll_menu.getVisibility() == View.VISIBLE) {
                    ll_menu.setVisibility(View.GONE);
                } else if (hasFocus && ll_face.getVisibility() == View.VISIBLE) {
                    ll_face.setVisibility(View.GONE);
                }
            }
        });

        // Needs userInfo, which initPrivateUserInfo has already set.
        initUserData();
        // -1 means the screen was not opened from a search result.
        if (mMessageId == -1) {
            initChatInfo();
        } else {
            initChatFromSearch();
        }
        initConversationMenu();
        initFaceMenu();
    }

    /**
     * Resolves userInfo from PrivateUserDao and myInfo from either the group-member table or the
     * stored own profile. Both branches parse stored strings, so SharedPrefs must already hold
     * "user_info" and, when the peer is known, a numeric "user_id".
     */
    private void initPrivateUserInfo() {
        userInfo = PrivateUserDao.queryPrivateUser(this, Integer.parseInt(targetId));
        if (userInfo == null) {
            // Placeholder peer for an id with no local record: the id doubles as nickname, the
            // group id is -1 and the image path is empty.
            userInfo = new PrivateUserBean(targetId + "", Integer.parseInt(targetId), -1, "");
            UserInfoBean myInfoBean = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
            // With no peer record, the own identity comes from the Gson-parsed "user_info" JSON
            // with group id -1.
            myInfo = new PrivateUserBean(myInfoBean.getNickname(), myInfoBean.getUserId(), -1, myInfoBean.getImgPath());
        } else {
            //查询群
            if (GroupMemberDao.checkMemberInfo(this, userInfo.getGroupId(), Integer.parseInt(SharedPrefs.getString("user_id", "")))) {
                GroupPersonBean myInfoBean = GroupMemberDao.queryMemberInfo(this, userInfo.getGroupId(), Integer.parseInt(SharedPrefs.getString("user_id", "")));
                myInfo = new PrivateUserBean(myInfoBean.getMembersNickname(), myInfoBean.getUserId(), myInfoBean.getGroupsId(), myInfoBean.getImgPath());
            } else {
                // Not a member of that group: the stored profile is used, again with group id -1.
                UserInfoBean myInfoBean = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
                myInfo = new PrivateUserBean(myInfoBean.getNickname(), myInfoBean.getUserId(), -1, myInfoBean.getImgPath());
            }
        }
    }

    private void initUserData() {
        tv_user_name.setText(userInfo.getNickname());
    }

    /**
     * 清除Message草稿
     */
    private void clearTextMessageDraft() {
        RongIMClient.getInstance().clearTextMessageDraft(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RxBus.getDefault().post(new EventMessage("clear_message_draft",
                        new DraftBean(1, Integer.parseInt(targetId), "")));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 初始化聊天信息+ 15
     */
    private void initChatInfo() {
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 15, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                refreshlayout.setEnableLoadMore(false);
                isCanLoadingBottom = false;

                // Clears and notifies before refilling, so the adapter never shows stale rows
                // mixed with the new page.
                datas.clear();
                conversationAdapter.notifyDataSetChanged();
                // A null result is treated as an empty page; the list is then empty and the unread
                // count is still cleared.
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                Collections.reverse(messages);
                for (Message message : messages) {
                    // MessageFilter decides which message types become rows; skipped ones stay out
                    // of datas.
                    if (MessageFilter.checkAddMessage(message)) {
                        datas.add(new LomaMessage(message));
                    }
                }
                conversationAdapter.notifyDataSetChanged();
                rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
                clearMessagesUnreadStatus();
                // After reversal the last element is the newest message, and its sent time is
                // reported as the read position; an empty page reports nothing.
                if (messages != null && messages.size() > 0) {
                    syncConversationReadStatus(messages.get(messages.size() - 1));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Even when history fails to load, opening the chat still clears its unread count.
                clearMessagesUnreadStatus();
            }
        });
    }

    /**
     * 需要同步会话的已读时间
     */
    private void syncConversationReadStatus(Message message) {
        RongIMClient.getInstance().syncConversationReadStatus(message.getConversationType(), message.getTargetId(), message.getSentTime(), new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 聊天记录查询时 初始化聊天信息（该消息之后的15条）
     */
    private void initChatFromSearch() {
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, mMessageSentTime, 0, 15, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                Collections.reverse(messages);
                for (Message message : messages) {
                    datas.add(new LomaMessage(message));
                }
                // 16 or more rows means newer messages may remain, so load-more is enabled and the
                // window counts as detached; 15 or fewer means the newest message is reached.
                if (datas.size() - 1 >= 15) {
                    isCanLoadingBottom = true;
                    refreshlayout.setEnableLoadMore(true);
                } else {
                    refreshlayout.setEnableLoadMore(false);
                    isCanLoadingBottom = false;
                }
                conversationAdapter.notifyDataSetChanged();
                clearMessagesUnreadStatus();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                clearMessagesUnreadStatus();
            }
        });
    }

    /**
     * 清空单聊会话消息的未读消息数
     */
    private void clearMessagesUnreadStatus() {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.i("count", "REFRESH_MESSAGE_n");
                RxBus.getDefault().post("refresh_message_list");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 初始化功能菜单
     */
    private void initConversationMenu() {
        // Three columns; the two entries are added after the adapter is set, hence the explicit
        // notify.
        conversationMenuAdapter = new ConversationMenuAdapter(menus);
        conversationMenuAdapter.setOnItemClickListener(this);
        GridLayoutManager mgr = new GridLayoutManager(this, 3);
        rv_menu.setLayoutManager(mgr);
        rv_menu.setAdapter(conversationMenuAdapter);
        // The display strings double as keys in onItemClick, so renaming a label must keep the two
        // in sync.
        menus.add(new MenuBean(getString(R.string.image), R.mipmap.ic_conversation_menu_album));
        menus.add(new MenuBean(getString(R.string.take_pictures), R.mipmap.ic_conversation_menu_camera));
        conversationMenuAdapter.notifyDataSetChanged();
    }

    //初始化表情
    private void initFaceMenu() {
        // Emoji data comes from the emojis.json asset; getEmojis returns null if the asset cannot
        // be read.
        List<Emoji> emojis = getEmojis();
        faceMenuAdapter = new FaceMenuAdapter(emojis);
        faceMenuAdapter.setOnItemClickListener(this);
        // Seven emojis per row.
        GridLayoutManager mGrid = new GridLayoutManager(this, 7);
        rv_face.setLayoutManager(mGrid);
        rv_face.setAdapter(faceMenuAdapter);

        //Item间的间距设置
        rv_face.addItemDecoration(new BottomSmallSpaceDivider(this));
    }

    //获取emojis数据
    private List<Emoji> getEmojis() {
        // Starts as null and stays null when opening or parsing the asset throws IOException.
        List<Emoji> emojis = null;
        try {
            InputStream is = getResources().getAssets().open("emojis.json");
            emojis = EmojiLoader.loadEmojis(is);
            // Not reached if loadEmojis throws, so the stream stays open in that case.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return emojis;
    }


    //点击图片跳转图片详情
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on an image bubble whose content really is an ImageMessage open the viewer.
        if (view.getId() == R.id.iv_imagemsg) {
            if (datas.get(position).getMessage().getContent() instanceof ImageMessage) {
                List<ViewPageImageBean> imageMessageList = getPhotoVpDatas();
                Log.i("WeakReference", "imageMessageList: " + imageMessageList.size());
                // The full image list for the conversation is handed to the viewer through
                // SharedPrefs as JSON under "group_photo_viewpage"; the tapped message goes in the
                // intent extra "image_message".
                SharedPrefs.put("group_photo_viewpage", new Gson().toJson(imageMessageList));
                Intent intent = new Intent(this, GroupPhotoViewPagerActivity.class);
                intent.putExtra("image_message", datas.get(position).getMessage());
                // Below Lollipop no shared-element transition exists, so the viewer is started
                // plainly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent);
                } else {
                    // The tapped bubble is the shared element under the transition name
                    // "transition".
                    ActivityOptionsCompat activityOptions =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition");
                    startActivity(intent, activityOptions.toBundle());
                }
            }
        }

    }

    /**
     * Collects, in chat order, the media URL and message id of every image row; rows whose
     * ImageMessage has no media URL are skipped, so indexes here can differ from adapter
     * positions.
     */
    private List<ViewPageImageBean> getPhotoVpDatas() {
        List<ViewPageImageBean> photoViewPageDatas = new ArrayList<>();
        for (LomaMessage message : datas) {
            if (message.getMessage().getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getMessage().getContent();
                if (imageMessage.getMediaUrl() == null) {
                    continue;
                }
                ViewPageImageBean imageBean = new ViewPageImageBean(imageMessage.getMediaUrl().toString(), message.getMessage().getMessageId());
                photoViewPageDatas.add(imageBean);
            }
        }
        return photoViewPageDatas;
    }

    //弹出popmuenu(复制、撤回、删除)
    @Override
    public boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // With the keyboard up, it is hidden first and the popup waits 300 ms so that it anchors
        // to the bubble after the layout has settled. The event is always consumed.
        if (StringUtils.isSoftShowing(this)) {
            StringUtils.showORhideSoftKeyboard(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchLongClick(view, position);
                }
            }, 300);
        } else {
            switchLongClick(view, position);
        }
        return true;
    }

    /**
     * Only long presses on an image bubble or a text bubble open the action popup; other child
     * views do nothing.
     */
    private void switchLongClick(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_imagemsg:
            case R.id.tv_content:
                showPopMenu(view, position);
                break;

            default:
                break;

        }
    }

    private void showPopMenu(final View v, final int position) {
        // Text messages get a Copy entry; all other content types do not.
        String[] content = datas.get(position).getMessage().getContent() instanceof TextMessage ? getPopmenuContent(position, true) : getPopmenuContent(position, false);
        new XPopup.Builder(this).hasShadowBg(false).atView(v).asAttachList(content, null, new OnSelectListener() {
            @Override
            public void onSelect(int pos, String itemStr) {
                // Choices are matched by their localized labels, the same strings
                // getPopmenuContent put in the list.
                if (itemStr.equals(getString(R.string.backout))) {
                    recallMessage(datas.get(position).getMessage(), position);
                } else if (itemStr.equals(getString(R.string.delete))) {
                    // Deletes only the local copy of this one message by its id, then removes the
                    // row at the position captured when the popup opened.
                    int[] ids = new int[1];
                    ids[0] = datas.get(position).getMessage().getMessageId();
                    RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            datas.remove(position);
                            conversationAdapter.notifyItemRemoved(position);
                            RxBus.getDefault().post("refresh_message_list");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } else if (itemStr.equals(getString(R.string.copy))) {
                    TextView tv = null;
                    // Copy reads text straight from the anchor view, either tv_content itself or a
                    // tv_content found inside rl_replay_content; anything else shows a failure
                    // toast.
                    if (v.getId() == R.id.rl_replay_content) {
                        tv = v.findViewById(R.id.tv_content);
                    } else if (v.getId() == R.id.tv_content) {
                        tv = (TextView) v;
                    }
                    if (tv == null) {
                        Toast.makeText(PrivateConversationActivity.this, "内容复制失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", tv.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(PrivateConversationActivity.this, R.string.content_copied, Toast.LENGTH_SHORT).show();

                }
            }
        }).show();
    }

    //发送时间是否在两分钟内（可撤回）
    private boolean isLess2Min(long sentTime) {
        // Milliseconds since sending; under 120000 (2 minutes) the message can still be recalled.
        // For example, a message sent 90 s ago gives 90000, which is true, and one sent 3 min ago
        // gives 180000, which is false.
        long cha = System.currentTimeMillis() - sentTime;
        if (cha < 120000L) {
            return true;
        }
        return false;
    }

    /**
     * 得到弹出的pop菜单内容
     */
    private String[] getPopmenuContent(int position, boolean isText) {
        // Own messages are detected by comparing the sender id with the stored "user_id". Own text
        // under 2 minutes old gets Copy, Recall and Delete, and own images get Recall and Delete.
        // Older own messages and all peer messages get Delete, plus Copy for text.
        String[] content;
        if (datas.get(position).getMessage().getSenderUserId().equals(SharedPrefs.getString("user_id", ""))) {
            if (isLess2Min(datas.get(position).getMessage().getSentTime())) {
                if (isText) {
                    content = new String[]{getString(R.string.copy), getString(R.string.backout), getString(R.string.delete)};
                } else {
                    content = new String[]{getString(R.string.backout), getString(R.string.delete)};
                }
            } else {
                if (isText) {
                    content = new String[]{getString(R.string.copy), getString(R.string.delete)};
                } else {
                    content = new String[]{getString(R.string.delete)};
                }
            }
        } else {
            if (isText) {
                content = new String[]{getString(R.string.copy), getString(R.string.delete)};
            } else {
                content = new String[]{getString(R.string.delete)};
            }
        }
        return content;
    }

    //条目点击监听
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The handler is shared by the menu and emoji grids, so the adapter type selects the
        // branch.
        if (adapter instanceof ConversationMenuAdapter) {
            if (menus.get(position).getName().equals(getString(R.string.image))) {
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    ll_menu.setVisibility(View.GONE);
                }
                // Opens the gallery for up to 9 images in a 4-column grid without a camera tile.
                // The result arrives in onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)// 是否单选或多选
                        .maxSelectNum(9)
                        .previewImage(true)
                        .isCamera(false)
                        .sizeMultiplier(0.5f)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else if (menus.get(position).getName().equals(getString(R.string.take_pictures))) {
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    ll_menu.setVisibility(View.GONE);
                }
                // The camera result also uses CHOOSE_REQUEST, so it follows the same batch path as
                // gallery picks.
                PictureSelector.create(PrivateConversationActivity.this)
                        .openCamera(PictureMimeType.ofImage()).forResult(PictureConfig.CHOOSE_REQUEST);
            }
        } else if (adapter instanceof FaceMenuAdapter) {
            // Inserts the emoji's unicode at the cursor start instead of appending it, so text
            // after the cursor is kept.
            int start = et_content.getSelectionStart();
            et_content.getText().insert(start, faceMenuAdapter.getData().get(position).getUnicode());
        }
    }

    //上拉加载
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no rows there is no anchor time, so the spinner is just stopped.
        if (datas.size() == 0) {
            refreshlayout.finishLoadMore();
            return;
        }
        // The newest shown message is the anchor; the request asks for 0 before and 15 after it.
        long time = datas.get(datas.size() - 1).getMessage().getSentTime();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, time, 0, 15, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // One or no result means nothing newer exists, and the else branch marks the
                // window as reaching the bottom.
                if (messages != null && messages.size() > 1) {
                    Collections.reverse(messages);
                    // For example, 16 results leave 15 new rows after the anchor is dropped, so
                    // more may follow and load-more stays on; 10 results leave 9, so the end is
                    // reached.
                    if (messages.size() - 1 < 15) {
                        isCanLoadingBottom = false;
                        refreshlayout.setEnableLoadMore(false);
                    } else {
                        isCanLoadingBottom = true;
                        refreshlayout.setEnableLoadMore(true);
                    }
                    // After reversal index 0 is taken to be the anchor, which is already the last
                    // row, so it is dropped to avoid a duplicate.
                    messages.remove(0);
                    for (Message message : messages) {
                        if (MessageFilter.checkAddMessage(message)) {
                            datas.add(new LomaMessage(message));
                        }
                    }
                    conversationAdapter.notifyDataSetChanged();
                } else {
                    isCanLoadingBottom = false;
                    refreshlayout.setEnableLoadMore(false);
                }
                refreshlayout.finishLoadMore();

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                refreshlayout.finishLoadMore();
            }
        });

    }

    //下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Same guard as in load-more: without rows there is no oldest time to page from.
        if (datas.size() == 0) {
            refreshlayout.finishRefresh();
            return;
        }
        long time = datas.get(0).getMessage().getSentTime();
        // Anchors on the oldest shown message and asks for 15 before and 0 after it.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, time, 15, 0, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null && messages.size() > 1) {
                    // Existing rows are set aside and re-added after the older page, so the page
                    // ends up in front and datas stays oldest first.
                    List<LomaMessage> temp = new ArrayList<>();
                    temp.addAll(datas);
                    datas.clear();
                    Collections.reverse(messages);
                    // After reversal the last element is taken to be the anchor, already the first
                    // existing row, so it is removed.
                    messages.remove(messages.size() - 1);
                    for (Message message : messages) {
                        if (MessageFilter.checkAddMessage(message)) {
                            datas.add(new LomaMessage(message));
                        }
                    }
                    datas.addAll(temp);
                    conversationAdapter.notifyDataSetChanged();
                    // Keeps the view near the seam instead of jumping to the top. For example, 16
                    // results minus the anchor leave 15 and scroll to index 13.
                    mLayoutManager.scrollToPositionWithOffset(messages.size() - 2, 0);
                }
                refreshlayout.finishRefresh();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                refreshlayout.finishRefresh();
            }
        });

    }

    //点击相关事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_expression:
                // Opening the emoji panel: if the keyboard is up it is hidden and the panel shows
                // after 300 ms; if the menu panel is open the two are swapped; otherwise the panel
                // opens and the chat scrolls to the end.
                if (ll_face.getVisibility() == View.GONE) {
                    rv_face.scrollToPosition(0);
                    if (StringUtils.isSoftShowing(this)) {
                        StringUtils.showORhideSoftKeyboard(this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_expression.setImageDrawable(getResources().getDrawable(R.mipmap.ic_keyboard));
                                ll_face.setVisibility(View.VISIBLE);
                                rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
                            }
                        }, 300);
                    } else {
                        if (ll_menu.getVisibility() == View.VISIBLE) {
                            iv_expression.setImageDrawable(getResources().getDrawable(R.mipmap.ic_keyboard));
                            ll_menu.setVisibility(View.GONE);
                            ll_face.setVisibility(View.VISIBLE);
                        } else {
                            iv_expression.setImageDrawable(getResources().getDrawable(R.mipmap.ic_keyboard));
                            ll_face.setVisibility(View.VISIBLE);
                            rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
                        }
                    }
                } else {
                    // Closing the emoji panel restores the face icon and, after 200 ms, calls the
                    // keyboard helper again so typing can resume.
                    ll_face.setVisibility(View.GONE);
                    iv_expression.setImageDrawable(getResources().getDrawable(R.mipmap.ic_face));
                    rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StringUtils.showORhideSoftKeyboard(PrivateConversationActivity.this);
                        }
                    }, 200);
                }
                break;
            case R.id.iv_menu:
                // Opening the menu follows the same steps as the emoji panel: wait 300 ms for the
                // keyboard to hide, or swap out an open emoji panel, or simply show the menu.
                if (ll_menu.getVisibility() == View.GONE) {
                    if (StringUtils.isSoftShowing(this)) {
                        StringUtils.showORhideSoftKeyboard(this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_menu.setVisibility(View.VISIBLE);
                                rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
                            }
                        }, 300);
                    } else if (ll_face.getVisibility() == View.VISIBLE) {
                        ll_face.setVisibility(View.GONE);
                        iv_expression.setImageDrawable(getResources().getDrawable(R.mipmap.ic_face));
                        ll_menu.setVisibility(View.VISIBLE);
                    } else {
                        ll_menu.setVisibility(View.VISIBLE);
                        rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
                    }
                } else {
                    ll_menu.setVisibility(View.GONE);
                    rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
                }

                // Tapping the menu button while the window is detached also reloads the newest
                // page.
                if (isCanLoadingBottom) {
                    initChatInfo();
                }
                break;
            case R.id.iv_user_info:     //头像被点击时，跳转详情界面
                Intent intent = new Intent(this, PrivateInfoActivity.class);
                intent.putExtra("target_id", targetId);
                startActivity(intent);
                break;
            case R.id.tv_send:      //发送文本消息
                // Blank input sends nothing; the "pushdata" argument is passed through but
                // sendMessage builds its own push text.
                if (!TextUtils.isEmpty(et_content.getText().toString())) {
                    sendMessage(TextMessage.obtain(et_content.getText().toString()), et_content.getText().toString(), "pushdata");
                }
                break;
            default:
                break;
        }
    }

    //撤回消息
    private void recallMessage(Message message, final int position) {
        RongIMClient.getInstance().recallMessage(message, null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                Log.e("message", "撤销消息成功");
                datas.get(position).getMessage().setContent(recallNotificationMessage);
                datas.get(position).setItemType(LomaMessage.REPEAL);
                conversationAdapter.notifyItemChanged(position);
                RxBus.getDefault().post("refresh_message_list");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("message", "撤销消息失败");
            }
        });
    }

    /**
     * Clears mentions for text, stamps the sender identity onto the content and sends through
     * RongIMClient. onAttached fires once the message is stored locally, so the input is emptied
     * and the row added before delivery; success and error later update that same row by id.
     */
    private void sendMessage(MessageContent content, String messageContent, String pushContent) {
        if (content instanceof TextMessage) {
            et_content.clearMentionList();
        }

        UserInfo userInfo = new UserInfo(myInfo.getUserId() + "",
                myInfo.getNickname(),
                Uri.parse(myInfo.getUserImage()));
        // The group id rides in the user extra; it is -1 when the sender has no group context.
        userInfo.setExtra(myInfo.getGroupId() + "");
        content.setUserInfo(userInfo);

        // Push data: an intent URI carrying targetId, so a tapped notification can reopen this
        // chat.
        String targetblank = "intent://com.velvevel.im/mainactivity?is_from_push=true?targetId=" + targetId + "#Intent;scheme=rong;launchFlags=0x10000000;end";

        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                content, myInfo.getNickname() + ":" + messageContent,
                targetblank, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        //清除草稿
                        clearTextMessageDraft();
                        et_content.setText("");
                        messageSendAttached(message);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        messageSendSuccess(message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        messageSendError(message, errorCode);
                    }
                });
    }

    /**
     * Sends an already compressed local file as an ImageMessage, with push text of the sender
     * nickname plus the localized image label and no push data. For a gallery batch, each
     * onAttached schedules the next photo after 150 ms, so the picks go out one at a time.
     */
    private void sendImageMessage(String path, boolean isFromLocalPhoto) {
        Log.i("message", "sendImageMessage: " + Uri.parse(path));
        ImageMessage content = new ImageMessage();
        content.setLocalUri(Uri.parse("file://" + path));
        UserInfo userInfo = new UserInfo(myInfo.getUserId() + "",
                myInfo.getNickname(),
                Uri.parse(myInfo.getUserImage()));
        userInfo.setExtra(myInfo.getGroupId() + "");
        content.setUserInfo(userInfo);
        RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE,
                targetId,
                content, myInfo.getNickname() + ":[" + getString(R.string.image) + "]",
                null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        messageSendAttached(message);
                        if (isFromLocalPhoto) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fromLocalPhoto();
                                }
                            }, 150);
                        }
                    }

                    @Override
                    public void onSuccess(Message message) {
                        messageSendSuccess(message);
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        messageSendError(message, errorCode);
                    }
                });
    }

    @Override
    public void messageSendAttached(Message message) {
        // Send events for other conversations are ignored here.
        if (!message.getTargetId().equals(targetId)) {
            return;
        }
        LomaMessage lomaMessage = new LomaMessage(message);
        // Appends the row for the newly stored message and scrolls to it.
        conversationAdapter.addData(lomaMessage);
        rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);

        Log.i("count", "REFRESH_MESSAGE_o");
        RxBus.getDefault().post("refresh_message_list");
    }

    @Override
    public void messageSendSuccess(Message message) {
        if (!message.getTargetId().equals(targetId)) {
            return;
        }
        // Matches by local message id and swaps in the updated Message so the row redraws its
        // final sent state; the loop checks every row.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage().getMessageId() == message.getMessageId()) {
                datas.get(i).setMessage(message);
                conversationAdapter.notifyItemChanged(i);
            }
        }
        Log.i("count", "REFRESH_MESSAGE_p");
        RxBus.getDefault().post("refresh_message_list");
    }

    @Override
    public void messageSendError(Message message, RongIMClient.ErrorCode errorCode) {
        if (!message.getTargetId().equals(targetId)) {
            return;
        }
        // Same id match as on success; the row keeps its place and the adapter redraws it from the
        // updated Message.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage().getMessageId() == message.getMessageId()) {
                datas.get(i).setMessage(message);
                conversationAdapter.notifyItemChanged(i);
            }
        }
        RxBus.getDefault().post("refresh_message_list");
    }


    @Override
    public void receiveNewMessage(Message message) {
        // Messages for other conversations only reach the conversation list through other
        // listeners.
        if (!message.getTargetId().equals(targetId)) {
            return;
        }
        // The chat is open, so arriving messages are marked read straight away.
        clearMessagesUnreadStatus();
        // While detached from the newest message an incoming row is not appended; it appears on
        // the next reload of the newest page.
        if (!isCanLoadingBottom) {
            LomaMessage lomaMessage = new LomaMessage(message);
            conversationAdapter.addData(lomaMessage);
            // Auto-scrolls only when the user was already at the bottom, so reading older rows is
            // not interrupted.
            if (isSlideToBottom(rv_vocation)) {
                rv_vocation.scrollToPosition(conversationAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void notifyRecallItem(Message message) {
        if (!message.getTargetId().equals(targetId)) {
            return;
        }
        // Replaces the matching row's Message with the recalled version so the adapter can redraw
        // it.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage().getMessageId() == message.getMessageId()) {
                datas.get(i).setMessage(message);
                conversationAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 是否已滑动到底部
     *
     * @return true表示已到底部
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // At the bottom when the visible extent plus the scroll offset covers the whole range. For
        // example, range 3000, extent 1000 and offset 2000 give 3000 >= 3000, which is true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    @Override
    public void clearChatListEvent() {
        // Empties the shown history and then reloads the newest page.
        datas.clear();
        conversationAdapter.notifyDataSetChanged();
        initChatInfo();
    }

    @Override
    public void showError(String msg) {

    }

    /**
     * Gallery picks waiting to be compressed and sent; localPhotosIndex points to the next one.
     */
    private List<LocalMedia> localPhotos;
    private int localPhotosIndex = 0;

    /**
     * Sends the next queued photo, or resets the queue once it is used up. For example, with 3
     * picks the indexes 0, 1 and 2 are each compressed, and the fourth call sees 3 == size and
     * clears both fields.
     */
    private void fromLocalPhoto() {
        if (localPhotosIndex < localPhotos.size()) {
            cutPhoto(localPhotos.get(localPhotosIndex).getPath(), true);
            localPhotosIndex++;
        } else {
            localPhotos = null;
            localPhotosIndex = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles gallery and camera picks (both use CHOOSE_REQUEST) as a queue; an empty
        // selection does nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);

            if (list != null && list.size() > 0) {
                localPhotos = list;
                // Starts the chain; each later step is triggered by the image send's onAttached or
                // by a compression error.
                fromLocalPhoto() ;
            }
        } else if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK && data != null) {
            // A result under REQUEST_CAMERA_CODE carries its path in the "result" extra and is
            // sent on its own, not queued.
            String cameraPath = data.getStringExtra("result");
            if (!TextUtils.isEmpty(cameraPath)) {
                Log.e("message", "camera path: " + cameraPath);
                cutPhoto(cameraPath, false);
            }
        }
    }

    /**
     * Compresses with Luban and sends the output file. Files under 200 KB are left uncompressed,
     * and the filter also skips empty paths and GIFs. On error a batch moves on to its next photo,
     * so one bad file does not stall the rest.
     */
    private void cutPhoto(String photoPath, final boolean isFromLocalPhoto) {
        Luban.with(this)
                .load(new File(photoPath))
                .ignoreBy(200)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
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
                        if (isFromLocalPhoto) {
                            fromLocalPhoto();
                        }
                    }
                }).launch();
    }

    /**
     * Request code checked in onActivityResult for a camera result that carries its path in the
     * "result" extra.
     */
    public static final int REQUEST_CAMERA_CODE = 1;

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }


}
