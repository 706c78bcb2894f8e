/*
 * Turns an AdDetailParameter into a one-key JSON object, picking the key by whether the parameter
 * holds several values or one; Jackson calls serialize once for each instance it writes.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.oblera.scm.nextgenapp.models.submodels.AdDetailParameter;

import java.io.IOException;

/**
 * Writes an ad detail as the API reads it: {"single": value} or {"multiple": [values]}.
 */
public class AdDetailParameterSerializer extends JsonSerializer<AdDetailParameter> {

    @Override
    public void serialize(AdDetailParameter parameter, JsonGenerator generator, SerializerProvider provider) throws IOException {
        generator.writeStartObject();
        // Only one of the two keys is written for a given parameter, so a reader never finds
        // "single" and "multiple" together.
        if (parameter.isMultiParameter()) {
            generator.writeObjectField("multiple", parameter.getMultiple());
        } else {
            generator.writeObjectField("single", parameter.getSingle());
        }
        generator.writeEndObject();
    }
}
