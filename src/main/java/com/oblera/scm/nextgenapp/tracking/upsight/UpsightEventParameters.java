package com.oblera.scm.nextgenapp.tracking.upsight;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Where an Upsight event belongs (category, event, sub-event), its value and level, and any extra
 * data. Fields left unset are not sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpsightEventParameters {

    public enum Category {
        PAGE, FUNNELS, SEARCH
    }

    public enum Event {
        CHAT, ALL_CHATS, LISTING, MY_ACCOUNT, ITEM, MY_ADS, POST, PUSH, MESSAGE, PHONE_CONTACT, REPLY
    }

    public enum SubEvent {
        DELIVERY_FAILED, SEARCH
    }

    @JsonProperty("category")
    private Category mCategory;

    @JsonProperty("event")
    private Event mEvent;

    @JsonProperty("sub_event")
    private SubEvent mSubEvent;

    @JsonProperty("value")
    private String mValue;

    @JsonProperty("level")
    private String mLevel;

    @JsonProperty("extra_data")
    private Map<String, String> mExtraData = new HashMap<>();

    public void setCategory(Category category) {
        mCategory = category;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    public void setSubEvent(SubEvent subEvent) {
        mSubEvent = subEvent;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    /**
     * A null value is kept and sent as null.
     */
    public void putExtraData(String key, String value) {
        mExtraData.put(key, value);
    }
}
