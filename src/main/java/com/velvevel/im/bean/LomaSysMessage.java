/*
 * Wraps a system-notice Message as a list item. Its item type is the SystemMessage's own
 * sysMsgType when that value is 0 to 4, and SYS_ERROR_IDENTIFY otherwise. init casts the content
 * to SystemMessage, so any other content type throws ClassCastException during construction.
 */
package com.velvevel.im.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvevel.im.message.SystemMessage;

import io.rong.imlib.model.Message;

public class LomaSysMessage implements MultiItemEntity {

    private int itemType;
    private Message message;

    public LomaSysMessage(Message message) {
        this.message = message;
        init(message);
    }


    public static final int SYS_INVITE = 0;//邀请
    public static final int SYS_GROUP_SETTING = 1;//群设置
    public static final int SYS_DISSOLVE = 2;//解散群
    public static final int SYS_PAY_MSG = 3;//缴费通知
    public static final int SYS_NO_PAY = 4;//未缴费通知

    /**
     * Shared type for every sysMsgType outside 0–4, so one layout can cover all unknown notices.
     */
    public static final int SYS_ERROR_IDENTIFY=-1;

    private void init(Message message) {
        SystemMessage systemMessage = (SystemMessage) message.getContent();
        int type = systemMessage.getSysMsgType();
        // For example, sysMsgType 3 stays 3, while 7 or -5 becomes -1.
        if (type==SYS_INVITE||type==SYS_GROUP_SETTING||type==SYS_DISSOLVE||type==SYS_PAY_MSG||type==SYS_NO_PAY){
            setItemType(type);
        }else {
            setItemType(SYS_ERROR_IDENTIFY);
        }
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Unlike the constructor, this does not re-run init, so itemType keeps the value derived from
     * the earlier message.
     */
    public void setMessage(Message message) {
        this.message = message;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
