/*
 * Shows an unread count on the app's launcher icon by calling a content provider exposed by one
 * specific launcher package. The constructor caches this app's package name and launch activity
 * class. Each updateBadgeCount call rechecks whether that launcher is installed and new enough,
 * then hands the count to a background thread. That thread sends a "change_badge" call with the
 * package, class and count. Any failure is printed and swallowed, so when the launcher is missing,
 * too old or rejects the call, the caller sees no error and no badge appears.
 */
package com.velvevel.im.until;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BadgeHelper {
    private static final String TAG = "o";
    private Context context;
    private String packageName;
    private String launchClassName;
    private boolean isSupportedBade = false;
    /**
     * A single-thread executor runs badge updates one at a time, in the order they were submitted,
     * off the caller's thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public BadgeHelper(Context context) {
        this.context = context;

        try {
            packageName = context.getPackageName();
            // getLaunchIntentForPackage can return null when the app has no launcher activity. The
            // resulting exception is caught and leaves launchClassName null, and
            // checkIsSupportedByVersion treats a null class name as no support.
            launchClassName = context.getPackageManager().getLaunchIntentForPackage(packageName)
                    .getComponent().getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBadgeCount(int num) {
        // Support is re-evaluated on every update, so a launcher installed or upgraded while the
        // app runs is picked up on the next call.
        checkIsSupportedByVersion();

        if (isSupportedBade) {
            BadgeRunnable bR = new BadgeRunnable(num);
            executorService.submit(bR);
        }
    }

    private void checkIsSupportedByVersion() {
        if (launchClassName == null) {
            isSupportedBade = false;
            return;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
            "com.huawei.android.launcher",0);
            // Only a version code of 63025 or higher turns support on, and nothing below turns it
            // back off. If the package is not installed, getPackageInfo throws and the flag keeps
            // its previous value, which starts as false.
            if (packageInfo.versionCode >= 63025) {
                isSupportedBade = true;
            }

            Log.i(TAG, "checkIsSupportedByVersion versionCode " + packageInfo.versionCode + " isSupportedBade: " + isSupportedBade);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class BadgeRunnable implements Runnable {
        private int count;

        BadgeRunnable (int count) {
            this.count = count;
        }

        @Override
        public void run() {
            try {
                Bundle localBundle = new Bundle();
                localBundle.putString("package", packageName);
                localBundle.putString("class", launchClassName);
                localBundle.putInt("badgenumber", count);
                // The provider receives the method name "change_badge", a null argument and the
                // bundle as extras; a missing provider or a refused call ends in the catch below.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),"change_badge", null, localBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
