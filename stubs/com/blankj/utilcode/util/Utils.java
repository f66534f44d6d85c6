// Stand-in for AndroidUtilCode (com.blankj.utilcode): keeps the Application for the other utils.
// Only the members this app calls.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    static Application app;

    public static void init(Application application) {
        app = application;
    }
}
