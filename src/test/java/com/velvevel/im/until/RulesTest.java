/*
 * Direct unit tests of MessageFilter and DecimalInputFilter, with no screen involved. Robolectric
 * supplies the Android classes they use, such as SpannableStringBuilder.
 */
package com.velvevel.im.until;

import android.text.SpannableStringBuilder;

import com.velvevel.im.message.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MessageFilter's choice of chat rows and DecimalInputFilter's fee input. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void messageFilterKeepsChatContentAndLeavesSystemNotices() {
        Message text = Message.obtain("1", Conversation.ConversationType.GROUP, TextMessage.obtain("hi"));
        Message notice = Message.obtain("10000", Conversation.ConversationType.SYSTEM,
                new SystemMessage("{\"sysMsgType\":2,\"msgContentJson\":\"{}\"}".getBytes()));
        assertTrue(MessageFilter.checkAddMessage(text));
        assertFalse(MessageFilter.isSystemMessage(text));
        assertFalse(MessageFilter.checkAddMessage(notice));
        assertTrue(MessageFilter.isSystemMessage(notice));
    }

    @Test
    public void decimalFilterAllowsTwoDecimalsAndNoLeadingPointOrZero() {
        DecimalInputFilter filter = new DecimalInputFilter();
        // filter takes its arguments in InputFilter order: source, start, end, dest, dstart, dend.
        // An empty result refuses the typed text, and the typed text coming back accepts it. The
        // cases refuse a leading point, a digit after a lone "0", a third decimal, a second point
        // and an eleventh integer digit. They accept a point after "0" and a second decimal.
        assertEquals("", filter.filter(".", 0, 1, new SpannableStringBuilder(""), 0, 0).toString());
        assertEquals("", filter.filter("5", 0, 1, new SpannableStringBuilder("0"), 1, 1).toString());
        assertEquals(".", filter.filter(".", 0, 1, new SpannableStringBuilder("0"), 1, 1).toString());
        assertEquals("5", filter.filter("5", 0, 1, new SpannableStringBuilder("12.3"), 4, 4).toString());
        assertEquals("", filter.filter("5", 0, 1, new SpannableStringBuilder("12.34"), 5, 5).toString());
        assertEquals("", filter.filter(".", 0, 1, new SpannableStringBuilder("1.2"), 3, 3).toString());
        assertEquals("", filter.filter("9", 0, 1, new SpannableStringBuilder("9999999999"), 10, 10).toString());
    }
}
