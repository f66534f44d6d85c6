/*
 * Carries group data much like GroupBean, but under different field names: groupName, groupIcon,
 * sendImageType and tag. It holds an owner name, an id, fee and trial settings, four int flags and
 * the member list. Every field is read and written only through its getter and setter, with no
 * checks or derived values.
 */
package com.velvevel.im.bean;

import java.util.List;

public class GroupInfoBean {

    private String username;
    private int id;
    private String groupName;
    private String groupIcon;
    /**
     * Same GroupPersonBean element type as GroupBean's member list; it stays null until set.
     */
    private List<GroupPersonBean> membersList;
    /**
     * Plain int with no constants defined for its values in this class.
     */
    private int tag;
    private int sendImageType;
    /**
     * Double fee and int day count are kept side by side; no method here combines them.
     */
    private double defaultMembershipFee;
    private int trialDays;
    /**
     * This and the next three int flags are independent; nothing here restricts them to particular
     * values.
     */
    private int phoneShielded;
    private int wechatShielded;
    private int qqShielded;
    private int emailShielded;

    public double getDefaultMembershipFee() {
        return defaultMembershipFee;
    }

    public void setDefaultMembershipFee(double defaultMembershipFee) {
        this.defaultMembershipFee = defaultMembershipFee;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public int getSendImageType() {
        return sendImageType;
    }

    public void setSendImageType(int sendImageType) {
        this.sendImageType = sendImageType;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public List<GroupPersonBean> getMembersList() {
        return membersList;
    }

    /**
     * Keeps the caller's list reference, so edits made to that list after this call are visible
     * here as well.
     */
    public void setMembersList(List<GroupPersonBean> membersList) {
        this.membersList = membersList;
    }




    public int getPhoneShielded() {
        return phoneShielded;
    }

    public void setPhoneShielded(int phoneShielded) {
        this.phoneShielded = phoneShielded;
    }

    public int getWechatShielded() {
        return wechatShielded;
    }

    public void setWechatShielded(int wechatShielded) {
        this.wechatShielded = wechatShielded;
    }

    public int getQqShielded() {
        return qqShielded;
    }

    public void setQqShielded(int qqShielded) {
        this.qqShielded = qqShielded;
    }

    public int getEmailShielded() {
        return emailShielded;
    }

    public void setEmailShielded(int emailShielded) {
        this.emailShielded = emailShielded;
    }
}
