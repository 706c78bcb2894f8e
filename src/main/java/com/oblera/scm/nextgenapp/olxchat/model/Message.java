package com.oblera.scm.nextgenapp.olxchat.model;

import android.text.format.DateUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One chat message. A message being sent has a local id until the server gives it its own; the
 * state tells the conversation whether it is still sending, sent or failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Serializable {

    public enum State { SENDING, SENT, FAILED }

    @JsonProperty("id")
    private String mId;
    @JsonProperty("chat_id")
    private String mChatId;
    @JsonProperty("author_id")
    private int mAuthorId;
    @JsonProperty("text")
    private String mText;
    @JsonProperty("timestamp")
    private long mTimestamp;
    @JsonIgnore
    private State mState = State.SENT;

    public Message() {
    }

    /**
     * A message written here, before the server has it.
     */
    public Message(String localId, String chatId, int authorId, String text) {
        mId = localId;
        mChatId = chatId;
        mAuthorId = authorId;
        mText = text;
        mTimestamp = System.currentTimeMillis();
        mState = State.SENDING;
    }

    public String getId() {
        return mId;
    }

    public String getChatId() {
        return mChatId;
    }

    public int getAuthorId() {
        return mAuthorId;
    }

    public String getText() {
        return mText;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    /**
     * Takes the id and time the server gave the message.
     */
    public void update(Message sent) {
        mId = sent.mId;
        mTimestamp = sent.mTimestamp;
        mState = State.SENT;
    }

    public boolean wasSentToday() {
        return DateUtils.isToday(mTimestamp);
    }

    public boolean wasSentYesterday() {
        return DateUtils.isToday(mTimestamp + DateUtils.DAY_IN_MILLIS);
    }
}
