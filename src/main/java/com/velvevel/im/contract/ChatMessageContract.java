/*
 * Gathers the callbacks a chat view takes. These cover the send lifecycle of a RongIM Message
 * (attached, success, and error with its ErrorCode), incoming and recalled messages, image audit
 * results, and refreshes of group charge, ban status, group info and shield keywords. The
 * presenter side declares nothing beyond Presenter.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.BannedBean;
import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.ImgAuditResultBean;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public interface ChatMessageContract {

    interface ChatMessageView extends BaseView{
        void messageSendError(Message message, RongIMClient.ErrorCode errorCode);
        void messageSendSuccess(Message message);
        void messageSendAttached(Message message);
        void receiveNewMessage(Message message);
        void notifyRecallItem(Message recallMessage);
        void clearChatListEvent();
        /**
         * Overloaded with the next line. An audit result may arrive as a bean or as an
         * ImgAuditResultMessage, and the argument's static type decides which method runs.
         */
        void notifyImageAuditData(ImgAuditResultBean data);
        void notifyImageAuditData(ImgAuditResultMessage data);
        void recheckGroupChargeStatus();

        void sendWelcomeMsg();
        void toSendAuditMessage(boolean approved, Message message);
        void refreshGroupInfo();

        void sendBannedMessage(BannedBean banned);
        void refreshBannedStatus();
        void responseBannedStatus(BannedStatusBean data);

        void refreshShieldKeywords(String groupId);
    }

    interface ChatMessagePresenter extends Presenter{

    }
}
