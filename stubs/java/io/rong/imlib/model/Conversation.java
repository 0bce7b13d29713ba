// Stands in for RongCloud IMLib's Conversation model: only its conversation types are used.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, DISCUSSION, SYSTEM, CHATROOM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
