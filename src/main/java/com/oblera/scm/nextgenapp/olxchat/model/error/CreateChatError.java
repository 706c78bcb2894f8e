package com.oblera.scm.nextgenapp.olxchat.model.error;

import com.fasterxml.jackson.databind.JsonNode;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * Why a chat could not be started.
 */
public enum CreateChatError {
    GENERIC, USER_NOT_LOGGED_IN, AD_DATA_ACCESS_ERROR;

    /**
     * 401 means the session is no longer valid; otherwise the error code of the body, when it
     * names one of these.
     */
    public static CreateChatError parse(NetworkError error) {
        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
            return USER_NOT_LOGGED_IN;
        }
        JsonNode body = error.getBodyAs(JsonNode.class);
        String code = body == null ? "" : body.path("error").path("code").asText();
        for (CreateChatError value : values()) {
            if (value.name().equals(code)) {
                return value;
            }
        }
        return GENERIC;
    }
}
