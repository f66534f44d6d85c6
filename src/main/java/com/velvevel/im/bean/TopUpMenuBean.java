/*
 * Immutable top-up option pairing a coin count with a money amount, both whole ints fixed at
 * construction.
 */
package com.velvevel.im.bean;

public class TopUpMenuBean {
    private int coin;
    private int money;

    public TopUpMenuBean(int coin, int money) {
        this.coin = coin;
        this.money = money;
    }

    public int getCoin() {
        return coin;
    }

    public int getMoney() {
        return money;
    }
}
