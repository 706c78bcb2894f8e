package com.oblera.scm.nextgenapp.olxchat.network.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's chats as the chat server lists them.
 */
public class ChatListDTO {

    @JsonProperty("chats")
    private List<Chat> mChats = new ArrayList<>();

    public List<Chat> getChats() {
        return mChats;
    }
}
