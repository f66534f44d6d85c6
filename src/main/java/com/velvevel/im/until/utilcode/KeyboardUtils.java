/*
 * Shows and hides the soft keyboard through the InputMethodManager of a view's context, and judges
 * from the window's visible frame whether it is up. The activity form of hideSoftInput picks a
 * view for its window token and hands it to the view form.
 */
package com.velvevel.im.until.utilcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    public static void showSoftInput(View view) {
        // The view is made focusable and focused first, since showSoftInput acts on the view
        // holding focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(View view) {
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    /**
     * True when the visible part of the window is more than 200 px shorter than the window.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // A fixed 200 px, not scaled by density: decor bottom 1920 and visible bottom 1100 leave
        // 820, so true.
        return decor.getBottom() - rect.bottom > 200;
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
