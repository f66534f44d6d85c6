/*
 * Builds a contact's sort key once, in the constructor: PinyinUtils turns the name into an
 * abbreviation, and the first character of that abbreviation becomes the initial. compareTo orders
 * contacts by that initial and puts abbreviations that start with '#' after all others. The
 * getInitial override returns the same initial to callers that know the object only through
 * Abbreviated.
 */
package com.velvevel.im.bean;

import com.velvevel.im.until.PinyinUtils;

/**
 * 基本数据类:联系人
 */
public class ContactsBean implements Abbreviated, Comparable<ContactsBean> {

    private String mName;
    private String mImage;
    private String mAbbreviation;
    private String mInitial;

    public ContactsBean(String name) {
        mName = name;
        mAbbreviation = PinyinUtils.getAbbreviation(name);
        // substring(0, 1) throws if the abbreviation is empty, so the name must yield at least one
        // character.
        mInitial = mAbbreviation.substring(0, 1);
    }

    public String getmName() {
        return mName;
    }

    /**
     * Changing the name here does not recompute mAbbreviation or mInitial, so the sort key keeps
     * following the old name.
     */
    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmAbbreviation() {
        return mAbbreviation;
    }

    public void setmAbbreviation(String mAbbreviation) {
        this.mAbbreviation = mAbbreviation;
    }

    public String getmInitial() {
        return mInitial;
    }

    public void setmInitial(String mInitial) {
        this.mInitial = mInitial;
    }

    @Override
    public String getInitial() {
        return mInitial;
    }

    /**
     * Equal abbreviations compare as 0. If exactly one of the two starts with '#', that one sorts
     * after, so "#1" against "ab" gives 1. Otherwise only the initials are compared, so "ab"
     * against "ac" gives 0 even though the abbreviations differ.
     */
    @Override
    public int compareTo(ContactsBean another) {
        int result;
        if (mAbbreviation.equals(another.mAbbreviation)) {
            result = 0;
        } else {
            boolean thisIsPound = mAbbreviation.startsWith("#");
            boolean anotherIsPound = another.mAbbreviation.startsWith("#");
            // XOR is true only when exactly one of the two abbreviations starts with '#'.
            if (thisIsPound ^ anotherIsPound) {
                result = thisIsPound ? 1 : -1;
            } else {
                result = getInitial().compareTo(another.getInitial());
            }
        }
        return result;
    }
}
