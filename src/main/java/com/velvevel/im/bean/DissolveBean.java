/*
 * Read-only holder of a group's logo, name and owner nickname. No member sets the fields, so each
 * is null unless filled from outside.
 */
package com.velvevel.im.bean;

public class DissolveBean {
    private String groupsLogo;
    private String groupsName;
    private String groupsOwnerNick;

    public String getGroupsLogo() {
        return groupsLogo;
    }

    public String getGroupsName() {
        return groupsName;
    }

    public String getGroupsOwnerNick() {
        return groupsOwnerNick;
    }
}
