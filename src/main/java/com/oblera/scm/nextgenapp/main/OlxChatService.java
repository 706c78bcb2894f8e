package com.oblera.scm.nextgenapp.main;

import android.app.Activity;

import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.olxchat.OLXChat;

/**
 * What the main screen asks of the chat: whether any conversation has unread messages. The chat
 * exists only while a user is signed in.
 */
public class OlxChatService {

    private final Activity mActivity;

    public OlxChatService(Activity activity) {
        mActivity = activity;
    }

    public boolean hasUnreadMessages() {
        OLXChat chat = ((MainApplication) mActivity.getApplication()).getOlxChatInstance();
        return chat != null && chat.getChatUnreadStatusStorage().hasUnreadMessages();
    }
}
