package com.oblera.scm.nextgenapp.olxchat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The ad a chat is about, as the chat server sends it: its price is display text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ad implements Serializable {

    @JsonProperty("list_id")
    private String mListId;
    @JsonProperty("title")
    private String mTitle;
    @JsonProperty("price")
    private String mPrice;
    @JsonProperty("photo_url")
    private String mPhotoUrl;

    public String getListId() {
        return mListId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }
}
