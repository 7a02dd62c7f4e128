package com.welritor.android.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String createMD5(String text) {
        return AESHelper.toHex(digest(text));
    }

    /**
     * MD5 of the UTF-8 text, Base64 encoded.
     */
    public static String createMD5Base64Str(String text) {
        return Base64Helper.encrypt(digest(text));
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
