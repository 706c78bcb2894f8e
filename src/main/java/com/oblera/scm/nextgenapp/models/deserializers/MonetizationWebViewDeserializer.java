/*
 * Builds a MonetizationWebViewModel from the config's JSON object by reading the object as a tree
 * and taking two fields from it, with a fallback for each field when it is absent.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblera.scm.nextgenapp.monetization.model.MonetizationWebViewModel;

import java.io.IOException;

/**
 * Reads the config's monetization_webview: {"url": ..., "product_selling_enabled": true}.
 */
public class MonetizationWebViewDeserializer extends JsonDeserializer<MonetizationWebViewModel> {

    @Override
    public MonetizationWebViewModel deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        // Reading the whole object as a tree lets the fields arrive in any order and lets other
        // fields pass without error.
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        JsonNode url = node.get("url");
        JsonNode selling = node.get("product_selling_enabled");
        // A missing url becomes null and a missing flag becomes false; Jackson's asBoolean also
        // gives false for text it does not read as true.
        return new MonetizationWebViewModel(url != null ? url.asText() : null, selling != null && selling.asBoolean());
    }
}
