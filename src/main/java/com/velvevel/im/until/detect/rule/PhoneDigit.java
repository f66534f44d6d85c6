/*
 * Value holder pairing a source-text position with the digit recognised there.
 */
package com.velvevel.im.until.detect.rule;

/**
 * 识别出的数字
 */
class PhoneDigit {
    /**
     * 在源文本中的位置索引。因为有的数字是用文字来表示的。
     */
    int index;
    /**
     * 实际的数字。
     */
    int pos;

    public PhoneDigit(int index, int pos) {
        this.index = index;
        this.pos = pos;
    }
}
