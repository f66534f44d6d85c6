/*
 * Handles the main screen's reaction to incoming chat-client messages and to periodic server
 * calls. It reports results to the VersionView and to other screens through RxBus events. The
 * caller routes each message: recalls go to dealRecallMessage and background arrivals to
 * dealNotification. Private chats go to dealPrivateMessage, which caches sender details locally,
 * and group traffic goes to dealGroupMessage, which dispatches on content type to handlers that
 * update local DAOs and post refresh events. Server calls send a "bearer " prefixed token read
 * from SharedPrefs. Every Rx subscription goes through addSubscribe, and the constructor starts
 * the unread-count listener before any other call.
 */
package com.velvevel.im.presenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.velvevel.im.App;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.ImgAuditResultBean;
import com.velvevel.im.bean.NewVersionBean;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.bean.ShieldKeywordBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.VersionContract;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.database.ImageMessageDao;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.database.ShieldKeywordDao;
import com.velvevel.im.message.EditGroupMessage;
import com.velvevel.im.message.ExitGroupMessage;
import com.velvevel.im.message.GroupUserInfoMessage;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.message.JoinGroupMessage;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.ui.activity.MainActivity;
import com.velvevel.im.until.NotificationHelper;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

/**
 * mView and addSubscribe are used here without being declared, so they come from BasePresenter,
 * which is typed to VersionView.
 */
public class MainPresenter extends BasePresenter<VersionContract.VersionView> implements VersionContract.VersionPresenter {

    /**
     * Subscribing in the constructor means unread-count events posted after the presenter is
     * created are already being listened for.
     */
    public MainPresenter() {
        super();
        registerUnreadCountEvent();
    }

    /**
     * Listens on the RxBus for EventMessage objects, applies the shared scheduler transformer and
     * keeps the subscription alongside the presenter's other subscriptions.
     */
    void registerUnreadCountEvent() {
        addSubscribe(RxBus.getDefault().toFlowable(EventMessage.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        if (eventMessage.getKey() == "refresh_unread_count") {
                            // The payload is cast to Integer, so whoever posts this key must put
                            // an Integer in the object slot, or onNext throws ClassCastException.
                            mView.refreshMsgUnreadCount((Integer) eventMessage.getObject());
                        }
                    }
                }));
    }

    /**
     * Asks the chat client to reconnect with its current session. Success and failure are only
     * logged, and the token-incorrect callback does nothing.
     */
    public void reconnect() {
        RongIMClient.getInstance().reconnect(new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String userId) {
                Log.e("RongIm", "onSuccess: 重连成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("RongIm", "onSuccess: 重连失败");
            }
        });
    }

    /**
     * A plain string event is posted first so message lists reload. Then the original Message is
     * posted under a key chosen by conversation type.
     */
    public void dealRecallMessage(Message message, RecallNotificationMessage content) {
        //处理撤回的消息
        RxBus.getDefault().post("refresh_message_list");
        // The enum values are compared numerically. Every non-group type, not just private, falls
        // to the private recall key.
        if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
            RxBus.getDefault().post(new EventMessage("notify_recall_item", message));
        } else {
            RxBus.getDefault().post(new EventMessage("notify_private_recall_item", message));
        }
    }

    /**
     * Looks up the conversation's notification status asynchronously. DO_NOT_DISTURB returns
     * before anything else, so neither a notification nor the badge update happens. Every other
     * status builds a local notification and then updates the badge. If the lookup fails, onError
     * does nothing, so neither step runs.
     */
    public void dealNotification(final Context context, final Message message) {
        Logger.w("应用在后台");
        //判断当前会话类型和会话id，查看是否免打扰
        RongIMClient.getInstance().getConversationNotificationStatus(message.getConversationType(), message.getTargetId(),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (conversationNotificationStatus.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue()) {
                            return;
                        } else {
                            // The conversation type and target id travel to MainActivity inside
                            // the intent under "push_message", with "is_from_push" set to true.
                            // Types other than group and private leave the type unset.
                            PushNotificationMessage pushMessage = new PushNotificationMessage();

                            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                pushMessage.setConversationType(RongPushClient.ConversationType.GROUP);
                            } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                pushMessage.setConversationType(RongPushClient.ConversationType.PRIVATE);
                            }
                            pushMessage.setTargetId(message.getTargetId());

                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("push_message", pushMessage);
                            intent.putExtra("is_from_push", true);
                            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity at the top
                            // of the task receives the intent instead of a new instance being
                            // stacked on it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Every notification uses request code 0 with FLAG_CANCEL_CURRENT.
                            // Creating a new PendingIntent therefore cancels the previous one, and
                            // only the latest intent's extras stay live.
                            int requestCode = 0;
                            PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent,
                                    PendingIntent.FLAG_CANCEL_CURRENT);
                            NotificationHelper notificationHelper = new NotificationHelper(context);
                            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                                // Both ids are parsed with Integer.parseInt, so group target ids
                                // and sender ids must be decimal integers or a
                                // NumberFormatException escapes the callback. The nickname comes
                                // from the GroupMemberDao2 table and falls back to the raw sender
                                // id when no row exists.
                                GroupInfoBean groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(context, message.getTargetId());
                                GroupPersonBean groupPersonBean = GroupMemberDao2.queryMemberInfo(context,
                                        Integer.parseInt(message.getTargetId()), Integer.parseInt(message.getSenderUserId()));
                                String nickname;
                                if (groupPersonBean != null) {
                                    nickname = groupPersonBean.getMembersNickname();
                                } else {
                                    nickname = message.getSenderUserId();
                                }
                                // Only text and image contents produce a notification. For
                                // example, nickname "Ann", group "Team" and text "hi" give
                                // "Ann(Team):hi". A missing or empty group name gives
                                // "Ann(未知群):hi" instead.
                                if (message.getContent() instanceof TextMessage) {
                                    TextMessage textMessage = (TextMessage) message.getContent();
                                    if (groupInfoBean != null && !TextUtils.isEmpty(groupInfoBean.getGroupName())) {
                                        notificationHelper.sendNotification("IM15", nickname + "(" + groupInfoBean.getGroupName() + "):" + textMessage.getContent(), pIntent);
                                    } else {
                                        notificationHelper.sendNotification("IM15", nickname + "(未知群):" + textMessage.getContent(), pIntent);
                                    }
                                } else if (message.getContent() instanceof ImageMessage) {
                                    if (groupInfoBean != null && !TextUtils.isEmpty(groupInfoBean.getGroupName())) {
                                        notificationHelper.sendNotification("IM15", nickname + "(" + groupInfoBean.getGroupName() + "):[图片]", pIntent);
                                    } else {
                                        notificationHelper.sendNotification("IM15", nickname + "(未知群):[图片]", pIntent);
                                    }
                                }
                            } else if (!message.getTargetId().equals("10000") && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                PrivateUserBean privateUser = PrivateUserDao.queryPrivateUser(context, Integer.parseInt(message.getTargetId()));
                                if (privateUser == null) {
                                    // On a cache miss, the sender's UserInfo supplies the name, id
                                    // and portrait, and its extra field is treated as a group id
                                    // defaulting to "-1". The built bean is stored, so the next
                                    // message from this sender hits the cache.
                                    UserInfo userInfo = message.getContent().getUserInfo();
                                    if (userInfo != null) {
                                        String groupId = userInfo.getExtra();
                                        if (TextUtils.isEmpty(groupId)) {
                                            groupId = "-1";
                                        }
                                        privateUser = new PrivateUserBean(userInfo.getName(),
                                                Integer.parseInt(userInfo.getUserId()),
                                                Integer.parseInt(groupId),
                                                userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "");
                                        PrivateUserDao.inserPrivateUser(context, privateUser);
                                    } else {
                                        // Without UserInfo, a temporary bean is built that uses
                                        // the target id as the nickname. It is not stored, so this
                                        // path repeats for every such message.
                                        privateUser = new PrivateUserBean(message.getTargetId(), Integer.parseInt(message.getTargetId()), -1, "");
                                    }
                                }
                                if (message.getContent() instanceof TextMessage) {
                                    TextMessage textMessage = (TextMessage) message.getContent();
                                    notificationHelper.sendNotification("IM15", privateUser.getNickname() + ":" + textMessage.getContent(), pIntent);
                                } else if (message.getContent() instanceof ImageMessage) {
                                    notificationHelper.sendNotification("IM15", privateUser.getNickname() + ":[图片]", pIntent);
                                }
                            }
                        }
                        // This runs for every status except do-not-disturb, including content
                        // types for which no notification was sent.
                        mView.updateHwBadgeCount();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Makes sure the private sender has a local row. The group id is taken from the UserInfo
     * extra, or "-1" when it is absent. If the GroupMemberDao table knows the sender in that
     * group, its nickname, ids and image are copied. Otherwise the UserInfo itself is stored. For
     * example, extra "12" and target "345" check member (12, 345) first.
     */
    public void dealPrivateMessage(Context context, Message message) {
        //处理私聊消息
        if (!PrivateUserDao.checkPrivateUser(context, Integer.parseInt(message.getTargetId()))) {
            UserInfo userInfo = message.getContent().getUserInfo();
            String groupId;
            if (userInfo == null || TextUtils.isEmpty(userInfo.getExtra())) {
                groupId = "-1";
            } else {
                groupId = userInfo.getExtra();
            }
            if (GroupMemberDao.checkMemberInfo(context, Integer.parseInt(groupId), Integer.parseInt(message.getTargetId()))) {
                GroupPersonBean groupPersonBean = GroupMemberDao.queryMemberInfo(context, Integer.parseInt(groupId), Integer.parseInt(message.getTargetId()));
                PrivateUserDao.inserPrivateUser(context, new PrivateUserBean(groupPersonBean.getMembersNickname(), groupPersonBean.getUserId(),
                        groupPersonBean.getGroupsId(), groupPersonBean.getImgPath()));
            } else {
                // With neither a member row nor UserInfo, nothing is cached, so the lookup runs
                // again on the sender's next message.
                if (userInfo == null) {
                    return;
                }
                PrivateUserDao.inserPrivateUser(context, new PrivateUserBean(userInfo.getName(),
                        Integer.parseInt(userInfo.getUserId()),
                        Integer.parseInt(groupId),
                        userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : ""));
            }
        }
    }

    /**
     * Dispatches on the content's class. Exit and join both just reload the group list, and any
     * content class not listed here is ignored.
     */
    public void dealGroupMessage(Context context, Message message) {
        //处理群消息
        if (message.getContent() instanceof ExitGroupMessage) {
            RxBus.getDefault().post("refresh_group_list");
        } else if (message.getContent() instanceof JoinGroupMessage) {
            RxBus.getDefault().post("refresh_group_list");
        } else if (message.getContent() instanceof GroupUserInfoMessage) {
            dealGroupUserInfoMessage(message);
        } else if (message.getContent() instanceof EditGroupMessage) {
            dealEditGroupMessage(context, message);
        } else if (message.getContent() instanceof ImgAuditResultMessage) {
            dealImgAuditResultMessage(message);
        } else if (message.getContent() instanceof CommandMessage) {
            dealCommandMessage(message);
        }
    }

    /**
     * Only commands named IMG_AUDIT_RESULT are handled. Their JSON data is decoded with Gson,
     * status 0 counts as approved and any other value as rejected. Unlike
     * dealImgAuditResultMessage, the group id comes from the payload and the event keys end in
     * "2".
     */
    private void dealCommandMessage(Message message) {
        CommandMessage commandMessage = (CommandMessage) message.getContent();
        if (commandMessage.getName().equals("IMG_AUDIT_RESULT")) {
            ImgAuditResultBean imgAuditResultBean = new Gson().fromJson(commandMessage.getData(), ImgAuditResultBean.class);
            boolean isSuccess = imgAuditResultBean.getStatus() == 0;
            // Refresh events are posted only when the DAO update returns non-null, so results for
            // images it does not know cause no UI refresh.
            if(ImageMessageDao.updateImageAuditStatus(imgAuditResultBean.getGroupId(), imgAuditResultBean.getUserId(),
                    imgAuditResultBean.getMessageId(), isSuccess) != null){
                RxBus.getDefault().post(new EventMessage("refresh_group_image_audit2", imgAuditResultBean));
                RxBus.getDefault().post(new EventMessage("refresh_manager_image_audit2", imgAuditResultBean));
            }
        }
    }

    /**
     * This is the dedicated audit-result content type. The group id is the message's target id,
     * and status 0 maps to success.
     */
    private void dealImgAuditResultMessage(Message message) {
        ImgAuditResultMessage imgAuditResultMessage = (ImgAuditResultMessage) message.getContent();
        boolean isSuccess = imgAuditResultMessage.getStatus() == 0;
        if (ImageMessageDao.updateImageAuditStatus(message.getTargetId(), imgAuditResultMessage.getUserId(),
                imgAuditResultMessage.getMessageId(), isSuccess) != null) {
            RxBus.getDefault().post(new EventMessage("refresh_group_image_audit", imgAuditResultMessage));
            RxBus.getDefault().post(new EventMessage("refresh_manager_image_audit", imgAuditResultMessage));
        }
    }

    /**
     * Type 7 edits trigger a refetch of this group's shield keywords. Every edit type, including
     * 7, then reloads the group list.
     */
    private void dealEditGroupMessage(Context context, Message message) {
        EditGroupMessage egm = (EditGroupMessage) message.getContent();
        if (egm.getType() == 7) {
            updateShieldKeyword(context, message.getTargetId());
        }
        RxBus.getDefault().post("refresh_group_list");
    }

    /**
     * The message content is JSON. Type 1 carries "newNickName" and type 2 carries "memberType",
     * and other types change nothing. Malformed JSON is caught and printed. Only JSONException is
     * caught, so a missing or non-numeric "user_id" pref in the type 2 branch throws
     * NumberFormatException.
     */
    private void dealGroupUserInfoMessage(Message message) {
        //处理群成员信息更改消息
        GroupUserInfoMessage gum = (GroupUserInfoMessage) message.getContent();
        String content = gum.getContent();
        try {
            JSONObject json = new JSONObject(content);
            if (gum.getType() == 1) {
                //昵称调整
                String newNickName = json.optString("newNickName");
                // Both member tables are updated because they are read separately:
                // dealNotification reads GroupMemberDao2, while dealPrivateMessage reads
                // GroupMemberDao. Updating only one would leave them inconsistent.
                GroupMemberDao.updateMemberNickName(App.getInstance(), gum.getGroupId(), gum.getUserId(), newNickName);
                GroupMemberDao2.updateMemberNickName(App.getInstance(), gum.getGroupId(), gum.getUserId(), newNickName);
            } else if (gum.getType() == 2) {
                //管理员变更
                int memberType = json.optInt("memberType");
                GroupMemberDao.updateMemberType(App.getInstance(), gum.getGroupId(), gum.getUserId(), memberType);
                GroupMemberDao2.updateMemberType(App.getInstance(), gum.getGroupId(), gum.getUserId(), memberType);
                // The person list refresh is posted for every member type change. The group's
                // manager type is written only when the affected user is the signed-in one.
                RxBus.getDefault().post("refresh_person_list");
                //自己变更成功，调整群里的管理权限
                if (gum.getUserId() == Integer.parseInt(SharedPrefs.getString("user_id", ""))) {
                    //自己的会话进行调整
                    GroupInfoDao.updateGroupManagerType(App.getInstance(), memberType, gum.getGroupId());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the group list with the stored "loma_token". Success is only logged, and errors go
     * to BaseObserver.onError.
     */
    public void requestGroupInfo(Context mContext) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().requestGroupInfo("bearer " + token)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<List<GroupInfoBean>>>(mView) {

                    @Override
                    public void onNext(BaseBean<List<GroupInfoBean>> groupBeanBaseBean) {
                        Log.i("info", "请求成功");
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }

    /**
     * Sends the current version code with platform "android". Only response status 2 reports a new
     * version to the view, and other statuses pass silently.
     */
    public void checkAppVersion(int code) {
        addSubscribe(ApiClient.getApi().checkVersion(code, "android")
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<NewVersionBean>>(mView) {

                    @Override
                    public void onNext(BaseBean<NewVersionBean> newVersionBeanBaseBean) {
                        Log.i("info", "请求成功");
                        if (newVersionBeanBaseBean != null) {
                            if (newVersionBeanBaseBean.getStatus() == 2) {
                                mView.discoverNewVersion(newVersionBeanBaseBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }

    /**
     * Emits its first tick after initdelay minutes, then one every 30 minutes, delivered on the
     * main thread. For example, initdelay 0 fetches at 0, 30 and 60 minutes. Each tick adds a
     * separate getUserInfo subscription.
     */
    public void intervalRequstUserInfo(long initdelay, String token) {
        addSubscribe(Flowable.interval(initdelay, 30, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The token was captured when the interval was scheduled, so later changes
                        // to the stored token are not picked up by these ticks.
                        getUserInfo(token);
                    }
                }));
    }

    /**
     * Status 0 with data and a non-empty token stores the chat token, the user info as JSON and
     * the document token. Status 1 with errorMsg "Error authorize" tells the view that the login
     * token has expired. Any other outcome changes nothing.
     */
    public void getUserInfo(String token) {
        addSubscribe(ApiClient.getApi().getUserInfo("bearer " + token)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<UserInfoBean>>(mView) {

                    @Override
                    public void onNext(BaseBean<UserInfoBean> userInfoBeanBaseBean) {
                        Log.i("info", "请求成功");
                        if (userInfoBeanBaseBean.getStatus() == 0 && userInfoBeanBaseBean.getData() != null && !TextUtils.isEmpty(userInfoBeanBaseBean.getToken())) {
                            SharedPrefs.put("im_token", userInfoBeanBaseBean.getToken()); //保存聊天token
                            SharedPrefs.put("user_info", new Gson().toJson(userInfoBeanBaseBean.getData())); //用户信息更新
                            SharedPrefs.put("qiniu_document_token", userInfoBeanBaseBean.getQnDocumentToken());
                        } else if (userInfoBeanBaseBean.getStatus() == 1 && userInfoBeanBaseBean.getErrorMsg().equals("Error authorize")) {
                            mView.tokenExpire();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }

    /**
     * The group id is parsed as an int for the request, so it must be numeric. On status 0, the
     * fetched list is handed to ShieldKeywordDao for that group, then a refresh event carrying the
     * id string is posted.
     */
    public void updateShieldKeyword(Context context, String groupId) {
        String token = SharedPrefs.getString("loma_token", "");
        addSubscribe(ApiClient.getApi().getShieldKeywords("bearer " + token, Integer.parseInt(groupId))
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<List<ShieldKeywordBean>>>(mView) {

                    @Override
                    public void onNext(BaseBean<List<ShieldKeywordBean>> shieldKeywordBeanList) {
                        Log.i("info", "请求成功");
                        if (shieldKeywordBeanList.getStatus() == 0) {
                            ShieldKeywordDao.notifyGroupShieldKeyword(context, groupId, shieldKeywordBeanList.getData());
                            RxBus.getDefault().post(new EventMessage("refresh_shield_keywords", groupId));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }
}
