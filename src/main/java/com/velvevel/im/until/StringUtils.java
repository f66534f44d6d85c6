/*
 * Static helpers shared by the screens: regex checks for passwords, accounts and numbers,
 * dp-to-pixel rounding, file size text, keyword colouring, and screen, version and keyboard
 * lookups. The methods keep no state and read what they need from the Context or Activity passed
 * in.
 */
package com.velvevel.im.until;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;

/**
 * Input rules, sizes and small view helpers shared by the screens.
 */
public class StringUtils {

    /**
     * 6 to 20 letters and digits, with at least one of each.
     */
    public static boolean checkPassword(String password) {
        // The two lookaheads reject all-digit and all-letter input, so "abc123" passes while
        // "123456" and "abcdef" fail; null gives false.
        return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
    }

    /**
     * 6 to 20 letters and digits, starting with a letter.
     */
    public static boolean checkUserAccount(String account) {
        // One leading letter plus 5 to 19 more gives 6 to 20 in all, so "1abcde" fails on its
        // first character.
        return account != null && account.matches("^[a-zA-Z][a-zA-Z0-9]{5,19}$");
    }

    public static boolean isNumeric(String str) {
        // Digits only, with no sign or point; null and "" give false.
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    public static boolean isInteger(String str) {
        // Only the form is checked, so "-7" passes, "+" fails, and digits beyond int range still
        // pass.
        return !TextUtils.isEmpty(str) && str.matches("^[-+]?\\d+$");
    }

    public static int dip2pix(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getFormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Each branch divides by its own unit, so the value is always at least 1 and "#.00" never
        // prints a bare ".xx"; 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The text with every occurrence of keyword in the given colour.
     */
    public static CharSequence getOmitColored(String text, String keyword, String color) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        // The search resumes after each whole match, so matches never overlap: "aa" in "aaa"
        // colours only the first two.
        int start = text.indexOf(keyword);
        while (start >= 0) {
            // A new span is made per match because one span object marks one range; parseColor
            // runs only when there is a match.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, start + keyword.length());
        }
        return spannable;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The package's own name is looked up, so this fallback is reached only if the manager
            // cannot find it.
            return "0";
        }
    }

    /**
     * True when the keyboard covers the lower part of the window.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Shown when the visible bottom is above two thirds of the decor height, e.g. 1920 * 2 / 3
        // = 1280 > 1000.
        return decor.getHeight() * 2 / 3 > rect.bottom;
    }

    public static void showORhideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the state, so the same call shows a hidden keyboard and hides
            // a shown one.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
