// Stand-in for RongCloud CallLib: call enums. Only the members this app calls and the call stand-in uses.
package io.rong.calllib;

public class RongCallCommon {

    public enum CallStatus {
        OUTGOING, INCOMING, CONNECTED, IDLE
    }

    public enum CallMediaType {
        AUDIO
    }

    public enum CallErrorCode {
        /** startCall while a call is going on. */
        BUSY_LINE
    }

    public enum CallDisconnectedReason {
        CANCEL(0), REJECT(1), HANGUP(2), NO_RESPONSE(4), NETWORK_ERROR(6),
        REMOTE_CANCEL(11), REMOTE_REJECT(12), REMOTE_HANGUP(13), REMOTE_BUSY_LINE(14), REMOTE_NO_RESPONSE(15),
        REMOTE_NETWORK_ERROR(17);

        private final int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
