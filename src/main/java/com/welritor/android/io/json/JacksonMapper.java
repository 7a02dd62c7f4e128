package com.welritor.android.io.json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson ObjectMapper the app shares.
 */
public class JacksonMapper {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getInstance() {
        return mapper;
    }
}
