/*
 * Holds the tag bytes and the protocol version shared by the RCP client and decoder. RcpDecoder
 * reads the byte after each 0xff marker and compares it against these to choose how to read what
 * follows. RcpClient sends VERSION in the Content-Type header as cver.
 */
package com.welritor.rcp;

public class RcpConstants {
  /**
   * Either null tag makes readObject and readValue return null, and makes readTableRows store a
   * null cell.
   */
  public static byte NULL_VALUE = (byte) 0xf0;
  public static byte NULL_VALUE_ALT = (byte) 0xf1;
  /**
   * readObject returns an empty string for this tag; decodeValue also yields an empty string but
   * first reads on to the following tag.
   */
  public static byte EMPTY_STRING = (byte) 0xf2;
  public static byte REFERENCE = (byte) 0xf3;

  public static String VERSION = "5.1.1.0";

  public static byte TAG_E1 = (byte) 0xe1;

  public static byte TAG_E2 = (byte) 0xe2;

  public static byte TAG_E3 = (byte) 0xe3;

  /**
   * Besides ending the column list, this tag stops readAttributes whatever end byte it was given.
   */
  public static byte COLUMNS_END = (byte) 0xe0;
  public static byte COLUMN_ATTRS_END = (byte) 0xe4;
  public static byte TAG_E5 = (byte) 0xe5;
  public static byte OBJECT_START = (byte) 0xa0;
  public static byte ARRAY_END = (byte) 0xc0;

  public static byte TABLE_START = (byte) 0xa1;
  public static byte TABLE_END = (byte) 0xc1;
  public static byte ARRAY_START = (byte) 0xa2;
  public static byte LIST_END = (byte) 0xc2;
  public static byte TAG_A3 = (byte) 0xa3;
  public static byte TAG_C3 = (byte) 0xc3;
  public static byte MAP_START = (byte) 0xa4;
  public static byte MAP_END = (byte) 0xc4;
  public static byte BINARY_START = (byte) 0xa5;
  public static byte TAG_C5 = (byte) 0xc5;
  public static byte MAP_TYPED_START = (byte) 0xa6;
  public static byte TAG_C6 = (byte) 0xc6;
  public static byte LIST_START = (byte) 0xa7;
  public static byte TAG_C7 = (byte) 0xc7;
  public static byte MAP_ALT_START = (byte) 0xa8;
  public static byte MAP_END_ALT = (byte) 0xc8;

  public static byte TAG_BF = (byte) 0xbf;

  public static byte TAG_DF = (byte) 0xDF;

  // separators RcpWriter writes; the decoder reads any of E1/E2/E3/E5 as one, and E4 ends a column's attributes
  public static byte HEADER_SEPARATOR = (byte) 0xe1;
  public static byte FIELD_SEPARATOR = (byte) 0xe2;
  public static byte ITEM_SEPARATOR = (byte) 0xe3;
  public static byte KEY_VALUE_SEPARATOR = (byte) 0xe5;
  public static byte COLUMN_ATTRS_START = (byte) 0xe4;
}
