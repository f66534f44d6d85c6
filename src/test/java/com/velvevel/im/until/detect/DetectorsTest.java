/*
 * Each test builds a detector over a text and asserts what hit() returns. Keyword takes the
 * characters and the spaced pinyin, and either one may be null.
 */
package com.velvevel.im.until.detect;

import com.velvevel.im.until.detect.rule.EmailDetector;
import com.velvevel.im.until.detect.rule.KeywordDetector;
import com.velvevel.im.until.detect.rule.PhoneDetector;
import com.velvevel.im.until.detect.rule.QqDetector;
import com.velvevel.im.until.detect.rule.WechatDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat's shield rules: keywords by characters, pinyin and traditional script; contacts. */
@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {
    /**
     * A single keyword given both as characters and as spaced pinyin.
     */
    private final List<Keyword> gambling = Collections.singletonList(new Keyword("赌博", "du bo"));

    @Test
    public void keywordHitsByCharactersPinyinAndTraditionalScript() {
        assertTrue(new KeywordDetector("一起来赌博吧", gambling).hit());
        assertTrue(new KeywordDetector("一起来du bo吧", gambling).hit());
        // The traditional forms 來 and 賭 still match. A lone "赌", which is only half the keyword,
        // does not.
        assertTrue(new KeywordDetector("一起來賭博吧", gambling).hit());
        assertFalse(new KeywordDetector("今天天气很好", gambling).hit());
        assertFalse(new KeywordDetector("赌", gambling).hit());
        // With null characters, the pinyin alone still matches.
        assertTrue(new KeywordDetector("来du bo吧", Collections.singletonList(new Keyword(null, "du bo"))).hit());
        // the first keyword's gap must not reorder the text that the second one reads
        List<Keyword> two = Arrays.asList(new Keyword("赌博", null), new Keyword("毒品", null));
        assertTrue(new KeywordDetector("赌毒品天好我博", two).hit());
    }

    @Test
    public void phoneHitsOnlyOnElevenDigitsInAnyScript() {
        // Spaces and dashes between digits are ignored, and Chinese numerals count as digits.
        // Twelve digits, or eleven digits starting with 2, are not a hit.
        assertTrue(new PhoneDetector("电话 138 0013-8000").hit());
        assertTrue(new PhoneDetector("一三八零零一三八零零零").hit());
        assertFalse(new PhoneDetector("电话 138001380001").hit());
        assertFalse(new PhoneDetector("电话 23800138000").hit());
    }

    @Test
    public void qqAndWechatNeedAMarkerBeforeTheId() {
        // An id only counts after a marker: "q" for QQ, and "微信" or "weixin" for WeChat. Digits
        // alone, a marker after the id, or a marker with no id give no hit.
        assertTrue(new QqDetector("加我q 12345678").hit());
        assertFalse(new QqDetector("我有12345678个").hit());
        assertFalse(new QqDetector("12345678 q").hit());
        assertTrue(new WechatDetector("加微信 abc12345").hit());
        assertTrue(new WechatDetector("weixin abc12345").hit());
        assertFalse(new WechatDetector("微信是个好软件").hit());
    }

    @Test
    public void emailHitsWithWrittenOutDotsAndFullWidthAt() {
        assertTrue(new EmailDetector("联系 abc@example.com").hit());
        // A full-width ＠ and "点" written for the dot still count as an email. A domain in Chinese
        // characters does not.
        assertTrue(new EmailDetector("abc＠qq点com").hit());
        assertTrue(new EmailDetector("write to abc@example.com thanks").hit());
        assertTrue(new EmailDetector("john.doe@example.com").hit());
        assertFalse(new EmailDetector("abc@例子").hit());
        assertFalse(new EmailDetector("没有邮箱").hit());
    }
}
