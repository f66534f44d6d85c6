// Stand-in for RongCloud Push PushNotificationMessage: the conversation a notification opens,
// passed as an intent extra. Only the members the app calls.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {

    private RongPushClient.ConversationType conversationType;
    private String targetId;

    public PushNotificationMessage() {
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the conversation type and target id are kept and parceled here; the library's class
     * carries and parcels more, such as the push content, sender and object name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            PushNotificationMessage m = new PushNotificationMessage();
            String type = in.readString();
            m.conversationType = type == null ? null : RongPushClient.ConversationType.valueOf(type);
            m.targetId = in.readString();
            return m;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
