// Stands in for RongCloud IMKit's RongIM (the chat host can't be had): always present, opens no chat screen.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.model.Conversation;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Log.d("RongIM", "startPrivateChat " + targetUserId + ": no chat service here");
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Log.d("RongIM", "startConversation " + type.getName() + " " + targetId + ": no chat service here");
    }

    public void disconnect() {
    }
}
