package com.welritor.rcp;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RcpDecoder {

  private static int BUFFER_SIZE = 4096;
  private ChunkBuffer chunks = new ChunkBuffer();
  private InputStream input;

  private byte[] buffer = new byte[RcpDecoder.BUFFER_SIZE];
  private int readPos = 0;
  private int bufEnd = 0;
  // set once a read found the stream ended; a read past that end throws
  private boolean ended = false;

  // header text of the last table read
  private String header = "";

  // column list, reset whenever the columns of a table are read
  private ArrayList<String> columnNames = new ArrayList<>();

  // row states read from the table stream
  private ArrayList<Integer> rowStates = new ArrayList<>();

  /**
   * Builds a new RcpDecoder for the specified stream to read RCP data
   *
   * @param input The inputstream to read rcp data from
   */
  public RcpDecoder(InputStream input) {
    this.input = input;
  }

  /**
   * readBytes is used to read {count} bytes from the stream, beginning at the position currently contained in buffer
   *
   * @param count The number of bytes to read from the stream
   * @return The results are returned as a byte array
   */
  private byte[] readBytes(Integer count) throws IOException {
    return readBytes(count, false);
  }

  /**
   * The same; with mayEndEarly (only the object header: a 1-byte reply is a string) the stream may end before
   * count bytes and what was read is returned, otherwise a short stream throws.
   */
  private byte[] readBytes(Integer count, boolean mayEndEarly) throws IOException {
    if (count == null || count < 0) {
      throw new IOException("Invalid RCP data length: " + count);
    }
    int dataAlreadyInBuffer = 0;

    if (readPos != 0) {
      dataAlreadyInBuffer = bufEnd - readPos;
      if (count <= dataAlreadyInBuffer) {
        chunks.addChunkRange(buffer, readPos, count);
        readPos += count;
        return chunks.toByteArray();
      } else {
        chunks.addChunkRange(buffer, readPos, dataAlreadyInBuffer);
        readPos = 0;
        bufEnd = 0;
      }
    }

    int remainingLength = count - dataAlreadyInBuffer;

    byte[] bytesRead = new byte[Math.min(remainingLength, BUFFER_SIZE)];
    while (remainingLength > 0) {
      int read = input.read(bytesRead, 0, Math.min(remainingLength, bytesRead.length));
      if (read < 0) {
        if (mayEndEarly) {
          break;
        }
        throw new EOFException("Unexpected end of RCP stream");
      }
      chunks.addChunkRange(bytesRead, 0, read);
      remainingLength -= read;
    }

    return chunks.toByteArray();
  }

  /**
   * Reads a complete RCP object from the stream. Each object starts with a 1 or 2 byte header which indicates the
   * object type; the object data follows the header.
   *
   * @return The decoded object, or the exception if reading failed
   */
  public Object readObject() {

    try {
      byte[] data = readBytes(2, true);

      Byte[] tag = new Byte[2];
      tag[0] = data[0];
      if (data.length > 1) {
        tag[1] = data[1];
      }

      if (tag[0] == (byte) 0xff) {
        if (tag[1] == RcpConstants.OBJECT_START) {
          return readTableList();
        } else if (tag[1] == RcpConstants.TABLE_START) {
          return readTable();
        } else if (tag[1] == RcpConstants.MAP_START) {
          return readDictionary();
        } else if (tag[1] == RcpConstants.LIST_START) {
          return readList();
        } else if (tag[1] == RcpConstants.REFERENCE) {
          return readDateTimeField(tag[1]).value;
        } else if (tag[1] == RcpConstants.BINARY_START) {
          return readBinaryValue(readTag(tag[1]).data, tag[1]).value;
        } else if (tag[1] == RcpConstants.ARRAY_START) {
          return readListValue();
        } else if (tag[1] == RcpConstants.MAP_TYPED_START) {
          return readMapValue();
        } else if (tag[1] == RcpConstants.MAP_ALT_START) {
          return readMap();
        } else if (tag[1] == RcpConstants.NULL_VALUE || tag[1] == RcpConstants.NULL_VALUE_ALT) {
          return null;
        } else if (tag[1] == RcpConstants.EMPTY_STRING) {
          return "";
        } else {
          chunks.reset();
          byte[] headerBytes = { tag[0], tag[1] };
          chunks.addChunk(headerBytes);
          drainInput();

          return decodeValue(chunks.toByteArray(), tag[1]).value;
        }
      } else {
        if (data.length == 1 || tag.length < 2) {
          return decodeValue(data, tag[0]).value;
        } else {
          chunks.reset();
          chunks.addChunk(data);
          drainInput();
          return decodeValue(chunks.toByteArray(), tag[1]).value;
        }
      }
    } catch (Exception e) {
      return e;
    }
  }

  /**
   * Reads a RCP dictionary object
   *
   * @return Dictionary object containing any valid RCP value type
   */
  private HashMap<String, Object> readDictionary() throws IOException {
    return readMap();
  }

  /**
   * Reads a RCP List object
   *
   * @return List object containing any valid RCP value type
   */
  private ArrayList<Object> readList() throws IOException {

    TypedValue first = readTag(Byte.valueOf((byte) 0xff));
    byte[] data = first.data;
    Byte tag = first.tag;

    ArrayList<Object> result = new ArrayList<>();

    if (tag == RcpConstants.LIST_END) {
      return result;
    }

    while (true) {
      TypedValue r = readTag(tag);
      tag = r.tag;
      data = r.data;

      r = readValue(data, tag);
      tag = r.tag;

      result.add(r.value);
      if (tag == RcpConstants.LIST_END) {
        break;
      }

    }

    return result;
  }

  private TypedValue readDateTime(Byte tag) throws IOException {
    TypedValue first = readTag(tag);
    byte[] data = first.data;
    tag = first.tag;

    TypedValue result = decodeValue(data, tag);
    result.value = DateUtils2.longToDate(Long.parseLong(result.value.toString()));
    return result;
  }

  private TypedValue readDateTimeField(Byte tag) throws IOException {
    TypedValue first = readTag(tag);
    byte[] data = first.data;
    tag = first.tag;

    TypedValue r = decodeValue(data, tag);
    r.value = DateUtils2.longToDate(Long.parseLong(r.value.toString()));
    TypedValue next = readTag(tag);
    next.value = r.value;
    return next;

  }

  private TypedValue readBinaryValue(byte[] chunk, Byte tag) throws IOException {
    TypedValue first = decodeValue(chunk, tag);
    int length = Integer.parseInt(first.value.toString());

    byte[] buffer = readBytes(length);

    TypedValue next = readTag(tag);
    next.value = buffer;
    return next;
  }

  private Object readBinary(byte[] chunk, Byte tag) throws IOException {
    TypedValue first = decodeValue(chunk, tag);
    int length = Integer.parseInt(first.value.toString());

    return readBytes(length);
  }

  private ArrayList<Object> readListValue() throws IOException {
    return readList();
  }

  private HashMap<String, Object> readMap() throws IOException {
    HashMap<String, Object> map = new HashMap<>();

    TypedValue first = readTag(Byte.valueOf((byte) 0xff));
    byte[] data = first.data;
    byte tag = first.tag;

    if (tag == RcpConstants.MAP_END || tag == RcpConstants.MAP_END_ALT) {
      return map;
    }

    while (true) {
      TypedValue keyResult = decodeValue(data, Byte.valueOf(tag));
      byte keyTag = keyResult.tag;
      String key = keyResult.value.toString();

      TypedValue next = readTag(Byte.valueOf(keyTag));
      keyTag = next.tag;
      data = next.data;
      next = readValue(data, Byte.valueOf(keyTag));
      data = next.data;
      tag = next.tag;

      map.put(key, next.value);

      if (tag == RcpConstants.REFERENCE) {
        keyResult = readTag(Byte.valueOf(tag));
        data = keyResult.data;
        tag = keyResult.tag;
      }

      if (tag == RcpConstants.MAP_END_ALT || tag == RcpConstants.MAP_END) {
        break;
      }
    }
    return map;
  }

  private HashMap<String, Object> readMapValue() throws IOException {
    return readMap();
  }

  private TypedValue readValue(byte[] data, Byte tag) throws IOException {

    Object result;
    if (tag == RcpConstants.OBJECT_START) {
      result = readTableList();
      readTag(tag).value = result;
    } else if (tag == RcpConstants.TABLE_START) {
      result = readTable();
    } else if (tag == RcpConstants.MAP_START) {
      result = readDictionary();
    } else if (tag == RcpConstants.LIST_START) {
      result = readList();
    } else if (tag == RcpConstants.REFERENCE) {
      result = readDateTime(tag).value;
    } else if (tag == RcpConstants.BINARY_START) {
      result = readBinary(readTag(tag).data, tag);
    } else if (tag == RcpConstants.ARRAY_START) {
      result = readListValue();
    } else if (tag == RcpConstants.MAP_TYPED_START) {
      result = readMapValue();
    } else if (tag == RcpConstants.MAP_ALT_START) {
      result = readMap();
    } else if (tag == RcpConstants.NULL_VALUE || tag == RcpConstants.NULL_VALUE_ALT) {
      result = null;
    } else {
      TypedValue r = decodeValue(data, tag);
      result = r.value;
      tag = r.tag;
    }

    TypedValue next;
    if (tag == RcpConstants.MAP_END_ALT || tag == RcpConstants.MAP_END) {
      next = new TypedValue(tag, null);
    } else {
      next = readTag(tag);
    }
    next.value = result;

    return next;
  }

  /**
   * Reads a granular part of a RCP stream intended to be a tag value/pair. Returns the bytes up to the next tag
   * together with that tag; at the end of the stream the remaining bytes are returned with tag=0xff.
   *
   * @return The data read and the tag that follows it
   */
  private TypedValue readTag(Byte tag) throws IOException {
    /*
     * if we aren't currently in a buffer section, load in a new buffer
     */
    if (readPos == 0) {
      bufEnd = Math.max(0, input.read(buffer, 0, BUFFER_SIZE));
    }
    if (bufEnd == 0) {
      /*
       * We've reached the end of the stream, we can't fill up the buffer.
       */
      if (ended) {
        throw new EOFException("Unexpected end of RCP stream");
      }
      ended = true;
      chunks.addChunkRange(buffer, readPos, bufEnd - readPos);
      return new TypedValue((byte) 0xff, chunks.toByteArray());
    }

    while (bufEnd != 0) {
      for (int i = readPos; i < bufEnd; i++) {
        /*
         * a 0xFF byte marks a tag: the following byte is the tag, return everything before the 0xFF
         */
        if (buffer[i] == (byte) 0xff) {
          Byte nextTag;
          if (i + 1 < bufEnd) {
            nextTag = Byte.valueOf(buffer[i + 1]);
          } else {
            nextTag = Byte.valueOf((byte) input.read());
          }

          chunks.addChunkRange(buffer, readPos, (i - readPos));
          byte[] data = chunks.toByteArray();
          if (i + 2 < bufEnd) {
            readPos = i + 2;
          } else {
            readPos = 0;
          }
          return new TypedValue(nextTag, data);
        }
      }
      /*
       * We've reached the end of the current buffer with no tag found, get more data and retry
       */
      chunks.addChunkRange(buffer, readPos, bufEnd - readPos);

      bufEnd = Math.max(0, input.read(buffer, 0, BUFFER_SIZE));
      readPos = 0;
    }

    return new TypedValue((byte) 0xff, chunks.toByteArray());
  }

  /**
   * Reads in a RCP Table object
   *
   * @return DataTable object
   */
  private DataTable readTable() throws IOException {
    DataTable dt = readTableHeader();

    readTableColumns(dt);

    readTableRows(dt);

    return dt;
  }

  /**
   * Reads in the actual rows of data for a Table object
   *
   * @param dt DataTable object to read data into
   */
  private void readTableRows(DataTable dt) throws IOException {
    rowStates = new ArrayList<>();
    TypedValue first = readTag(Byte.valueOf((byte) 0xff));
    byte[] data = first.data;
    Byte tag = first.tag;

    if (tag == RcpConstants.TABLE_END) {
      return;
    }
    int colCount = dt.columnNames.size();

    String rowTag;
    while (true) {
      DataRow row = dt.addRow();

      rowTag = decodeValue(data, tag).value.toString();
      if (rowTag == null || rowTag.length() <= 0) {
        rowStates.add(2);
        rowTag = "2";
      } else {
        rowStates.add(Integer.parseInt(rowTag));
      }

      for (int col = 0; col < colCount; col++) {
        TypedValue result = readTag(tag);
        tag = result.tag;
        data = result.data;

        if (tag == RcpConstants.NULL_VALUE_ALT) {
          result = readTag(tag);
          tag = result.tag;
          data = result.data;

          row.setValue(dt, col, null);
        } else if (tag == RcpConstants.NULL_VALUE) {
          result = readTag(tag);
          tag = result.tag;
          data = result.data;

          row.setValue(dt, col, null);
        } else if (dt.dataTypes.get(col).equalsIgnoreCase("Byte[]")) {
          result = readTag(tag);
          result = readBinaryValue(result.data, result.tag);
          row.setValue(dt, col, result.value);
          tag = result.tag;
        } else if (dt.dataTypes.get(col).equalsIgnoreCase("DateTime")) {
          result = readDateTime(tag);
          tag = result.tag;
          row.setValue(dt, col, result.value);

        } else {
          result = decodeValue(result.data, result.tag);
          tag = result.tag;
          row.setValue(dt, col, result.value);
        }

      }
      row.state = Integer.parseInt(rowTag);
      if (tag == RcpConstants.TABLE_END) {
        break;
      }
      TypedValue next = readTag(tag);
      tag = next.tag;
      data = next.data;

    }
  }

  /**
   * Reads in the columns for a DataTable object
   *
   * @param dt DataTable object to add the columns to
   */
  private void readTableColumns(DataTable dt) throws IOException {
    columnNames = new ArrayList<>();

    TypedValue first = readTag(Byte.valueOf((byte) 0xff));
    byte[] data = first.data;
    Byte tag = first.tag;

    if (tag == RcpConstants.COLUMNS_END) {
      return;
    }

    while (true) {
      TypedValue result = decodeValue(data, tag);
      tag = result.tag;
      String colName = result.value.toString();
      TypedValue dataTypeTag = readTag(tag);
      data = dataTypeTag.data;
      tag = dataTypeTag.tag;
      result = decodeValue(data, tag);
      String colType = result.value.toString();

      dt.columnNames.add(colName.toUpperCase());
      dt.dataTypes.add(colType);
      HashMap<String, String> properties = new HashMap<>();
      tag = readAttributes(properties, RcpConstants.COLUMN_ATTRS_END, tag);
      dt.columnExtendedProperties.add(properties);
      if (tag == RcpConstants.COLUMNS_END) {
        break;
      }
      result = readTag(tag);
      tag = result.tag;
      data = result.data;
    }

  }

  /**
   * Reads in the header information for a DataTable, used by readTable
   *
   * @return DataTable object with headers
   */
  private DataTable readTableHeader() throws IOException {
    TypedValue first = readTag(Byte.valueOf((byte) 0xff));
    byte[] data = first.data;
    byte type = first.tag;
    TypedValue r = decodeValue(data, type);
    String name = r.value.toString();
    type = r.tag;
    DataTable dt = new DataTable(name);

    r = readTag(type);
    type = r.tag;
    data = r.data;
    r = decodeValue(data, type);
    type = r.tag;
    header = r.value.toString();
    type = readAttributes(dt.extendedProperties, RcpConstants.COLUMNS_END, type);

    return dt;
  }

  private byte readAttributes(HashMap<String, String> props, byte end, byte type) throws IOException {
    TypedValue first = readTag(Byte.valueOf(type));
    byte[] data = first.data;
    byte tag = first.tag;

    if (tag == RcpConstants.COLUMNS_END) {
      return tag;
    }
    while (tag != end) {

      TypedValue r = decodeValue(data, Byte.valueOf(tag));
      String key = r.value.toString();
      tag = r.tag;
      if (key != "") {
        r = readTag(Byte.valueOf(tag));
        tag = r.tag;
        data = r.data;

        r = decodeValue(data, Byte.valueOf(tag));
        tag = r.tag;
        String value = r.value.toString();
        props.put(key, value);
      }

      if (tag == end || tag == RcpConstants.COLUMNS_END) {
        break;
      }

      r = readTag(tag);
      tag = r.tag;
      data = r.data;
    }
    return tag;
  }

  /**
   * Reads multiple tables from the rcp stream
   *
   * @return DataSet object with child tables populated
   */
  private DataSet readTableList() throws IOException {

    DataSet ds = new DataSet();

    TypedValue first = readTag(new Byte((byte) 0xFF));
    byte[] data = first.data;
    Byte tag = first.tag;

    while (tag == RcpConstants.TABLE_START) {
      ds.tables.add(readTable());
      TypedValue r = readTag(tag);
      data = r.data;
      tag = r.tag;
      if (tag == RcpConstants.ARRAY_END) {
        break;
      }
    }

    return ds;
  }

  /**
   * Called by readObject to read the remainder of the stream into the chunk buffer.
   */
  private void drainInput() throws IOException {
    Integer read = 0;
    byte[] data = new byte[BUFFER_SIZE];

    while ((read = input.read(data, 0, BUFFER_SIZE)) > 0) {
      chunks.addChunkRange(data, 0, read);
    }

  }

  /**
   * Decodes a value based on the specified byte tag
   *
   * @param data The data to decode from raw byte format into text. All text types in RCP are encoded with UTF8
   * @param tag The byte repesenting the RCP data type
   * @return The decoded value and its tag
   */
  private TypedValue decodeValue(byte[] data, Byte tag) throws IOException {

    if (tag == RcpConstants.EMPTY_STRING) {
      TypedValue result = readTag(tag);
      result.value = "";
      return result;
    }
    TypedValue result = new TypedValue(tag, null);
    result.value = DateUtils2.fromUtf8Bytes(data);
    return result;
  }

}
