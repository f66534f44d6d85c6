/*
 * Drives a group chat screen. It listens on RxBus for app-wide events and forwards them to a
 * ChatMessageView, and it runs the chat's network calls for ban state, blocked words and member
 * activity. The three bus listeners are registered in the constructor through addSubscribe. Ban
 * handling spans two methods: getBannedStatus passes the server state to the view, and timeCount
 * schedules a single refreshBannedStatus call after a delay. Blocked-word results are stored
 * through ShieldKeywordDao before the view refreshes, and activity results update only the member
 * DAOs.
 */
package com.velvevel.im.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.bean.ImgAuditResultBean;
import com.velvevel.im.bean.ShieldKeywordBean;
import com.velvevel.im.database.GroupMemberDao;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.database.ShieldKeywordDao;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.contract.ChatMessageContract;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.reactivestreams.Subscription;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GroupChatPresenter extends BasePresenter<ChatMessageContract.ChatMessageView> implements ChatMessageContract.ChatMessagePresenter {

    /**
     * Holds the pending ban countdown; timeCount replaces it, so at most one timer started here is
     * live at a time.
     */
    private Disposable timeCountDisposable;

    /**
     * The listeners are attached at construction, before any request method runs.
     * regiestSimpleEvent and clearChatListEvent both subscribe to String events, so every String
     * posted on the bus reaches both handlers, and each picks out its own keys.
     */
    public GroupChatPresenter() {
        regiestSimpleEvent();
        regiestEventMessage();
        clearChatListEvent();
    }

    private void regiestSimpleEvent() {
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.rxSchedulerHelper())  //统一线程处理
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String keyValue) {
                        // The checks are separate ifs, not else-ifs, but the keys differ, so at
                        // most one of the three fires for a given string; other strings are
                        // ignored.
                        if (!TextUtils.isEmpty(keyValue) && keyValue.equals("group_charge_status_has_change")){
                            mView.recheckGroupChargeStatus();
                        }
                        if (!TextUtils.isEmpty(keyValue) && keyValue.equals("refresh_group_info")){
                            mView.refreshGroupInfo();
                        }
                        if (!TextUtils.isEmpty(keyValue) && keyValue.equals("send_welcome_msg")){
                            mView.sendWelcomeMsg();
                        }
                    }
                })
        );
    }

    private void regiestEventMessage(){
        addSubscribe(RxBus.getDefault().toFlowable(EventMessage.class)
                .compose(RxSchedulers.rxSchedulerHelper())  //统一线程处理
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        // The two ban keys are matched and dropped, so they stop here rather than
                        // reaching a later branch. Any key not listed falls through with no
                        // action.
                        if (eventMessage.getKey().equals("manager_banned")){
                            // 禁言状态事件在此忽略
                        } else if (eventMessage.getKey().equals("manager_cancle_banned")){
                            // 禁言状态事件在此忽略
                        } else if (eventMessage.getKey() == "new_message"){
                            // Each branch casts getObject to the type its view method takes; a
                            // payload of another type throws ClassCastException inside onNext.
                            mView.receiveNewMessage((Message) eventMessage.getObject());
                        } else if (eventMessage.getKey() == "refresh_group_image_audit"){
                            mView.notifyImageAuditData((ImgAuditResultMessage)eventMessage.getObject());
                        } else if (eventMessage.getKey() == "refresh_group_image_audit2"){
                            mView.notifyImageAuditData((ImgAuditResultBean)eventMessage.getObject());
                        } else if (eventMessage.getKey() == "allow_send_audit_image"){
                            mView.toSendAuditMessage(true,(Message)eventMessage.getObject());
                        } else if (eventMessage.getKey() == "refuse_send_audit_image"){
                            mView.toSendAuditMessage(false,(Message)eventMessage.getObject());
                        } else if (eventMessage.getKey() == "notify_recall_item"){
                            mView.notifyRecallItem((Message)eventMessage.getObject());
                        } else if (eventMessage.getKey() == "group_message_send_attached"){
                            mView.messageSendAttached((Message)eventMessage.getObject());
                        } else if (eventMessage.getKey() == "group_message_send_error"){
                            /*
                             * 消息发送状态：发送失败
                             */
                            mView.messageSendError((Message)eventMessage.getObject(),(RongIMClient.ErrorCode) eventMessage.getObject2());
                        } else if (eventMessage.getKey() == "group_message_send_success"){
                            mView.messageSendSuccess((Message)eventMessage.getObject());
                        }else if (eventMessage.getKey()== "refresh_shield_keywords"){
                            // The payload is cast to String, the same kind of value
                            // updateShieldKeyword passes to refreshShieldKeywords after saving new
                            // words.
                            mView.refreshShieldKeywords((String) eventMessage.getObject());
                        }
                    }
                })
        );
    }

    private void clearChatListEvent() {
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.rxSchedulerHelper())  //统一线程处理
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String keyValue) {
                        // Only the exact key clear_chat_list triggers the view; every other
                        // String, including the keys handled in regiestSimpleEvent, is ignored
                        // here.
                        if (!TextUtils.isEmpty(keyValue) && keyValue.equals("clear_chat_list")){
                            mView.clearChatListEvent();
                        }
                    }
                })
        );
    }


    /**
     * 获取群聊禁言状态
     *
     * @param groupId 群聊ID
     */
    public void getBannedStatus(final String groupId) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");
        // Unlike the GroupBanPresenter version, no dialog is shown, and a non-zero status or an
        // error causes no view call.
        addSubscribe(ApiClient.getApi().getBannedStatus(token,groupId,"")
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<BannedStatusBean>>(mView) {
                    @Override
                    public void onNext(BaseBean<BannedStatusBean> bean) {
                        Log.i("info","请求成功: ");
                        if (bean.getStatus() == 0) {
                            mView.responseBannedStatus(bean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );
    }

    //禁言倒计时
    public void timeCount(long second) {
        // Disposing the earlier timer first means only the latest call fires. For example,
        // timeCount(30) followed by timeCount(10) five seconds later gives one refresh at about 15
        // seconds and none at 30.
        if (timeCountDisposable != null)
            timeCountDisposable.dispose();

        // Flowable.timer emits a single value after the delay and completes; the value is ignored
        // and serves only as the trigger. A zero or negative delay fires almost at once.
        timeCountDisposable = Flowable.timer(second, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The view gets no data from the timer; it is only told to refresh its ban
                        // state.
                        mView.refreshBannedStatus();
                    }
                });
        addSubscribe(timeCountDisposable);
    }

    /**
     * 获取群内屏蔽词
     */
    public void updateShieldKeyword(final Context context, final String groupId) {
        String  token = "bearer " + SharedPrefs.getString("loma_token","");
        // groupId must be a decimal integer. parseInt runs on the calling thread before the
        // request, so a value such as "g12" throws NumberFormatException and nothing is sent.
        int tokenNum = Integer.parseInt(groupId);

        addSubscribe(ApiClient.getApi().getShieldKeywords(token,tokenNum)
                .compose(RxSchedulers.rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean<List<ShieldKeywordBean>>>(mView) {
                    @Override
                    public void onNext(BaseBean<List<ShieldKeywordBean>> bean) {
                        Log.i("info","请求成功");
                        if (bean.getStatus() == 0){
                            // The list is handed to ShieldKeywordDao before the view is told, and
                            // a non-zero status leaves both untouched.
                            ShieldKeywordDao.notifyGroupShieldKeyword(context,groupId,bean.getData());
                            mView.refreshShieldKeywords(groupId);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * 用户活跃状态变化
     *
     * @param groupId 群ID
     * @param userId  用户ID
     */
    public void updateActiveState(final String groupId, final String userId) {
        String  tokenNet = "bearer " + SharedPrefs.getString("loma_token","");
        // The view sees nothing of this request: no dialog and no callback, only local DAO updates
        // on success.
        addSubscribe(ApiClient.getApi().updateGroupActive(tokenNet,groupId,userId)
                .compose(RxSchedulers.<BaseBean>rxSchedulerHelper())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        Log.i("info","请求成功");
                        // This runs only when the server reports status 0. Both ids
                        // must be decimal integers, or parseInt throws inside onNext.
                        if (bean.getStatus() == 0) {
                            GroupMemberDao.updateMemberActive(Integer.parseInt(groupId),Integer.parseInt(userId));
                            // Both member DAOs receive the same group and user pair.
                            GroupMemberDao2.updateMemberActive(Integer.parseInt(groupId),Integer.parseInt(userId));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    public void compressPhoto(String photo , Context context) {

    }
}
