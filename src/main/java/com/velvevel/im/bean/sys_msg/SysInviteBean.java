/*
 * Read-only payload of an invite notice: the group id, a user's head image and name, and the
 * nickname of the sending user.
 */
package com.velvevel.im.bean.sys_msg;

public class SysInviteBean {
    private int groupsId;
    private String userHead;
    private String userName;
    private String fromUserNickName;

    public int getGroupsId() {
        return groupsId;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserName() {
        return userName;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }
}
