/*
 * Position of a token that KeywordDetector matched against a keyword.
 */
package com.velvevel.im.until.detect.rule;

class IndexRef {
    int index;

    public IndexRef(int index) {
        this.index = index;
    }
}
