/*
 * Immutable pair of a menu label and an int logo value, both fixed at construction.
 */
package com.velvevel.im.bean;

public class MenuBean {
    private String name;
    private int logo;

    public MenuBean(String name, int logo) {
        this.name = name;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public int getLogo() {
        return logo;
    }
}
