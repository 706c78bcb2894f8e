// Part of the local stand-in for the backend API: one parsed HTTP request.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

final class ServerRequest {

    final String method;
    final String path;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Headers headers;
    final byte[] body;
    final Map<String, String> pathParams = new HashMap<>();
    /** The account of a valid Bearer token sent with the request, or null. */
    Integer accountId;

    ServerRequest(String method, String path, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        readPairs(rawQuery, (name, value) -> query.computeIfAbsent(name, key -> new ArrayList<>()).add(value));
    }

    /** The fields of a url-encoded form body, the last value of a name kept. */
    Map<String, String> form() {
        Map<String, String> form = new HashMap<>();
        readPairs(new String(body, StandardCharsets.UTF_8), form::put);
        return form;
    }

    /** The decoded name=value pairs of a query or form text; a name without "=" has the value "". */
    private static void readPairs(String encoded, BiConsumer<String, String> pair) {
        for (String text : encoded == null ? new String[0] : encoded.split("&")) {
            String[] parts = text.split("=", 2);
            if (!text.isEmpty()) {
                pair.accept(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
            }
        }
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** A path placeholder value, else the first query value of that name, else null. */
    String param(String name) {
        List<String> values = query.get(name);
        return pathParams.containsKey(name) ? pathParams.get(name) : values == null ? null : values.get(0);
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    String cookie(String name) {
        for (String header : headers.getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** The body as JSON; an empty body is an empty object. */
    JsonNode json() {
        try {
            return body.length == 0 ? Json.object() : Json.parse(body);
        } catch (IOException e) {
            throw ApiError.validation().cause(null, "INVALID_JSON", "The request body is not valid JSON");
        }
    }
}
