package com.velvevel.im.bean;

/**
 * Every backend answer: status 0 is success; token is the IM token and qnDocumentToken the file-upload token.
 */
public class BaseBean<T> {
    private int status;
    private String errorMsg;
    private T data;
    private String token;
    private String qnDocumentToken;

    public int getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public String getQnDocumentToken() {
        return qnDocumentToken;
    }
}
