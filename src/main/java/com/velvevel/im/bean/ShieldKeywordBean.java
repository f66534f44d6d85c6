/*
 * Holds one banned-word record for a group: a ban id, a group id and three string forms. Each has
 * a plain getter and setter with no checks. toString prints all five fields, with the strings
 * inside single quotes.
 */
package com.velvevel.im.bean;

public class ShieldKeywordBean {


    private int banId;
    private int groupsId;
    private String banWord;
    private String enWord;
    private String pinyin;

    public int getBanId() {
        return banId;
    }

    public void setBanId(int banId) {
        this.banId = banId;
    }

    public int getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(int groupsId) {
        this.groupsId = groupsId;
    }

    public String getBanWord() {
        return banWord;
    }

    public void setBanWord(String banWord) {
        this.banWord = banWord;
    }

    public String getEnWord() {
        return enWord;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Null strings print as 'null' inside the quotes, because string concatenation turns null into
     * the word null.
     */
    @Override
    public String toString() {
        return "ShieldKeywordBean{" +
                "banId=" + banId +
                ", groupsId=" + groupsId +
                ", banWord='" + banWord + '\'' +
                ", enWord='" + enWord + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }
}
