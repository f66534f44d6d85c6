/*
 * Read-only payload of a group setting notice: an int type code, the group id, logo and name, and
 * a user nickname. No field has a setter.
 */
package com.velvevel.im.bean.sys_msg;

public class SysGroupSettingBean {
    private int type;
    private int groupsId;
    private String groupsLogo;
    private String groupsName;
    private String userNickName;

    public int getType() {
        return type;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public String getGroupsLogo() {
        return groupsLogo;
    }

    public String getGroupsName() {
        return groupsName;
    }

    public String getUserNickName() {
        return userNickName;
    }
}
