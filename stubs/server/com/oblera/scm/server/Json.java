// Part of the local stand-in for the backend API: small JSON helpers over Jackson.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

final class Json {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    static ObjectNode object() {
        return MAPPER.createObjectNode();
    }

    static ArrayNode array() {
        return MAPPER.createArrayNode();
    }

    static JsonNode parse(byte[] bytes) throws IOException {
        return MAPPER.readTree(bytes);
    }

    static byte[] bytes(JsonNode node) {
        try {
            return MAPPER.writeValueAsBytes(node);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A resource beside this class, e.g. "seed/ads.json", or null when there is none. */
    static byte[] resourceBytes(String name) {
        try (InputStream in = Json.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonNode resource(String name) {
        try {
            return parse(resourceBytes(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text of a field, or null when it is missing, null or not a single value. */
    static String text(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value == null || value.isNull() || value.isContainerNode() ? null : value.asText();
    }

    /** A flag read as the app reads flags (true, "1", "true", "yes"); null when missing. */
    static Boolean flag(JsonNode node, String field) {
        String value = text(node, field);
        return value == null ? null : value.matches("(?i)1|true|yes");
    }

    /** A field holding one value or an array of values, as texts. */
    static List<String> texts(JsonNode node, String field) {
        List<String> result = new ArrayList<>();
        JsonNode value = node.path(field);
        if (value.isArray()) {
            value.forEach(item -> result.add(item.asText()));
        } else if (value.isValueNode() && !value.isNull()) {
            result.add(value.asText());
        }
        return result;
    }
}
