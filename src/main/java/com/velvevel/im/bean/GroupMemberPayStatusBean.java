/*
 * Records a group member's payment state: user and member ids, a nickname, pay status, fee, pay
 * and expiry times, a deleted flag and a group id. Times are kept as raw strings and are not
 * parsed here. The deleted flag has two accessor pairs, and both act on the single isDeleted
 * field.
 */
package com.velvevel.im.bean;

public class GroupMemberPayStatusBean {

    private int userId;
    private String membersNickname;
    /**
     * Int code stored as given; no constants here limit it.
     */
    private int payStatus;
    private double membershipFee;
    /**
     * payTime and expirationDate are plain strings; no format is enforced.
     */
    private String payTime;
    private String expirationDate;
    private boolean isDeleted;
    private int status;
    private int groupsId;
    private int membersId;

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Writes the same field as setIsDeleted, so either setter changes what both getters return.
     */
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getMembersId() {
        return membersId;
    }

    public void setMembersId(int membersId) {
        this.membersId = membersId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getMembersNickname() {
        return membersNickname;
    }

    public void setMembersNickname(String membersNickname) {
        this.membersNickname = membersNickname;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getMembershipFee() {
        return membershipFee;
    }

    public void setMembershipFee(double membershipFee) {
        this.membershipFee = membershipFee;
    }


    /**
     * Second getter for isDeleted; it always returns the same value as isDeleted().
     */
    public boolean isIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(int groupsId) {
        this.groupsId = groupsId;
    }

}
