/*
 * Jackson deserializer that parses a token's text as a Double and accepts a comma as the decimal
 * separator.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class DoubleDeserializer extends JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // Each comma becomes a dot, so "3,5" reads as 3.5.
        return Double.parseDouble(jsonParser.getText().replace(",", "."));
    }
}
