/*
 * Starts a single-fragment screen for a conversation and passes its intent extras to
 * ChatFragment.newInstance. Both start overloads set the auth header and sender id. One then adds
 * the Chat itself and the other only its conversation id, and the extra that was not set reaches
 * the fragment as null.
 */
package com.oblera.scm.nextgenapp.olxchat.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.oblera.scm.nextgenapp.activities.SingleFragmentActivity;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;

/**
 * Hosts a conversation, opened with its chat or with the chat's id.
 */
public class ChatActivity extends SingleFragmentActivity {

    private static final String EXTRA_AUTH_HEADER = "EXTRA_AUTH_HEADER";
    private static final String EXTRA_SENDER_ID = "EXTRA_SENDER_ID";
    private static final String EXTRA_CHAT = "EXTRA_CHAT";
    private static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";

    public static void start(Context context, String authHeader, int senderId, String conversationId) {
        context.startActivity(newIntent(context, authHeader, senderId).putExtra(EXTRA_CONVERSATION_ID, conversationId));
    }

    public static void start(Context context, String authHeader, int senderId, Chat chat) {
        // createFragment reads the chat back with getSerializableExtra and a cast.
        context.startActivity(newIntent(context, authHeader, senderId).putExtra(EXTRA_CHAT, chat));
    }

    private static Intent newIntent(Context context, String authHeader, int senderId) {
        return new Intent(context, ChatActivity.class)
                .putExtra(EXTRA_AUTH_HEADER, authHeader)
                .putExtra(EXTRA_SENDER_ID, senderId);
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // A missing sender id reads as 0.
        return ChatFragment.newInstance(intent.getStringExtra(EXTRA_AUTH_HEADER), intent.getIntExtra(EXTRA_SENDER_ID, 0),
                (Chat) intent.getSerializableExtra(EXTRA_CHAT), intent.getStringExtra(EXTRA_CONVERSATION_ID));
    }
}
