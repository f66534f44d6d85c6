/*
 * Plain record of a group's profile and settings: names, an image path, descriptive text, region
 * and industry codes, an owning user id, several int settings and a share link. The class has no
 * behavior beyond getters and setters, and no field is validated or derived from another. Int
 * fields default to 0 and String fields to null until they are set.
 */
package com.velvevel.im.bean;

public class GroupDataBean {

    private String groupsTypes;
    private String name;
    private String imgPath;
    private String information;
    /**
     * regionCode is an int while industryCode is a String, so the two codes are not
     * interchangeable in type.
     */
    private int regionCode;
    private String industryCode;
    /**
     * Int id with no link to the other fields enforced here.
     */
    private int userId;

    /**
     * This field and the four int settings after it are stored as given; no constants here limit
     * their values.
     */
    private int groupsTag;
    private int status;
    private int messageAudit;
    private int level;
    private int imageSendType;
    /**
     * Int id, defaulting to 0 until set, so 0 cannot be told apart from an unset value.
     */
    private int groupsId;
    /**
     * Stored as given; it is not parsed or checked as a URL.
     */
    private String shareUrl;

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

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGroupsTypes() {
        return groupsTypes;
    }

    public void setGroupsTypes(String groupsTypes) {
        this.groupsTypes = groupsTypes;
    }

    public int getGroupsTag() {
        return groupsTag;
    }

    public void setGroupsTag(int groupsTag) {
        this.groupsTag = groupsTag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMessageAudit() {
        return messageAudit;
    }

    public void setMessageAudit(int messageAudit) {
        this.messageAudit = messageAudit;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
