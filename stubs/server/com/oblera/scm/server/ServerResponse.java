// Part of the local stand-in for the backend API: one HTTP answer.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

final class ServerResponse {

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    ServerResponse(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static ServerResponse json(int status, JsonNode node) {
        return new ServerResponse(status, "application/json; charset=utf-8", Json.bytes(node));
    }

    static ServerResponse json(JsonNode node) {
        return json(200, node);
    }

    /** The answer of endpoints whose model is empty: {}. */
    static ServerResponse ok() {
        return json(Json.object());
    }

    ServerResponse header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
