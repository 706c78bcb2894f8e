package com.oblera.scm.nextgenapp.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson mapper of the app.
 */
public class JsonMapper extends ObjectMapper {

    private static final JsonMapper sInstance = new JsonMapper();

    public static JsonMapper getInstance() {
        return sInstance;
    }
}
