package com.oblera.scm.nextgenapp.olxchat.model.error;

import com.fasterxml.jackson.databind.JsonNode;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * Why a message could not be sent.
 */
public enum CreateMessageError {
    GENERIC, RECEIVER_IS_BANNED, RECEIVER_IS_BLOCKED_BY_YOU;

    /**
     * The error code of the body, when it names one of these.
     */
    public static CreateMessageError parse(NetworkError error) {
        JsonNode body = error.getBodyAs(JsonNode.class);
        String code = body == null ? "" : body.path("error").path("code").asText();
        for (CreateMessageError value : values()) {
            if (value.name().equals(code)) {
                return value;
            }
        }
        return GENERIC;
    }
}
