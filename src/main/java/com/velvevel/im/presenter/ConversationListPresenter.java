package com.velvevel.im.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velvevel.im.bean.DraftBean;
import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.contract.ConversationContract;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;
import com.velvevel.im.until.StringUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Presenter for the conversation list. The constructor subscribes it to draft and call events and
 * to connection-status strings.
 */
public class ConversationListPresenter extends BasePresenter<ConversationContract.ConversationView> implements ConversationContract.ConversationPresenter {
    public ConversationListPresenter() {
        super();
        regiestRefreshMessageListEvent();
        regiestShowDraftEvent();
    }
    /**
     * count is used only for logging refreshes. reget counts retries after a null conversation
     * list and is reset on success.
     */
    private int count = 0;
    private int reget = 0;
    /**
     * Draft keys carry a DraftBean and call keys carry a String, and other keys are ignored.
     * clearDraft receives the target id as a string.
     */
    private void regiestShowDraftEvent() {
        addSubscribe(RxBus.getDefault().toFlowable(EventMessage.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        if(eventMessage.getKey() == "show_message_draft"){
                            DraftBean draftBean = (DraftBean) eventMessage.getObject();
                            mView.showDraft(draftBean.getTargetId(),draftBean.getContent());
                        }else if(eventMessage.getKey() == "clear_message_draft"){
                            DraftBean draftBean = (DraftBean) eventMessage.getObject();
                            mView.clearDraft(""+draftBean.getTargetId());
                        }else if(eventMessage.getKey() == "refresh_message_list_call_connect"){
                            mView.showCallConnect((String) eventMessage.getObject());
                        }else if(eventMessage.getKey() == "refresh_message_list_call_disconnect"){
                            mView.showCallDisConnect((String) eventMessage.getObject());
                        }
                    }
                }));
    }

    /**
     * Status strings map to banner text. 0 is the value of View.VISIBLE, so every state except
     * "connected" shows the banner.
     */
    private void regiestRefreshMessageListEvent() {
        addSubscribe(RxBus.getDefault().toFlowable(String.class)
                .compose(RxSchedulers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        if(!TextUtils.isEmpty(s)){
                            if(s.equals("refresh_message_list")){
                                count ++;
                                Log.i("count","REFRESH_MESSAGE_Count："+ count);
                                mView.refreshMessageList();
                            }else if(s.equals("network_unavailable")){
                                mView.setConnectStatus("网络不可用",0);
                            }else if(s.equals("connected")){
                                mView.setConnectStatus("",View.GONE);
                            }else if(s.equals("connecting")){
                                mView.setConnectStatus("正在连接中...",0);
                            }else if(s.equals("disconnected")){
                                mView.setConnectStatus("断开连接",0);
                            }else if(s.equals("offline_by_other_client")){
                                mView.setConnectStatus("用户账户在其他设备登录",0);
                            }else if(s.equals("token_incorrect")){
                                mView.setConnectStatus("登录验证不正确",0);
                            }else if(s.equals("server_invalid")){
                                mView.setConnectStatus("服务器异常或无法连接",0);
                            }else if(s.equals("user_blocked")){
                                mView.setConnectStatus("用户账号已被后台封禁",0);
                            }
                        }
                    }
                }));
    }

    /**
     * 获取当前消息列表
     *
     * @param context
     */
    public void getConversationList(Context context) {

        //获取当前会话列表
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            /**
             * 获取成功回调
             * @param conversations
             */
            @Override
            public void onSuccess(List<Conversation> conversations) {

                long start = System.currentTimeMillis();
                Log.e("getTime","start" + start);



                // A null list clears the view and reports zero unread, then retries after 200 ms.
                // Because reget runs from 0 to 10 before the check fails, there are at most 11
                // retries in a row. new Handler() uses the looper of the thread running this
                // callback.
                if (conversations == null) {
                    Log.e("message", "无法获取会话列表");
                    mView.clearList();

                    RxBus.getDefault().post(new EventMessage("refresh_unread_count",0));
                    if(reget <= 10){
                        reget ++;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getConversationList(context);
                            }
                        }, 200);
                    }
                    return;
                }

                long end = System.currentTimeMillis();
                Log.e("getTime","end" + end);
                Log.e("getTime","" + (end - start));

                reget = 0;
                int unreadCount = 0;
                // Private conversations other than "10000" are kept only if the peer is cached in
                // PrivateUserDao. All other conversations are kept only if the target id is an
                // integer. After a removal, i-- re-checks the element that shifted into that
                // index. For example, removing index 0 of [A, B] makes i -1, and the loop then
                // checks B at 0. Only kept entries add to the unread total.
                for(int i = 0; i < conversations.size(); i++){
                    if(conversations.get(i).getConversationType() == Conversation.ConversationType.PRIVATE && !conversations.get(i).getTargetId().equals("10000")){
                        if(!PrivateUserDao.checkPrivateUser(context,Integer.parseInt(conversations.get(i).getTargetId()))){
                            conversations.remove(i);
                            i--;
                        }else {
                            unreadCount += conversations.get(i).getUnreadMessageCount();
                        }
                    }else {
                        if(!StringUtils.isInteger(conversations.get(i).getTargetId())){
                            conversations.remove(i);
                            i--;
                        }else {
                            unreadCount += conversations.get(i).getUnreadMessageCount();
                        }
                    }
                }
                mView.showConversation(conversations);
                RxBus.getDefault().post(new EventMessage("refresh_unread_count",unreadCount));
            }

            /**
             * 获取失败时回调
             * @param errorCode
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                // Errors are only logged. Unlike a null result, no retry is scheduled.
                Log.e("message", "获取会话列表失败: " + errorCode.getValue());
                Log.e("message", "获取会话列表失败: " + errorCode.getMessage());
            }
        });
    }


}
