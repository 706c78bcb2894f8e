/*
 * Rebuilds a pair of strings from a JSON object with "first" and "second" fields, the shape
 * PairSerializer writes, so a pair survives a round trip.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import android.support.v4.util.Pair;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Reads what PairSerializer writes.
 */
public class PairDeserializer extends JsonDeserializer<Pair<String, String>> {

    @Override
    public Pair<String, String> deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // Either field may be absent or null, and that side of the pair is then null.
        return new Pair<>(text(node.get("first")), text(node.get("second")));
    }

    private static String text(JsonNode node) {
        // A JSON null node is checked apart from a missing field because asText on it would give
        // the text "null" instead of null.
        return node == null || node.isNull() ? null : node.asText();
    }
}
