/*
 * Gson adapter that reads JSON null as an empty string but writes a null String as JSON null. A
 * null field therefore comes back as "" after a write and read.
 */
package com.welritor.health.pharmacy.client.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The adapter is raw, so a non-String value fails this cast with ClassCastException.
        writeString(out, (String) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readString(in);
    }

    public String readString(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return "";
        }
        // nextString also accepts JSON numbers and returns them as text, so 12 reads as "12".
        // Booleans, arrays and objects throw.
        return jsonReader.nextString();
    }

    public void writeString(JsonWriter jsonWriter, String value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(value);
    }
}
