package com.velvevel.im.bean;

/**
 * The token grant: access_token on success, code and sub_msg on failure.
 */
public class TokenBean {
    private String access_token;
    private String code;
    private String sub_msg;

    public String getAccess_token() {
        return access_token;
    }

    public String getCode() {
        return code;
    }

    public String getSub_msg() {
        return sub_msg;
    }
}
