/*
 * Immutable service-list entry: a to-do id, a display name and an int logo, all set once by the
 * constructor and only read back through getters.
 */
package com.velvevel.im.bean;

public class MyServiceBean {
    private int todoId;
    private String name;
    private int logo;

    public MyServiceBean(int todoId, String name, int logo) {
        this.todoId = todoId;
        this.name = name;
        this.logo = logo;
    }

    public int getTodoId() {
        return todoId;
    }

    public String getName() {
        return name;
    }

    public int getLogo() {
        return logo;
    }
}
