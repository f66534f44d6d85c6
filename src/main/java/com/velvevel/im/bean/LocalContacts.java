/*
 * Mutable contact entry with an id, name, phone and index tag, each with its own getter and
 * setter.
 */
package com.velvevel.im.bean;

public class LocalContacts {
    private int id;
    private String name;
    private String phone;
    /**
     * A free-form string that is not derived from name, so callers must keep it in step when the
     * name changes.
     */
    private String indexTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(String indexTag) {
        this.indexTag = indexTag;
    }
}
