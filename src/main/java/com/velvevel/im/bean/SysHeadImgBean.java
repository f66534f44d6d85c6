/*
 * Read-only list of image keys that share one domain name. imgKey is null, not empty, when never
 * filled.
 */
package com.velvevel.im.bean;

import java.util.List;

public class SysHeadImgBean {
    private String domainName;
    private List<String> imgKey;

    public String getDomainName() {
        return domainName;
    }

    public List<String> getImgKey() {
        return imgKey;
    }
}
