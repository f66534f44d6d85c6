/*
 * Sorts chat messages by their content type. checkAddMessage returns true for a fixed list of
 * fourteen content classes: member-info updates, image audit results, joining, leaving, group
 * edits, mute-all, mute, text, image, recall, file, local group creation, blocked-word notices and
 * face messages. It returns false for every other type. isSystemMessage tests only for
 * SystemMessage. Both methods call message.getContent(), so a null message throws; a null content
 * fails every instanceof test and gives false.
 */
package com.velvevel.im.until;

import com.velvevel.im.message.AllGagMessage;
import com.velvevel.im.message.EditGroupMessage;
import com.velvevel.im.message.ExitGroupMessage;
import com.velvevel.im.message.FaceMessage;
import com.velvevel.im.message.GagMessage;
import com.velvevel.im.message.GroupUserInfoMessage;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.message.JoinGroupMessage;
import com.velvevel.im.message.LocalCreateGroupMessage;
import com.velvevel.im.message.ShieldTextMessage;
import com.velvevel.im.message.SystemMessage;

import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

/**
 * 类的描述:过滤的消息
 */
public class MessageFilter {
    /**
     * Every branch returns true, so the order of checks does not change the result. instanceof
     * also accepts subclasses of the listed types. A new content type is rejected until it gets
     * its own branch here.
     */
    public static boolean checkAddMessage(Message message) {
        if (message.getContent() instanceof GroupUserInfoMessage) {//用户成员信息更新消息
            return true;
        } else if (message.getContent() instanceof ImgAuditResultMessage) {//图片过审结果消息
            return true;
        } else if (message.getContent() instanceof JoinGroupMessage) {//进群消息
            return true;
        } else if (message.getContent() instanceof AllGagMessage) {//全体禁言消息
            return true;
        } else if (message.getContent() instanceof EditGroupMessage) {//编辑群信息消息
            return true;
        } else if (message.getContent() instanceof ExitGroupMessage) {//退群消息
            return true;
        } else if (message.getContent() instanceof GagMessage) {//禁言消息
            return true;
        } else if (message.getContent() instanceof TextMessage) {//文本消息
            return true;
        } else if (message.getContent() instanceof ImageMessage) {//图片消息
            return true;
        } else if (message.getContent() instanceof RecallNotificationMessage) {//撤回消息
            return true;
        } else if (message.getContent() instanceof FileMessage) {//文件消息
            return true;
        } else if (message.getContent()instanceof LocalCreateGroupMessage){//本地创建群
            return true;
        } else if (message.getContent()instanceof ShieldTextMessage){//群屏蔽字消息
            return true;
        } else if (message.getContent() instanceof FaceMessage){//表情消息
            return true;
        }
        return false;
    }

    /**
     * 判断是否是系统类消息
     */
    public static boolean isSystemMessage(Message message) {
        // Subclasses of SystemMessage also count as system messages.
        if (message.getContent() instanceof SystemMessage) {
            return true;
        }
        return false;
    }
}
