/*
 * Read-only record of an image review outcome: an int status plus group, user and message ids, all
 * kept as strings.
 */
package com.velvevel.im.bean;

public class ImgAuditResultBean {
    private int status;
    private String groupId;
    private String userId;
    private String messageId;

    public int getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessageId() {
        return messageId;
    }
}
