// Minimal stand-in for RongCloud IMLib's Conversation, only its ConversationType, so CallLib compiles on its own;
// the IM stand-in's full Conversation replaces this file.
package io.rong.imlib.model;

public class Conversation {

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
}
