package com.velvevel.im.bean;

/**
 * Review state kept in an image message's extra: 0 waiting, 1 passed, 2 refused.
 */
public class ImageCheckStatus {
    private int checkStatus;
    private String checkImageId;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckImageId() {
        return checkImageId;
    }

    public void setCheckImageId(String checkImageId) {
        this.checkImageId = checkImageId;
    }
}
