/*
 * Read-only holder of a coin balance; coin reads as 0 when never set.
 */
package com.velvevel.im.bean;

public class BalanceBean {
    private int coin;

    public int getCoin() {
        return coin;
    }
}
