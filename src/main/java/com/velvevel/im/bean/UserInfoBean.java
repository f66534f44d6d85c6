/*
 * Profile record with a user id, nickname, name, mobile, image path and share URL. Only the
 * nickname has a setter, so it alone can change after the bean is filled.
 */
package com.velvevel.im.bean;

public class UserInfoBean {
    private int userId;
    private String nickname;
    private String name;
    private String mobile;
    private String imgPath;
    private String userShareUrl;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getUserShareUrl() {
        return userShareUrl;
    }
}
