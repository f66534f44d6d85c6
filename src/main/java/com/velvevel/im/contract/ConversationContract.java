package com.velvevel.im.contract;

import com.velvevel.im.ui.BaseView;
import com.velvevel.im.ui.Presenter;

import io.rong.imlib.model.Conversation;

import java.util.List;

public interface ConversationContract {
    interface ConversationView extends BaseView{
        void showConversation(List<Conversation> conversations);
        void refreshMessageList();
        void clearList();
        /**
         * Draft display is keyed by list position, but clearing a draft is keyed by targetId, so
         * callers need both identifiers available.
         */
        void showDraft(int position, String draft);
        void clearDraft(String targetId);
        void showCallConnect(String targetId);
        void showCallDisConnect(String targetId);
        void setConnectStatus(String status, int errorCode);
    }
    interface ConversationPresenter extends Presenter{

    }
}
