/*
 * One at-sign-separated piece: its position, the whole normalized text, its cleaned word, and type
 * 1 when that word holds a dot.
 */
package com.velvevel.im.until.detect.rule;

class EmailPart {
    int index;
    String content;
    String contentClean;
    int type;

    public EmailPart(int index, String content, String contentClean,
                     int type) {
        this.index = index;
        this.content = content;
        this.contentClean = contentClean;
        this.type = type;
    }
}
