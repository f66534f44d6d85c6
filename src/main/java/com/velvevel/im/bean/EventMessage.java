package com.velvevel.im.bean;

/**
 * An RxBus event: a key (a string literal, compared with == by some listeners) and up to two values.
 */
public class EventMessage {
    private String key;
    private Object object;
    private Object object2;

    public EventMessage(String key, Object object) {
        this.key = key;
        this.object = object;
    }

    public EventMessage(String key, Object object, Object object2) {
        this(key, object);
        this.object2 = object2;
    }

    public String getKey() {
        return key;
    }

    public Object getObject() {
        return object;
    }

    public Object getObject2() {
        return object2;
    }
}
