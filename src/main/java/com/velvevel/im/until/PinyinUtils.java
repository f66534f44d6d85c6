package com.velvevel.im.until;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Pinyin initials of names, for the contact index.
 */
public class PinyinUtils {

    /**
     * The upper-case first letter of each character's pinyin; other characters as they are.
     */
    public static String getAbbreviation(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String pinyin = Pinyin.toPinyin(c);
            if (pinyin.length() > 0) {
                sb.append(Character.toUpperCase(pinyin.charAt(0)));
            }
        }
        return sb.toString();
    }
}
