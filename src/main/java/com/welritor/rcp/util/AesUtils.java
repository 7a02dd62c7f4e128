/*
 * Wraps AES from the Java crypto API for hex strings. The key arrives as hex, encrypt returns the
 * ciphertext as upper-case hex, and decrypt takes that hex back and decodes the plaintext as
 * UTF-8. The cipher is requested by the bare name AES, so mode and padding are the provider's
 * defaults, and both sides must use the same ones.
 */
package com.welritor.rcp.util;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String encrypt(String encryptionKey, String cleartext) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The hex key must decode to 16, 24 or 32 bytes (32, 48 or 64 hex digits), or cipher init
        // throws InvalidKeyException.
        byte[] rawKey = hexToBytes(encryptionKey);
        byte[] result = encryptBytes(rawKey, cleartext.getBytes());
        return bytesToHex(result);
    }

    public static String decrypt(String encryptionKey, String encrypted) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = hexToBytes(encryptionKey);
        byte[] enc = hexToBytes(encrypted);
        byte[] result = decryptBytes(rawKey, enc);
        return new String(result, Charset.forName("UTF-8"));
    }

    private static byte[] encryptBytes(byte[] rawKey, byte[] clear) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decryptBytes(byte[] rawKey, byte[] encrypted) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Reads two digits per byte in either case; an odd trailing digit is ignored, and a non-hex
     * pair throws NumberFormatException. For "0aFF", "0a" gives 10 and "FF" gives 255, which
     * byteValue turns into -1.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bts;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        } else {
            int len = data.length;
            StringBuffer buffer = new StringBuffer(2 * len);

            for (int i = 0; i < len; ++i) {
                appendHexByte(buffer, data[i]);
            }

            return buffer.toString();
        }
    }

    private static void appendHexByte(StringBuffer buffer, byte b) {
        // b >> 4 sign-extends a negative byte, and & 15 keeps only four bits: for -1 (0xFF), -1 >>
        // 4 is -1 and & 15 gives 15, which maps to 'F'.
        buffer.append("0123456789ABCDEF".charAt(b >> 4 & 15));
        buffer.append("0123456789ABCDEF".charAt(b & 15));
    }
}
