package com.oblera.scm.nextgenapp.olxchat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A conversation about an ad with another user. Chats order by their last message, newest first,
 * and are equal when their ids are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chat implements Comparable<Chat>, Serializable {

    @JsonProperty("id")
    private String mId;
    @JsonProperty("list_id")
    private String mListId;
    @JsonProperty("ad")
    private Ad mAd;
    @JsonProperty("contact")
    private Contact mContact;
    @JsonProperty("last_message")
    private Message mLastMessage;

    public String getId() {
        return mId;
    }

    public String getListId() {
        return mListId;
    }

    public Ad getAd() {
        return mAd;
    }

    public Contact getContact() {
        return mContact;
    }

    public Message getLastMessage() {
        return mLastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        mLastMessage = lastMessage;
    }

    private long lastTime() {
        return mLastMessage == null ? 0 : mLastMessage.getTimestamp();
    }

    @Override
    public int compareTo(Chat other) {
        return Long.compare(other.lastTime(), lastTime());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Chat && mId != null && mId.equals(((Chat) other).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }
}
