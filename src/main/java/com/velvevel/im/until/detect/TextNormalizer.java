package com.velvevel.im.until.detect;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Folds traditional Chinese to simplified, so keywords match either script.
 */
public final class TextNormalizer {

    public static String f2j(String text) {
        return text == null ? null : ZhConverterUtil.toSimple(text);
    }
}
