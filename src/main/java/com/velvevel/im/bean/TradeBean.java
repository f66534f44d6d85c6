/*
 * Holds a trade response: a payType string, an AppPayParam object and an outTradeNo string, each
 * with a plain getter and setter.
 */
package com.velvevel.im.bean;

public class TradeBean {
    private String payType;
    /**
     * Stored and returned as the same reference; nothing here checks it for null.
     */
    private AppPayParam appPayParam;
    private String outTradeNo;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public AppPayParam getAppPayParam() {
        return appPayParam;
    }

    public void setAppPayParam(AppPayParam appPayParam) {
        this.appPayParam = appPayParam;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
