package com.welritor.rcp;

import java.util.ArrayList;

/**
 * @summary ChunkBuffer collects byte chunks read from the input stream and joins them into a single byte array.
 */
public class ChunkBuffer {
  ArrayList<byte[]> chunks;
  int totalLength = 0;
  int copyOffset = 0;

  /**
   * Default constructor
   */
  public ChunkBuffer() {
    chunks = new ArrayList<>();
  }

  /**
   * Adds a copy of an entire byte array as a new chunk
   *
   * @param data
   */
  public void addChunk(byte[] data) {
    chunks.add(data.clone());
    totalLength += data.length;
  }

  /**
   * Adds a specified number of bytes as a new chunk
   *
   * @param data
   * @param offset
   * @param length
   */
  public void addChunkRange(byte[] data, int offset, int length) {
    if (length == data.length) {
      addChunk(data);
      return;
    }
    byte[] chunk = new byte[length];
    int endpos = offset + length;
    for (int i = offset; i < endpos; i++) {
      chunk[i - offset] = data[i];
    }
    addChunk(chunk);
  }

  /**
   * Returns multiple chunks of byte data as a single byte array and resets the buffer
   *
   * @return byte array
   */
  public byte[] toByteArray() {
    byte[] data = new byte[totalLength];

    int size = chunks.size();
    for (int i = 0; i < size; i++) {
      int len = chunks.get(i).length;
      System.arraycopy(chunks.get(i), 0, data, copyOffset, len);
      copyOffset += len;
    }

    reset();

    return data;
  }

  /**
   * Resets the buffer to a blank state for re-use
   */
  public void reset() {
    chunks.clear();
    totalLength = 0;
    copyOffset = 0;
  }
}
