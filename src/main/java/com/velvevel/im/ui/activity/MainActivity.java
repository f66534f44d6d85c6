/*
 * Hosts three tab pages in one fragment container, switched by hiding and showing them, and
 * connects the app to the IM client. At start it registers an app-wide lifecycle tracker, creates
 * or reuses the pages and installs message, recall and connection listeners. It then has the
 * presenter reconnect, refresh user info, check the version, load groups and update their shield
 * keywords. Incoming messages and connection changes go out as RxBus events. A session kicked off
 * by another client, or an expired token, ends in LoginActivity. onDestroy removes every listener
 * it installed.
 */
package com.velvevel.im.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.NewVersionBean;
import com.velvevel.im.contract.VersionContract;
import com.velvevel.im.conversation.MessageManager;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.MainPresenter;
import com.velvevel.im.service.UpdateVersionService;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.fragment.GroupListFragment;
import com.velvevel.im.ui.fragment.MessageFragment;
import com.velvevel.im.ui.fragment.MyselfFragment;
import com.velvevel.im.ui.widget.UpdateTipsDialog;
import com.velvevel.im.until.BadgeHelper;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The main screen: message, group and "me" tabs. It wires the IM listeners, checks for a new
 * version, keeps the user info fresh and shows the unread count on the tab and the launcher icon.
 */
public class MainActivity extends PresenterActivity<MainPresenter> implements VersionContract.VersionView, View.OnClickListener {

    @BindView(R.id.rl_tab_message)
    RelativeLayout rl_tab_message;
    @BindView(R.id.tv_tab_message)
    TextView tv_tab_message;
    @BindView(R.id.tv_tab_group)
    TextView tv_tab_group;
    @BindView(R.id.tv_tab_myself)
    TextView tv_tab_myself;
    @BindView(R.id.tv_unread)
    TextView tv_unread;

    /**
     * Fragment tags, in the same order as fragments and tab indices: 0 message, 1 group, 2 myself.
     */
    private static final String[] TAGS = {"message", "group", "myself"};
    private final Fragment[] fragments = new Fragment[3];
    /**
     * -1 means no page is shown yet, so the first selectTab(0) is not skipped.
     */
    private int currentTab = -1;
    /**
     * Last unread total, kept for updateHwBadgeCount, which takes no argument.
     */
    private int unreadCount;
    private BadgeHelper badgeHelper;
    /** Started activities of the app; none means the app is in the background. */
    private final Set<Activity> startedActivities = new HashSet<>();
    /**
     * Adds each started activity of the app and removes stopped or destroyed ones; receiveMessage
     * reads the set to tell whether any screen is showing.
     */
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities.add(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            startedActivities.remove(activity);
        }
    };

    @Override
    protected void initInject() {
        mPresenter = new MainPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        // Registered on the Application so activities across the app are tracked, not only this
        // one; onDestroy unregisters it.
        getApplication().registerActivityLifecycleCallbacks(lifecycle);
        badgeHelper = new BadgeHelper(this);
        rl_tab_message.setOnClickListener(this);
        tv_tab_group.setOnClickListener(this);
        tv_tab_myself.setOnClickListener(this);
        initFragments();
        initImListeners();

        boolean fromLogin = getIntent().getBooleanExtra("from_login", false);
        // A fresh login has just connected and fetched the user info; otherwise the session is
        // restored and the user info refreshed at once.
        if (!fromLogin) {
            mPresenter.reconnect();
        }
        // Passes 30 after a login and 0 otherwise as the first argument, together with the stored
        // login token.
        mPresenter.intervalRequstUserInfo(fromLogin ? 30 : 0, SharedPrefs.getString("loma_token", ""));
        // The version code string must parse as an int.
        mPresenter.checkAppVersion(Integer.parseInt(StringUtils.getVersionCode(this)));
        mPresenter.requestGroupInfo(this);
        List<GroupInfoBean> groups = GroupInfoDao.getGroupInfoList(this);
        // Refreshes the shield keywords of each group already in the local table.
        for (GroupInfoBean group : groups) {
            mPresenter.updateShieldKeyword(this, "" + group.getId());
        }
        // A launch from a push notification opens that conversation straight away.
        openPushConversation(getIntent());
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < 3; i++) {
            // After a re-creation the manager already holds the pages.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new MessageFragment() : i == 1 ? new GroupListFragment() : new MyselfFragment();
                ft.add(R.id.fl_content, fragments[i], TAGS[i]);
            }
            // Every page starts hidden; selectTab below shows one.
            ft.hide(fragments[i]);
        }
        // Committed synchronously so the pages exist before selectTab hides and shows them.
        ft.commitNow();
        selectTab(0);
    }

    /** Hiding and showing the pages makes PresenterFragment call onFirstUserVisible/onUserVisible. */
    private void selectTab(int index) {
        // Tapping the current tab does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            ft.hide(fragments[currentTab]);
        }
        // Allowing state loss lets a tab switch from onNewIntent run after the state was saved
        // without throwing.
        ft.show(fragments[index]).commitNowAllowingStateLoss();
        currentTab = index;
        TextView[] tabs = {tv_tab_message, tv_tab_group, tv_tab_myself};
        for (int i = 0; i < 3; i++) {
            // The selected tab gets the blue color and the others grey.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.blue_1488FF : R.color.grey_999999));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tab_message:
                selectTab(0);
                break;
            case R.id.tv_tab_group:
                selectTab(1);
                break;
            case R.id.tv_tab_myself:
                selectTab(2);
                break;
        }
    }

    private void initImListeners() {
        MessageManager messageManager = MessageManager.getInstance();
        // left counts the messages still to come in the same delivery; the package and offline
        // flags are dropped.
        messageManager.setReceiveMessageListener((message, left, hasPackage, offline) -> receiveMessage(message, left));
        messageManager.setRecallMessageListener((message, recall) -> mPresenter.dealRecallMessage(message, recall));
        // Connection changes from the IM client go through connectionChanged.
        RongIMClient.setConnectionStatusListener(this::connectionChanged);
    }

    private void receiveMessage(Message message, int left) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            mPresenter.dealGroupMessage(this, message);
        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE && StringUtils.isInteger(message.getTargetId())) {
            mPresenter.dealPrivateMessage(this, message);
        }
        // Every message goes out as an event, whatever its conversation type.
        RxBus.getDefault().post(new EventMessage("new_message", message));
        // A batch of messages reloads the list and notifies once, at its last message.
        if (left == 0) {
            RxBus.getDefault().post("refresh_message_list");
            // Worked example: three messages arriving with left 2, 1, 0 give one list refresh.
            // When no activity is started, they also give one notification, for the third message.
            if (startedActivities.isEmpty()) {
                mPresenter.dealNotification(this, message);
            }
        }
    }

    private void connectionChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // Statuses without a case post nothing.
        switch (status) {
            case CONNECTED:
                RxBus.getDefault().post("connected");
                break;
            case CONNECTING:
                RxBus.getDefault().post("connecting");
                break;
            case DISCONNECTED:
                RxBus.getDefault().post("disconnected");
                break;
            case NETWORK_UNAVAILABLE:
                RxBus.getDefault().post("network_unavailable");
                break;
            case TOKEN_INCORRECT:
                RxBus.getDefault().post("token_incorrect");
                break;
            case SERVER_INVALID:
                RxBus.getDefault().post("server_invalid");
                break;
            case CONN_USER_BLOCKED:
                RxBus.getDefault().post("user_blocked");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                RxBus.getDefault().post("offline_by_other_client");
                // Posts the event first, then ends the session and leaves for the login screen.
                toLogin(LoginActivity.TYPE_OFFLINE_BY_OTHER_CLIENT);
                break;
        }
    }

    /** Ends the session here; LoginActivity tells the user why. */
    private void toLogin(int fromType) {
        // Clears push notifications and the launcher badge so nothing of the old session stays
        // visible.
        RongPushClient.clearAllNotifications(this);
        ShortcutBadger.removeCount(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.FROM_TYPE, fromType);
        // Clearing the task removes this and every other screen, so back cannot return to the
        // ended session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openPushConversation(Intent intent) {
        // Goes on only for an intent marked as from a push that carries a push message with a
        // target id.
        if (!intent.getBooleanExtra("is_from_push", false)) {
            return;
        }
        PushNotificationMessage push = intent.getParcelableExtra("push_message");
        if (push == null || TextUtils.isEmpty(push.getTargetId())) {
            return;
        }
        // The message tab is shown beneath the opened chat.
        selectTab(0);
        Intent chat = null;
        // Group pushes open ConversationActivity and private ones PrivateConversationActivity;
        // other types open nothing.
        if (push.getConversationType() == RongPushClient.ConversationType.GROUP) {
            chat = new Intent(this, ConversationActivity.class);
        } else if (push.getConversationType() == RongPushClient.ConversationType.PRIVATE) {
            chat = new Intent(this, PrivateConversationActivity.class);
        }
        if (chat != null) {
            chat.putExtra("targetId", push.getTargetId());
            startActivity(chat);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so later reads see this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        // A login while this activity already exists returns to the message tab and reloads
        // messages, groups and user info.
        if (intent.getBooleanExtra("from_login", false)) {
            selectTab(0);
            RxBus.getDefault().post("refresh_message_list");
            RxBus.getDefault().post("refresh_group_list");
            RxBus.getDefault().post("refresh_userinfo");
        }
        openPushConversation(intent);
    }

    @Override
    public void discoverNewVersion(NewVersionBean data) {
        new UpdateTipsDialog(this, data, new UpdateTipsDialog.UpdateClickListener() {
            @Override
            public void onYesClick() {
                // Yes hands the apk name and download URL to UpdateVersionService; cancel does
                // nothing.
                Intent intent = new Intent(MainActivity.this, UpdateVersionService.class);
                intent.putExtra("apk_name", "im15.apk");
                intent.putExtra("download_path", data.getDownloadUrl());
                startService(intent);
            }

            @Override
            public void onCancleClick() {
            }
        }).show();
    }

    @Override
    public void responseGroupInfo() {
        // Names and heads of group rows come from the group table.
        RxBus.getDefault().post("refresh_message_list");
    }

    @Override
    public void refreshMsgUnreadCount(int count) {
        unreadCount = count;
        // Worked numbers: 0 hides the label, 5 shows "5" and 150 shows "99+", while the launcher
        // badge gets the full count.
        tv_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tv_unread.setText(count > 99 ? "99+" : String.valueOf(count));
        updateHwBadgeCount();
    }

    @Override
    public void updateHwBadgeCount() {
        // BadgeHelper serves the Huawei launcher, ShortcutBadger the others.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            badgeHelper.updateBadgeCount(unreadCount);
        } else if (unreadCount > 0) {
            ShortcutBadger.applyCount(this, unreadCount);
        } else {
            // A zero count removes the badge instead of showing 0.
            ShortcutBadger.removeCount(this);
        }
    }

    @Override
    public void tokenExpire() {
        // Logs out of the IM client and removes both stored tokens before the login screen opens.
        RongIMClient.getInstance().logout();
        SharedPrefs.remove("loma_token", "im_token");
        toLogin(LoginActivity.TYPE_TOKEN_EXPIRE);
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the tracker and nulls the listeners so the IM client and MessageManager stop
        // calling into this destroyed activity.
        getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        MessageManager.getInstance().setReceiveMessageListener(null);
        MessageManager.getInstance().setRecallMessageListener(null);
        RongIMClient.setConnectionStatusListener(null);
        super.onDestroy();
    }
}
