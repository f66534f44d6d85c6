/*
 * Read-only update notice holding release text and a download URL, both null unless filled from
 * outside.
 */
package com.velvevel.im.bean;

public class NewVersionBean {
    private String updateContent;
    private String downloadUrl;

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
