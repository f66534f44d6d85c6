// Stand-in for RongCloud CallLib: the state of a call on this device, with no audio of its own. startCall and
// addParticipants send a call invite (a CommandMessage) to the group through the IM stand-in; on the invitees'
// devices the IM stand-in hands it to receiveCommand, which rings and tells the received-call listener. Nothing
// else crosses devices: an unanswered call ends after RING_MS; hanging up before anyone is connected cancels or
// rejects. Callbacks run on the main thread. Only the members this app calls, plus the IM stand-in's hooks:
// setContext (audio routing), setCurrentUserId (who "you" are; a change hangs up) and receiveCommand.
package io.rong.calllib;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class RongCallClient {
    private static final long RING_MS = 60_000;
    /** CommandMessage name of an invite; its data is "callId id1,id2,..." (the ids to ring). */
    private static final String INVITE = "VoIPInvite";
    private static final RongCallClient INSTANCE = new RongCallClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IRongCallListener listener;
    private IRongReceivedCallListener receivedListener;
    private AudioManager audio;
    private RongCallSession session;
    private Runnable ringTimeout;
    private String currentUserId;
    private boolean localAudio = true;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        INSTANCE.receivedListener = listener;
    }

    public static void setContext(Context context) {
        INSTANCE.audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void setCurrentUserId(String userId) {
        RongCallClient c = INSTANCE;
        synchronized (c) {
            if (c.session != null && !TextUtils.equals(userId, c.currentUserId)) {
                c.hangUpCall(c.session.callId);
            }
            c.currentUserId = userId;
        }
    }

    /** A command received in a conversation; true when it was a call invite (rung when it names you and you are free). */
    public static boolean receiveCommand(Conversation.ConversationType type, String targetId, String callerId,
                                         CommandMessage command) {
        String[] invite = command.getData().split(" ", 2);
        if (!INVITE.equals(command.getName()) || invite.length < 2) {
            return false;
        }
        List<String> userIds = Arrays.asList(invite[1].split(","));
        RongCallClient c = INSTANCE;
        synchronized (c) {
            if (c.session == null && userIds.contains(c.currentUserId)) {
                final RongCallSession s = c.newSession(type, targetId, callerId, RongCallCommon.CallMediaType.AUDIO);
                s.callId = invite[0];
                c.session = s;
                s.participants.add(new CallUserProfile(callerId, RongCallCommon.CallStatus.CONNECTED));
                c.addProfiles(userIds, RongCallCommon.CallStatus.INCOMING);
                c.ring(RongCallCommon.CallDisconnectedReason.NO_RESPONSE);
                c.main.post(() -> {
                    if (c.receivedListener != null) {
                        c.receivedListener.onReceivedCall(s);
                    }
                });
            }
        }
        return true;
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
        invite(addProfiles(userIds, RongCallCommon.CallStatus.INCOMING));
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
        List<String> added = addProfiles(userIds, RongCallCommon.CallStatus.INCOMING);
        invite(added);
        for (final String id : added) {
            post(l -> l.onRemoteUserInvited(id, type));
        }
    }

    public void setEnableSpeakerphone(boolean enabled) {
        if (audio != null) {
            audio.setSpeakerphoneOn(enabled);
        }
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

    private void invite(List<String> userIds) {
        if (userIds.isEmpty()) {
            return;
        }
        String command = "{\"name\":\"" + INVITE + "\",\"data\":" + JSONObject.quote(session.callId + " "
                + TextUtils.join(",", userIds)) + "}";
        RongIMClient.getInstance().sendMessage(session.conversationType, session.targetId,
                new CommandMessage(command.getBytes(StandardCharsets.UTF_8)), null, null, SENT);
    }

    /** An invite that fails to go out leaves the call ringing until RING_MS. */
    private static final IRongCallback.ISendMessageCallback SENT = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        }
    };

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
