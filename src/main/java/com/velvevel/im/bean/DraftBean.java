package com.velvevel.im.bean;

/**
 * A text draft of a conversation; type 1 is private, 2 group.
 */
public class DraftBean {
    private int type;
    private int targetId;
    private String content;

    public DraftBean(int type, int targetId, String content) {
        this.type = type;
        this.targetId = targetId;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getContent() {
        return content;
    }
}
