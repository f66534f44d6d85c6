// Stand-in for RongCloud Push RongPushClient: keeps the push config (no vendor push here) and clears
// the app's notifications. Only the members the app calls.
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {

    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
