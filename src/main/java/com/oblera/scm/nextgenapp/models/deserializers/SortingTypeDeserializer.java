/*
 * Maps a token's string value to a SearchResultSortingType through
 * SearchResultSortingType.getType. When no type results, it logs an error and fails the read.
 */
package com.oblera.scm.nextgenapp.models.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.oblera.scm.nextgenapp.models.types.SearchResultSortingType;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.io.IOException;

public class SortingTypeDeserializer extends JsonDeserializer<SearchResultSortingType>{

    @Override
    public SearchResultSortingType deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        String stringSort = jsonParser.getValueAsString();
        SearchResultSortingType sortingType = SearchResultSortingType.getType(stringSort);

        // A null from getType counts as unparseable. Instead of returning null into the model, it
        // logs an error and throws an IOException with no message, which aborts deserialization.
        if (sortingType == null) {
            Logger.error("JsonDeserializer", "Could not parse String to Sorting type");
            throw new IOException();
        }

        return sortingType;
    }
}
