// Stand-in for AndroidUtilCode (com.blankj.utilcode): vibration through the system Vibrator of the app kept by
// Utils.init (needs android.permission.VIBRATE). Only the members this app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Vibrator;

public final class VibrateUtils {

    public static void vibrate(long milliseconds) {
        Vibrator v = vibrator();
        if (v != null) {
            v.vibrate(milliseconds);
        }
    }

    public static void cancel() {
        Vibrator v = vibrator();
        if (v != null) {
            v.cancel();
        }
    }

    private static Vibrator vibrator() {
        return Utils.app == null ? null : (Vibrator) Utils.app.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
