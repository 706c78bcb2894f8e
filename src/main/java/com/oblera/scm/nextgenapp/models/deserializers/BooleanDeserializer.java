/*
 * Jackson deserializer that reads a token's text as a Boolean and accepts several spellings.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Locale;

public class BooleanDeserializer extends JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        String text = jsonParser.getText();
        // Locale.US keeps the lower-casing independent of the device locale. "1", "true" or "yes"
        // in any case give true. Any other text, or null text, gives false.
        return (text != null) && ((text = text.toLowerCase(Locale.US)).equals("1") || text.equals("true") || text.equals("yes"));
    }
}
