/*
 * Pairs a tag byte with raw bytes and a decoded value.
 */
package com.welritor.rcp;

public class TypedValue {

  public byte tag = 0;
  public byte[] data;
  public Object value;

  public TypedValue(byte tag, byte[] data) {
    this.tag = tag;
    this.data = data;
  }
}
