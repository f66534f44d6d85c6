/*
 * Mutable record of a private-chat peer, with a getter and setter for each of its four fields.
 */
package com.velvevel.im.bean;

/**
 * The peer of a private chat and the group it was met in.
 */
public class PrivateUserBean {
    private String nickname;
    private int userId;
    private int groupId;
    private String userImage;

    /**
     * The no-arg constructor leaves the ints at 0 and the strings null, for code that fills the
     * bean field by field through the setters.
     */
    public PrivateUserBean() {
    }

    public PrivateUserBean(String nickname, int userId, int groupId, String userImage) {
        this.nickname = nickname;
        this.userId = userId;
        this.groupId = groupId;
        this.userImage = userImage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    @Override
    public String toString() {
        // Lists every field. A null nickname or image prints as the text null inside the quotes,
        // so an unset nickname shows as nickname='null'.
        return "PrivateUserBean{nickname='" + nickname + "', userId=" + userId + ", groupId=" + groupId + ", userImage='" + userImage + "'}";
    }
}
