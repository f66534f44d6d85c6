// Stand-in for Umeng common (UMConfigure): the served jar's bytecode has no stack map frames, so the
// JVM refuses to load it under Robolectric. Analytics can't report anywhere here: init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
