package com.velvevel.im.bean;

/**
 * The quoted message kept in a reply's extra.
 */
public class ReplayBean {
    private String nickname;
    private String content;
    private String messageType;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getMessageType() {
        return messageType;
    }
}
