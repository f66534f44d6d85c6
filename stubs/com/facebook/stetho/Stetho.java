// Stand-in for Stetho: the Chrome debug bridge does not exist here, so initialising does nothing.
// Only the members this app calls.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
