/*
 * Describes one group member: image path, nickname, expiry and activity times, member, user and
 * group ids, level, points and an index tag. It implements Serializable so instances can be
 * written with Java serialization. Every field is a String or an int, and each has a plain getter
 * and setter with no validation.
 */
package com.velvevel.im.bean;

import java.io.Serializable;

/**
 * Suppresses all compiler and lint warnings for the whole class.
 */
@SuppressWarnings("ALL")
public class GroupPersonBean implements Serializable {

    private String imgPath;
    private String membersNickname;
    /**
     * Kept as raw strings; the class parses neither this date nor activeTime.
     */
    private String expirationDate;
    private String activeTime;
    /**
     * Int flag stored as given; no method here interprets it.
     */
    private int active;
    private int membersId;
    private int membersType;
    private int userId;
    private int groupsId;
    /**
     * membersLevel and membersPoints are independent ints; no method here derives one from the
     * other.
     */
    private int membersLevel;
    private int membersPoints;
    /**
     * Capitalized, unlike the other fields; setIndexTag assigns it directly, and it is null until
     * set.
     */
    private String IndexTag;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMembersId() {
        return membersId;
    }

    public void setMembersId(int membersId) {
        this.membersId = membersId;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }


    public int getMembersLevel() {
        return membersLevel;
    }

    public void setMembersLevel(int membersLevel) {
        this.membersLevel = membersLevel;
    }

    public int getMembersPoints() {
        return membersPoints;
    }

    public void setMembersPoints(int membersPoints) {
        this.membersPoints = membersPoints;
    }


    public String getMembersNickname() {
        return membersNickname;
    }

    public void setMembersNickname(String membersNickname) {
        this.membersNickname = membersNickname;
    }

    public int getMembersType() {
        return membersType;
    }

    public void setMembersType(int membersType) {
        this.membersType = membersType;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(int groupsId) {
        this.groupsId = groupsId;
    }


    public String getIndexTag() {
        return IndexTag;
    }

    public void setIndexTag(String indexTag) {
        IndexTag = indexTag;
    }


    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
