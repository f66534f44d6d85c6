/*
 * One keyword as cn text plus py syllables; KeywordDetector accepts either field being null.
 */
package com.velvevel.im.until.detect;

public class Keyword {
    public String cn;
    public String py;

    public Keyword(String cn, String py) {
        this.cn = cn;
        this.py = py;
    }
}
