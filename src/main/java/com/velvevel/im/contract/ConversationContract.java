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
         * Draft display, like clearing, is keyed by targetId: every row with that target id gets
         * the draft.
         */
        void showDraft(int targetId, String draft);
        void clearDraft(String targetId);
        void showCallConnect(String targetId);
        void showCallDisConnect(String targetId);
        void setConnectStatus(String status, int errorCode);
    }
    interface ConversationPresenter extends Presenter{

    }
}
