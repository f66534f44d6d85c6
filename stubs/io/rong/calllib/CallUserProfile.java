// Stand-in for RongCloud CallLib: one participant of a call. Only the members this app calls.
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

public class CallUserProfile implements Parcelable {
    private final String userId;
    RongCallCommon.CallStatus callStatus;

    CallUserProfile(String userId, RongCallCommon.CallStatus callStatus) {
        this.userId = userId;
        this.callStatus = callStatus;
    }

    public String getUserId() {
        return userId;
    }

    public RongCallCommon.CallStatus getCallStatus() {
        return callStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the user id and status are written; the RongCloud class also carries media details
        // such as the media type.
        dest.writeString(userId);
        dest.writeString(callStatus.name());
    }

    public static final Creator<CallUserProfile> CREATOR = new Creator<CallUserProfile>() {
        @Override
        public CallUserProfile createFromParcel(Parcel in) {
            return new CallUserProfile(in.readString(), RongCallCommon.CallStatus.valueOf(in.readString()));
        }

        @Override
        public CallUserProfile[] newArray(int size) {
            return new CallUserProfile[size];
        }
    };
}
