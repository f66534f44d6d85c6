/*
 * Read-only record of one entry in a group's file list, Serializable so the whole entry can be
 * passed as one object. Only the file name has a setter, so a rename can update the entry in place
 * while the other fields keep their received values.
 */
package com.velvevel.im.bean;

import java.io.Serializable;

/**
 * A group file or folder (fileType "FOLDER").
 */
public class GroupFileBean implements Serializable {
    private int fileId;
    private int groupsId;
    private String fileType;
    private String fileKey;
    private String fileName;
    private String createTime;
    private int fileCount;
    private int createBy;
    /**
     * Held as a long, so values past Integer.MAX_VALUE fit.
     */
    private long fileSize;
    private String fileUrl;

    public int getFileId() {
        return fileId;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getCreateBy() {
        return createBy;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
