/*
 * Immutable pair of a photo URL and the int id of the message it belongs to, both set only in the
 * constructor.
 */
package com.velvevel.im.bean;

public class ViewPageImageBean {
    private String photoUrl;
    private int messageId;

    public ViewPageImageBean(String photoUrl, int messageId) {
        this.photoUrl = photoUrl;
        this.messageId = messageId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getMessageId() {
        return messageId;
    }
}
