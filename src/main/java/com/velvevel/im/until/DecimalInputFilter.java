/*
 * Restricts typed text to non-negative decimals with at most two places, no leading point, no
 * digit after a lone leading zero, and a value no larger than Integer.MAX_VALUE. Returning
 * sourceText accepts the edit and "" drops the typed text. Returning the replaced span of dest
 * leaves the field unchanged.
 */
package com.velvevel.im.until;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            }
            if (POINTER.equals(source.toString())) {  //已经输入一个小数点的情况下，只能输入数字
                return "";
            }
            int index = destText.indexOf(POINTER);
            // Example: in "12.34" with the cursor after the point, length 5 minus index 2 is 3, so a
            // third decimal is refused.
            int length = dstart > index ? destText.length() - (dend - dstart) - index : dend - index;
            if (length > POINTER_LENGTH) { //小数点最多保留两位
                return dest.subSequence(dstart, dend);
            }
        } else {
            if (!matcher.matches()) {
                return "";
            }
            if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {  //首位不能输入小数点
                return "";
            } else {
                // Example: with "0" in the field, "5" is refused while "." is allowed, giving
                // "0.".
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) { //限制首位输入0的情况
                    return "";
                }
            }
        }
        double sumText;
        try {
            // The value checked is dest followed by source, whatever the cursor position. Pasting
            // "2.3" into "1." gives "1.2.3", which fails to parse and is refused.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return "";
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return sourceText;
    }
}
