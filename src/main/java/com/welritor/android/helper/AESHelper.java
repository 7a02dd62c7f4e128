/*
 * Encrypts and decrypts UTF-8 text with AES, deriving the key on each call by hashing the seed
 * with SHA-256 in createKey. encrypt and the byte-array decrypt work on raw bytes. encryptToHex
 * and the String overload of decrypt wrap them with toHex and fromHex, so a value from
 * encryptToHex must go back through the String decrypt. toHex is package-visible and MD5Helper
 * uses it too.
 */
package com.welritor.android.helper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 256-bit key made from a text seed by SHA-256. The same seed
 * decrypts what it encrypted.
 */
public class AESHelper {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(String seed, String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // A new Cipher is made on each call, because a Cipher keeps state between init and
        // doFinal.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, createKey(seed));
        // PKCS5 padding always adds 1 to 16 bytes, so the output is the input length rounded up
        // past the next multiple of 16. For example, 5 bytes of text give 16 bytes, and 16 bytes
        // give 32.
        return cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(String seed, byte[] encrypted) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, createKey(seed));
        // A wrong seed or altered data usually shows up as a BadPaddingException from doFinal.
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    /**
     * encrypt, written as lower-case hex.
     */
    public static String encryptToHex(String seed, String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return toHex(encrypt(seed, plainText));
    }

    /**
     * Reverses encryptToHex.
     */
    public static String decrypt(String seed, String hexText) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return decrypt(seed, fromHex(hexText));
    }

    private static SecretKeySpec createKey(String seed) throws NoSuchAlgorithmException {
        // SHA-256 always yields 32 bytes, so every seed gives an AES-256 key.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, so every byte prints as two
            // digits; for example, -1 gives ff.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] fromHex(String hex) {
        // Two hex digits make one byte; for example, "0aff" gives 10 and then (byte) 255, which is
        // -1. The division drops the last digit of an odd-length string, and a pair that is not
        // hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
