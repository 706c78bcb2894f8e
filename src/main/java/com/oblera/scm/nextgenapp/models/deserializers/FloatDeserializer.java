/*
 * Jackson deserializer that parses a token's text as a Float and accepts a comma as the decimal
 * separator.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class FloatDeserializer extends JsonDeserializer<Float> {
    @Override
    public Float deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // Each comma becomes a dot, so "0,25" reads as 0.25f.
        return Float.parseFloat(jsonParser.getText().replace(",", "."));
    }
}
