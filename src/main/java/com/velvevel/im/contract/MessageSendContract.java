/*
 * Holds the first six view callbacks of ChatMessageContract with identical signatures: send
 * attached, success and error, new and recalled messages, and clearing the chat list. The
 * presenter is empty. The two are separate interfaces, so a change to one does not reach the
 * other.
 */
package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public interface MessageSendContract {

    interface MessageSendView extends BaseView{
        void messageSendError(Message message, RongIMClient.ErrorCode errorCode);
        void messageSendSuccess(Message message);
        void messageSendAttached(Message message);
        void receiveNewMessage(Message message);
        void notifyRecallItem(Message recallMessage);
        void clearChatListEvent();

    }

    interface MessageSendPresenter extends Presenter{

    }
}
