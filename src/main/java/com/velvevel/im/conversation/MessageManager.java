/*
 * Bridges RongIMClient's global receive and recall listeners to two replaceable listener fields.
 * Creating an instance registers both client listeners. After that, setReceiveMessageListener and
 * setRecallMessageListener only swap the field that the registered anonymous listeners read on
 * each event. A listener set later therefore still receives events, and a null field lets events
 * pass unreported.
 */
package com.velvevel.im.conversation;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/**
 * @describe 消息接收及处理类
 *  1、消息接收监听
 *  2、消息撤回监听
 *
 */

public class MessageManager {

    /**
     * Lazily created shared instance, built in getInstance under a class lock with a second null
     * check, so two threads racing past the first check create only one.
     */
    private static MessageManager messageManager;

    /**
     * The constructor is public, so constructing directly, besides through getInstance, registers
     * the client listeners again.
     */
    public MessageManager(){
        setOnReceiveMessageListener();

        setOnRecallMessageListener();
    }

    public static MessageManager getInstance(){

        if(messageManager==null){

            synchronized (MessageManager.class){

                if(messageManager==null){

                    messageManager=new MessageManager();
                }
            }
        }

        return messageManager;
    }

    private ReceiveListener receiveMessageListener;

    private RecallListener recallMessageListener;

    public void setReceiveMessageListener(ReceiveListener receiveMessageListener) {
        this.receiveMessageListener = receiveMessageListener;
    }

    public void setRecallMessageListener(RecallListener recallMessageListener) {
        this.recallMessageListener = recallMessageListener;
    }

    /**
     * 设置消息监听
     */

    private void setOnReceiveMessageListener(){

        RongIMClient.getInstance().setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {

            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {

                if(receiveMessageListener!=null){

                    receiveMessageListener.onReceiveMessage(message,left,hasPackage,offline);
                }

                // Returns true for every received message, whether or not a listener is set.
                return true;
            }
        });
    }

    private void setOnRecallMessageListener() {

        RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {

                if(recallMessageListener!=null){
                    recallMessageListener.onRecallMessage(message,recallNotificationMessage);
                }
                // Returns false for every recall, independent of the listener.
                return false;
            }
        });
    }


    public interface ReceiveListener{

        void onReceiveMessage(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface RecallListener{

        void onRecallMessage(Message message, RecallNotificationMessage recallNotificationMessage);

    }

}
