package com.oblera.scm.nextgenapp.olxchat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The other user of a chat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact implements Serializable {

    @JsonProperty("account_id")
    private String mAccountId;
    @JsonProperty("name")
    private String mName;

    public String getAccountId() {
        return mAccountId;
    }

    public String getName() {
        return mName;
    }
}
