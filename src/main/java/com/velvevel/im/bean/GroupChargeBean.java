/*
 * Mutable record of one user's fee state in one group: int ids and status, an expiry date kept as
 * text, renewal fees for this month and next, and the days left this month. It is Serializable
 * with the default serialVersionUID, so adding or removing fields makes copies serialized by an
 * older build unreadable.
 */
package com.velvevel.im.bean;

import java.io.Serializable;

/**
 * The user's fee state in one group.
 */
public class GroupChargeBean implements Serializable {
    /**
     * Status code that is 0 until set; this class gives its values no meaning.
     */
    private int status;
    private int userId;
    private int groupsId;
    private String expirationDate;
    /**
     * Fees are doubles, so a value like 0.1 is not exact and sums of such fees can drift.
     */
    private double curMonthRenewFee;
    private double nextMonthRenewFee;
    private int curMonthRemainDays;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(int groupsId) {
        this.groupsId = groupsId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public double getCurMonthRenewFee() {
        return curMonthRenewFee;
    }

    public void setCurMonthRenewFee(double curMonthRenewFee) {
        this.curMonthRenewFee = curMonthRenewFee;
    }

    public double getNextMonthRenewFee() {
        return nextMonthRenewFee;
    }

    public void setNextMonthRenewFee(double nextMonthRenewFee) {
        this.nextMonthRenewFee = nextMonthRenewFee;
    }

    public int getCurMonthRemainDays() {
        return curMonthRemainDays;
    }

    public void setCurMonthRemainDays(int curMonthRemainDays) {
        this.curMonthRemainDays = curMonthRemainDays;
    }
}
