/*
 * Converts bytes to Base64 text and back with android.util.Base64 and NO_WRAP, so the output is a
 * single line. encrypt encodes and both decrypt overloads decode.
 */
package com.welritor.android.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks.
 */
public class Base64Helper {

    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decrypt(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * Base64 of the UTF-8 bytes of the text.
     */
    public static String createBase64Str(String text) {
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }
}
