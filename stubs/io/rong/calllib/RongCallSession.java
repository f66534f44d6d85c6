// Stand-in for RongCloud CallLib: the state of one call. Only the members this app calls (getCallerUserId and
// getConversationType for the incoming-call screen).
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongCallSession implements Parcelable {
    String callId;
    Conversation.ConversationType conversationType;
    String targetId;
    String callerUserId;
    RongCallCommon.CallMediaType mediaType;
    long startTime;
    long endTime;
    ArrayList<CallUserProfile> participants = new ArrayList<>();

    RongCallSession() {
    }

    public String getCallId() {
        return callId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public List<CallUserProfile> getParticipantProfileList() {
        return participants;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    CallUserProfile profile(String userId) {
        for (CallUserProfile p : participants) {
            if (p.getUserId().equals(userId)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(conversationType.name());
        dest.writeString(targetId);
        dest.writeString(callerUserId);
        dest.writeString(mediaType.name());
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeTypedList(participants);
    }

    public static final Creator<RongCallSession> CREATOR = new Creator<RongCallSession>() {
        @Override
        public RongCallSession createFromParcel(Parcel in) {
            RongCallSession s = new RongCallSession();
            s.callId = in.readString();
            s.conversationType = Conversation.ConversationType.valueOf(in.readString());
            s.targetId = in.readString();
            s.callerUserId = in.readString();
            s.mediaType = RongCallCommon.CallMediaType.valueOf(in.readString());
            s.startTime = in.readLong();
            s.endTime = in.readLong();
            in.readTypedList(s.participants, CallUserProfile.CREATOR);
            return s;
        }

        @Override
        public RongCallSession[] newArray(int size) {
            return new RongCallSession[size];
        }
    };
}
