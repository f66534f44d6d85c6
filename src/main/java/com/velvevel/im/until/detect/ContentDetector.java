/*
 * Contract for one detection rule: hit() reports whether the text it was built with matches.
 */
package com.velvevel.im.until.detect;

public interface ContentDetector {
    boolean hit();
}
