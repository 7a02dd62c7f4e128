/*
 * Hands Gson a StringTypeAdapter only for types whose raw type is String, so JSON null reads as an
 * empty string. For every other type it returns null, which lets Gson choose its own adapter.
 */
package com.welritor.health.pharmacy.client.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class GsonStringAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != String.class) {
            return null;// only String values are handled here
        }
        return (TypeAdapter<T>) new StringTypeAdapter();
    }
}
