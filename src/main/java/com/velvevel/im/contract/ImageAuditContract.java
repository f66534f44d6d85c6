/*
 * queryCommonMessage takes a conversation type, a target id, a sender id and a message type, and
 * the view gets a list of RongIM Message back. The view also receives image audit results.
 */
package com.velvevel.im.contract;

import com.velvevel.im.bean.ImgAuditResultBean;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public interface ImageAuditContract {

    interface ImageAuditView extends BaseView{
        void responseCommonMessage(List<Message> auditList);

        /**
         * Same overload pair as in ChatMessageContract: a bean or an ImgAuditResultMessage, chosen
         * by the argument's static type.
         */
        void notifyImageAuditData(ImgAuditResultBean data);

        void notifyImageAuditData(ImgAuditResultMessage data);
    }
    interface ImageAuditPresenter extends Presenter{
        void queryCommonMessage(Conversation.ConversationType conversationType, String targetId, String senderId, String msgType);
    }
}
