package com.welritor.rcp;

import java.util.Base64;

/**
 * Standard Base64 (with '=' padding) for the B= request parameter and the ERRORINFO= error text.
 */
public class Base64Codec {

  public static String encode(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }

  public static byte[] decode(String text) {
    return Base64.getDecoder().decode(text);
  }
}
