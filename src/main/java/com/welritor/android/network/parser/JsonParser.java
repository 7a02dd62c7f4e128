package com.welritor.android.network.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads the JSON text of a reply as the type of the token (Gson).
 */
public class JsonParser<T> implements IParser {

    private final TypeToken<T> typeToken;

    public JsonParser(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T parse(Object response) {
        return new Gson().fromJson((String) response, typeToken.getType());
    }
}
