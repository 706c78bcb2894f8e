package com.oblera.scm.nextgenapp.olxchat.listener;

import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.error.CreateChatError;

/**
 * Hears how starting a chat from an ad goes.
 */
public interface OnShowChatListener {

    void onChatFetchingStarted();

    void onChatFetchingSuccessful(Chat chat);

    void onChatFetchError(CreateChatError error);
}
