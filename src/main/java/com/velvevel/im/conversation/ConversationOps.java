/*
 * Wraps two RongIMClient conversation calls, pinning and removal, as static helpers. Each
 * operation has an overload that takes a Conversation, pulls out its type and target id, and
 * delegates to the overload that takes those values directly. That overload issues the client call
 * and forwards the Boolean result to an optional callback interface. Callbacks are invoked only on
 * success.
 */
package com.velvevel.im.conversation;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * @describe 会话操作：置顶、删除
 */

public class ConversationOps {

    /**
     * 会话置顶
     */
    public static void setConversationToTop(Conversation conversation,ToTopCallback toTopCallback){

        Conversation.ConversationType conversationType=conversation.getConversationType();
        String targetId=conversation.getTargetId();
        // Toggles the pin state: a pinned conversation is sent isTop false, and an unpinned one is
        // sent true.
        boolean   isTop=!conversation.isTop();
        setConversationToTop(conversationType,targetId,isTop,toTopCallback);
    }

    public static void setConversationToTop(Conversation.ConversationType conversationType, String targetId,boolean isTop, final ToTopCallback toTopCallback){

        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A null callback is allowed; the result is then dropped.
                if(toTopCallback!=null)
                    toTopCallback.onToTopSuccess(aBoolean);
            }

            // An error code is not forwarded to toTopCallback.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 移除会话
     */
    public static void removeConversation(Conversation conversation,RemoveCallback removeCallback){
        Conversation.ConversationType conversationType=conversation.getConversationType();
        String targetId=conversation.getTargetId();
        removeConversation(conversationType,targetId,removeCallback);
    }

    public static void removeConversation(Conversation.ConversationType conversationType, String targetId, final RemoveCallback removeConversationCallBack){
        RongIMClient.getInstance().removeConversation(conversationType, targetId,new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

                // As with pinning, a null callback drops the result, and errors reach no callback.
                if(removeConversationCallBack!=null)
                    removeConversationCallBack.onRemoveSuccess(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public interface ToTopCallback{

        void onToTopSuccess(boolean toTop);
    }

    public interface RemoveCallback{

        void onRemoveSuccess(Boolean aBoolean);
    }
}
