/*
 * Read-only payment notice payload with a group id, price, order number and trade time. All four
 * are strings, so the price must be parsed before any arithmetic.
 */
package com.velvevel.im.bean.sys_msg;

public class SysPayInfoBean {
    private String groupsId;
    private String orderPrice;
    private String orderNumber;
    private String tradeTime;

    public String getGroupsId() {
        return groupsId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTradeTime() {
        return tradeTime;
    }
}
