/*
 * Writes a pair of strings as a two-field JSON object that PairDeserializer reads back field by
 * field.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import android.support.v4.util.Pair;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a pair of strings as {"first": ..., "second": ...}.
 */
public class PairSerializer extends JsonSerializer<Pair<String, String>> {

    @Override
    public void serialize(Pair<String, String> pair, JsonGenerator generator, SerializerProvider provider) throws IOException {
        generator.writeStartObject();
        // Jackson writes a null string as JSON null, so a null side of the pair is read back as
        // null.
        generator.writeStringField("first", pair.first);
        generator.writeStringField("second", pair.second);
        generator.writeEndObject();
    }
}
