/*
 * Read-only notice payload holding a group id and an expiry date, both kept as strings.
 */
package com.velvevel.im.bean.sys_msg;

public class SysNoPayBean {
    private String groupsId;
    private String expirationDate;

    public String getGroupsId() {
        return groupsId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
