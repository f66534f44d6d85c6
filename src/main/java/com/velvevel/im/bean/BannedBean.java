/*
 * Mutable holder of one user's ban state and nickname, with a getter and a setter for each field.
 */
package com.velvevel.im.bean;

public class BannedBean {
    private String userId;
    /**
     * An int code that is 0 when never set; this class gives its values no meaning.
     */
    private int bannedStatus;
    private String userNickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBannedStatus() {
        return bannedStatus;
    }

    public void setBannedStatus(int bannedStatus) {
        this.bannedStatus = bannedStatus;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
}
