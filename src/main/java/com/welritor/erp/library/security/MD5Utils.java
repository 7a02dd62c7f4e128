/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns the digest as
 * uppercase hex, two characters per byte.
 */
package com.welritor.erp.library.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String create(String source){
        MessageDigest digest = null;
        try{
            digest =  MessageDigest.getInstance( "MD5");
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        digest.update(source.getBytes());

        byte[] messageDigest = digest.digest();
        String md5Str = new String();
        for (byte aMessageDigest : messageDigest) {
            int tmp = aMessageDigest;
            // Values 0–15 give a single hex digit, so a zero is added first. A negative byte
            // masked with 0xFF gives two digits, for example -1 gives "ff".
            if (tmp <= 15 && tmp >= 0)
                md5Str += "0";
            md5Str += Integer.toHexString(tmp & 0x00FF);
        }
        return md5Str.toUpperCase();
    }
}
