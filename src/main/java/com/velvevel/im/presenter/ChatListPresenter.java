/*
 * Listens on the shared RxBus for chat events and forwards them to the message view, without any
 * network calls. The constructor registers two subscriptions. One takes EventMessage objects and
 * routes them by key to new-message or recall handling. The other takes plain String events, and
 * only "clear_chat_list" makes it reset the list. Both subscriptions are handed to addSubscribe
 * from the base presenter.
 */
package com.velvevel.im.presenter;

import android.text.TextUtils;

import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.contract.MessageSendContract.MessageSendPresenter;
import com.velvevel.im.contract.MessageSendContract.MessageSendView;
import com.velvevel.im.observer.BaseObserver;
import com.velvevel.im.ui.BasePresenter;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.RxSchedulers;

import io.rong.imlib.model.Message;

public class ChatListPresenter extends BasePresenter<MessageSendView> implements MessageSendPresenter {
    public ChatListPresenter(){
        regiestEventMessage();
        clearChatListEvent();
    }

    //注册接受事件
    private void regiestEventMessage(){
        addSubscribe(RxBus.getDefault()
                .toFlowable(EventMessage.class)
                .compose(RxSchedulers.<EventMessage>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<EventMessage>(mView) {
                    @Override
                    public void onNext(EventMessage eventMessage) {
                        // The payload is cast to Message in both branches, so a sender posting
                        // either key must attach a Message object; any other key is ignored.
                        if (eventMessage.getKey() == "new_message") {
                            mView.receiveNewMessage((Message) eventMessage.getObject());
                        } else if(eventMessage.getKey() == "notify_private_recall_item"){
                            mView.notifyRecallItem((Message) eventMessage.getObject());
                        }
                    }
                })
        );
    }

    //清空聊天列表事件
    private void clearChatListEvent(){
        addSubscribe(RxBus.getDefault()
                .toFlowable(String.class)
                .compose(RxSchedulers.<String>rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String event) {
                        // The emptiness check screens out null and empty strings before equals
                        // runs. Other strings on the same bus, such as "refresh_file_list" posted
                        // by FolderPresenter, are ignored here.
                        if(!TextUtils.isEmpty(event) && event.equals("clear_chat_list")){
                            mView.clearChatListEvent();
                        }
                    }
                })
        );
    }
}
