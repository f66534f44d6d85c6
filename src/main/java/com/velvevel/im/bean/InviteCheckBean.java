/*
 * Holds one invite-check record for reading only: to-do, group, creator and handler ids, an image
 * path, a text, a status and a result flag. It has no constructor or setters, so its fields keep
 * their defaults unless a reflection-based JSON parser fills them.
 */
package com.velvevel.im.bean;

public class InviteCheckBean {
    private int todoId;
    private String userImgPath;
    private int groupsId;
    private int createBy;
    private String content;
    private int status;
    private int handleBy;
    private int resultFlag;

    public int getTodoId() {
        return todoId;
    }

    public String getUserImgPath() {
        return userImgPath;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public int getCreateBy() {
        return createBy;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getHandleBy() {
        return handleBy;
    }

    public int getResultFlag() {
        return resultFlag;
    }
}
