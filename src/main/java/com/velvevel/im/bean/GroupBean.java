/*
 * Data holder for a group and its member list. It doubles as an item for a multi-type RecyclerView
 * adapter, and every instance reports item type 1. Fields are plain values moved in and out
 * through getters and setters, with no validation and no derived state. membersList holds
 * GroupPersonBean entries and is stored and returned as the same reference, with no copy made.
 */
package com.velvevel.im.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GroupBean implements MultiItemEntity {

    private String imgPath;
    private String name;
    private int level;
    /**
     * Kept as an int code; this class gives no meaning to its values and does no range check.
     */
    private int status;
    private String nickName;
    private int imageSendType;
    private int groupsId;
    private String groupsTypes;
    private int membersType;
    /**
     * Nothing here initializes this list, so it stays null until setMembersList is called or a
     * deserializer fills it.
     */
    private List<GroupPersonBean> membersList;
    /**
     * Stored as a double, with no currency and no rounding applied by this class.
     */
    private double defaultMembershipFee;
    private int trialDays;
    /**
     * This and the next three fields are four independent int flags; no method here links them or
     * checks their values.
     */
    private int phoneShielded;
    private int wechatShielded;
    private int qqShielded;
    private int emailShielded;

    public List<GroupPersonBean> getMembersList() {
        return membersList;
    }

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

    /**
     * Stores the caller's list directly, so later changes to that list show through
     * getMembersList, and the reverse.
     */
    public void setMembersList(List<GroupPersonBean> membersList) {
        this.membersList = membersList;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(int groupsId) {
        this.groupsId = groupsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getImageSendType() {
        return imageSendType;
    }

    public void setImageSendType(int imageSendType) {
        this.imageSendType = imageSendType;
    }

    public int getMembersType() {
        return membersType;
    }

    public void setMembersType(int membersType) {
        this.membersType = membersType;
    }

    public String getGroupsTypes() {
        return groupsTypes;
    }

    public void setGroupsTypes(String groupsTypes) {
        this.groupsTypes = groupsTypes;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The adapter picks this row's layout from the returned value, which is fixed at 1 no matter
     * what the fields hold.
     */
    @Override
    public int getItemType() {
        return 1;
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
