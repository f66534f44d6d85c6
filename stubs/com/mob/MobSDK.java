// Stand-in for MobSDK: nothing is registered with Mob here, so init has nothing to do. Only the members this app calls.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
