// Stand-in for RongCloud CallLib: the state of a call on this device, with no audio and no network. startCall
// rings nobody, so an unanswered call ends after RING_MS; hanging up before anyone is connected cancels or
// rejects. Callbacks run on the main thread. Only the members this app calls, plus two hooks for the IM
// stand-in: setCurrentUserId (who "you" are) and receiveCall (a call arriving for you).
package io.rong.calllib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RongCallClient {
    private static final long RING_MS = 60_000;
    private static final RongCallClient INSTANCE = new RongCallClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IRongCallListener listener;
    private RongCallSession session;
    private Runnable ringTimeout;
    private String currentUserId;
    private boolean speakerphone;
    private boolean localAudio = true;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setCurrentUserId(String userId) {
        INSTANCE.currentUserId = userId;
    }

    /** A call from callerId to you and userIds; returns the session for the incoming-call screen, null when busy. */
    public static RongCallSession receiveCall(Conversation.ConversationType type, String targetId, String callerId,
                                              List<String> userIds) {
        RongCallClient c = INSTANCE;
        synchronized (c) {
            if (c.session != null) {
                return null;
            }
            c.session = c.newSession(type, targetId, callerId, RongCallCommon.CallMediaType.AUDIO);
            c.session.participants.add(new CallUserProfile(callerId, RongCallCommon.CallStatus.CONNECTED));
            c.addProfiles(userIds, RongCallCommon.CallStatus.INCOMING);
            c.ring(RongCallCommon.CallDisconnectedReason.NO_RESPONSE);
            return c.session;
        }
    }

    public RongCallSession getCallSession() {
        return session;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        this.listener = listener;
    }

    public synchronized String startCall(Conversation.ConversationType type, String targetId, List<String> userIds,
                                         List<String> observerUserIds, RongCallCommon.CallMediaType mediaType,
                                         String extra) {
        if (session != null) {
            post(l -> l.onError(RongCallCommon.CallErrorCode.BUSY_LINE));
            return null;
        }
        final RongCallSession s = newSession(type, targetId, currentUserId, mediaType);
        session = s;
        if (currentUserId != null) {
            s.participants.add(new CallUserProfile(currentUserId, RongCallCommon.CallStatus.OUTGOING));
        }
        addProfiles(userIds, RongCallCommon.CallStatus.INCOMING);
        ring(RongCallCommon.CallDisconnectedReason.REMOTE_NO_RESPONSE);
        post(l -> l.onCallOutgoing(s, null));
        return s.callId;
    }

    public synchronized void acceptCall(String callId) {
        final RongCallSession s = session;
        CallUserProfile self = s == null || !s.callId.equals(callId) ? null : s.profile(currentUserId);
        if (self == null || self.callStatus != RongCallCommon.CallStatus.INCOMING) {
            return;
        }
        main.removeCallbacks(ringTimeout);
        self.callStatus = RongCallCommon.CallStatus.CONNECTED;
        s.startTime = System.currentTimeMillis();
        post(l -> l.onCallConnected(s, null));
    }

    public synchronized void hangUpCall(String callId) {
        if (session == null || !session.callId.equals(callId)) {
            return;
        }
        CallUserProfile self = session.profile(currentUserId);
        RongCallCommon.CallStatus status = self == null ? RongCallCommon.CallStatus.OUTGOING : self.callStatus;
        end(status == RongCallCommon.CallStatus.CONNECTED ? RongCallCommon.CallDisconnectedReason.HANGUP
                : status == RongCallCommon.CallStatus.INCOMING ? RongCallCommon.CallDisconnectedReason.REJECT
                : RongCallCommon.CallDisconnectedReason.CANCEL);
    }

    public synchronized void addParticipants(String callId, ArrayList<String> userIds, ArrayList<String> observerUserIds) {
        if (session == null || !session.callId.equals(callId)) {
            return;
        }
        final RongCallCommon.CallMediaType type = session.mediaType;
        for (final String id : addProfiles(userIds, RongCallCommon.CallStatus.INCOMING)) {
            post(l -> l.onRemoteUserInvited(id, type));
        }
    }

    public void setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
    }

    public void setEnableLocalAudio(boolean enabled) {
        localAudio = enabled;
    }

    public boolean isLocalAudioEnabled() {
        return localAudio;
    }

    private RongCallSession newSession(Conversation.ConversationType type, String targetId, String callerId,
                                       RongCallCommon.CallMediaType mediaType) {
        RongCallSession s = new RongCallSession();
        s.callId = UUID.randomUUID().toString();
        s.conversationType = type;
        s.targetId = targetId;
        s.callerUserId = callerId;
        s.mediaType = mediaType;
        localAudio = true;
        speakerphone = false;
        return s;
    }

    /** Adds the ids not yet in the call; returns those added. */
    private List<String> addProfiles(List<String> userIds, RongCallCommon.CallStatus status) {
        List<String> added = new ArrayList<>();
        for (String id : userIds == null ? new ArrayList<String>() : userIds) {
            if (id != null && session.profile(id) == null) {
                session.participants.add(new CallUserProfile(id, status));
                added.add(id);
            }
        }
        return added;
    }

    private void ring(final RongCallCommon.CallDisconnectedReason noAnswer) {
        final RongCallSession s = session;
        ringTimeout = () -> {
            synchronized (this) {
                if (session == s) {
                    end(noAnswer);
                }
            }
        };
        main.postDelayed(ringTimeout, RING_MS);
    }

    private void end(final RongCallCommon.CallDisconnectedReason reason) {
        final RongCallSession s = session;
        session = null;
        main.removeCallbacks(ringTimeout);
        s.endTime = System.currentTimeMillis();
        for (CallUserProfile p : s.participants) {
            p.callStatus = RongCallCommon.CallStatus.IDLE;
        }
        post(l -> l.onCallDisconnected(s, reason));
    }

    private interface Event {
        void send(IRongCallListener l);
    }

    private void post(final Event event) {
        main.post(() -> {
            if (listener != null) {
                event.send(listener);
            }
        });
    }
}
