/*
 * Builds the short quoted text shown when replying to a message: text messages give their own
 * content, images give "[图片]", files give "[文件] " followed by the file name, and any other type
 * gives an empty string rather than null.
 */
package com.velvevel.im.until;

import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ReplyContentHelper {

    public static String getReplayContent(Message message) {
        String replayContent = "";
        if (message.getContent() instanceof TextMessage) {
            replayContent = ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof ImageMessage) {
            replayContent = "[图片]";
        } else if (message.getContent() instanceof FileMessage) {
            replayContent = "[文件] " + ((FileMessage) message.getContent()).getName();
        }

        return replayContent;
    }

}
