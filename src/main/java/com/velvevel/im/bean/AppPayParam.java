/*
 * Read-only holder of payment parameters: no constructor or setter assigns the fields, so each is
 * null unless filled from outside.
 */
package com.velvevel.im.bean;

/**
 * WeChat pay request fields, or the Alipay order string.
 */
public class AppPayParam {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * Nothing here links this string to the six fields above, so a reader tells the two forms
     * apart by which one is non-null.
     */
    private String payParamStr;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPayParamStr() {
        return payParamStr;
    }
}
