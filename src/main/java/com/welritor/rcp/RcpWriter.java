/*
 * Encodes a value as a byte stream of UTF-8 text pieces separated by two-byte markers, and lays
 * out table data in a fixed sequence of sections. writeObject is the entry point. writeValue picks
 * an encoder by the value's lower-case simple class name, and the encoders for containers call
 * writeValue again for their elements. The stream is flushed only after the whole value has been
 * written. Text carries no length or quoting, so the markers alone tell the reader where each
 * piece ends.
 */
package com.welritor.rcp;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RcpWriter {

    private OutputStream output;

    public RcpWriter(OutputStream output) {
        this.output = output;
    }

    public void writeObject(Object object) throws IOException {
        writeValue(object);
        output.flush();
    }

    private void writeValue(Object value) throws IOException {
        if (value == null) {
            writeTypeMarker(RcpConstants.NULL_VALUE);
        } else {
            // Matching uses the exact class name, so a subclass such as LinkedHashMap, or any type
            // not named in writeTyped, writes no bytes.
            String type = value.getClass().getSimpleName().toLowerCase();
            writeTyped(value, type);
        }
    }

    // a marker is written as the byte 0xFF followed by the marker byte
    private void writeTypeMarker(byte type) throws IOException {
        output.write(new byte[]{-1, type}, 0, 2);
    }

    private void writeTyped(Object value, String type) throws IOException {

        // Numbers and booleans go out as their toString text, exactly like strings, so the
        // encoding alone does not tell them apart.
        if (type.equalsIgnoreCase("string"))
            writeString(value.toString());
        else if (type.equalsIgnoreCase("integer") || type.equalsIgnoreCase("boolean") || type.equalsIgnoreCase("double") || type.equalsIgnoreCase("float") || type.equalsIgnoreCase("long"))
            writeString(value.toString());
        else if (type.equalsIgnoreCase("date"))
            writeDate((Date) value);
        else if (type.equalsIgnoreCase("arraylist"))
            writeList((ArrayList) value);
        else if (type.equalsIgnoreCase("hashmap"))
            writeHashMap((HashMap) value);
        else if (type.equalsIgnoreCase("rcpdataset"))
            writeDataSet((DataSet) value);
        else if (type.equalsIgnoreCase("rcpdatatable"))
            writeDataTable((DataTable) value);
        else if (type.equalsIgnoreCase("byte[]"))
            writeBytes((byte[]) value);
    }

    private void writeDataSet(DataSet ds) throws IOException {
        writeTypeMarker(RcpConstants.OBJECT_START);
        int tableCount = ds.tables.size();
        for (int i = 0; i < tableCount; i++) {
            writeDataTable(ds.tables.get(i));
        }
        writeTypeMarker(RcpConstants.ARRAY_END);
    }

    /**
     * The sections come in this order: header (name and table properties), COLUMNS_END, column
     * descriptions, COLUMNS_END again, row data, and TABLE_END.
     */
    private void writeDataTable(DataTable table) throws IOException {
        writeTypeMarker(RcpConstants.TABLE_START);
        writeTableHeader(table);
        writeTypeMarker(RcpConstants.COLUMNS_END);
        writeColumns(table);
        writeTypeMarker(RcpConstants.COLUMNS_END);
        writeRows(table);
        writeTypeMarker(RcpConstants.TABLE_END);
    }

    private void writeRows(DataTable table) throws IOException {
        ArrayList<String> dataTypes = table.dataTypes;
        DataRowCollection rows = table.getDataRows();
        // Live rows come first and deleted rows after, each emitted with its state, so deletions
        // reach the reader as rows in state 8.
        int rowCount = rows.getTotalRowCount();
        int columnCount = table.columnNames.size();
        int r = 0;
        while (r < rowCount) {
            if (r > 0) {
                writeTypeMarker(RcpConstants.COLUMN_ATTRS_START);
            }
            // Each row is its state as decimal text, an ITEM_SEPARATOR, then its cells split by
            // FIELD_SEPARATOR, and rows are split by COLUMN_ATTRS_START. For two columns, one row
            // in state 16 and one deleted row, the output is "16", ITEM_SEPARATOR, a,
            // FIELD_SEPARATOR, b, COLUMN_ATTRS_START, "8", ITEM_SEPARATOR, c, FIELD_SEPARATOR, d.
            writeString(Integer.toString(rows.getRowIncludingDeleted(r).state));
            writeTypeMarker(RcpConstants.ITEM_SEPARATOR);

            int c = 0;
            while (c < columnCount) {
                if (c > 0) {
                    writeTypeMarker(RcpConstants.FIELD_SEPARATOR);
                }
                Object value = rows.getRowIncludingDeleted(r).getValue(table, c);
                if (value == null) {
                    writeTypeMarker(RcpConstants.NULL_VALUE_ALT);
                } else if (dataTypes.get(c).equalsIgnoreCase( "Byte[]")) {
                    writeBytes((byte[]) value);
                } else if (dataTypes.get(c).equalsIgnoreCase( "datetime")) {
                    if (value instanceof Date) {
                        writeDate((Date) value);
                    } else {
                        String valueAsString = value == null ? null : value.toString();
                        if (TextUtils.isEmpty(valueAsString)) {
                            writeDate(null);
                        } else
                            writeDate(new Date(valueAsString));
                    }
                } else{
                    writeString(value.toString());
                }
                c++;
            }
            r++;
        }
    }

    /**
     * Each column is written as its name, FIELD_SEPARATOR, type name, FIELD_SEPARATOR and property
     * map, with COLUMN_ATTRS_START between columns; each list needs an entry at every column
     * index, or get throws.
     */
    private void writeColumns(DataTable table) throws IOException {
        int columnCount = table.columnNames.size();
        int c = 0;
        while (c < columnCount) {
            if (c > 0) {
                writeTypeMarker(RcpConstants.COLUMN_ATTRS_START);
            }
            writeString(table.columnNames.get(c));
            writeTypeMarker(RcpConstants.FIELD_SEPARATOR);
            writeString(table.dataTypes.get(c));
            writeTypeMarker(RcpConstants.FIELD_SEPARATOR);
            writeMap(table.columnExtendedProperties.get(c));
            c++;
        }
    }

    private void writeTableHeader(DataTable table) throws IOException {
        writeString(table.tableName);
        writeTypeMarker(RcpConstants.HEADER_SEPARATOR);
        writeTypeMarker(RcpConstants.HEADER_SEPARATOR);
        writeMap(table.extendedProperties);
    }

    /**
     * Unlike writeHashMap, writes no start or end marker and always separates entries with
     * ITEM_SEPARATOR; an empty map writes nothing, and a null map throws at size().
     */
    private void writeMap(HashMap<String, String> value) throws IOException {

        if (value.size() == 0) {
            return;
        }

        boolean first = true;
        Iterator<String> keys = value.keySet().iterator();
        while (keys.hasNext()) {
            if (!first) {
                writeTypeMarker(RcpConstants.ITEM_SEPARATOR);
            } else {
                first = false;
            }

            String key = keys.next();
            writeString( key.toString() );
            writeTypeMarker( RcpConstants.KEY_VALUE_SEPARATOR );
            writeValue(value.get(key));
        }
    }

    /**
     * The marker is followed by the tick count from DateUtils2.dateToLong as decimal text, so
     * milliseconds are lost.
     */
    private void writeDate(Date date) throws IOException {
        writeTypeMarker(RcpConstants.REFERENCE);
        writeString(String.valueOf(DateUtils2.dateToLong(date)));
    }

    /**
     * The decoder's list: each item after an item separator; an item that doesn't end itself (text, date, data
     * set) is followed by one more, as the decoder reads one marker past it.
     */
    private <T> void writeList(ArrayList<T> value) throws IOException{
        writeTypeMarker(RcpConstants.LIST_START);
        // For ["a", map] the output is LIST_START, ITEM_SEPARATOR, "a", ITEM_SEPARATOR,
        // ITEM_SEPARATOR, the map's bytes, LIST_END.
        for (T item : value) {
            writeTypeMarker(RcpConstants.ITEM_SEPARATOR);
            writeValue(item);
            if (!endsItself(item)) {
                writeTypeMarker(RcpConstants.ITEM_SEPARATOR);
            }
        }
        writeTypeMarker(RcpConstants.LIST_END);
    }

    /**
     * The decoder's map: a text value is separated from the next key; a date or data set value is always
     * followed by a separator, as the decoder reads one marker past it; after a value that ends itself the next
     * key follows at once.
     */
    private <K, V> void writeHashMap(HashMap<K, V> value) throws IOException {
        writeTypeMarker(RcpConstants.MAP_ALT_START);

        // Set after a text value, because only the next ITEM_SEPARATOR can show where that text
        // ends.
        boolean separate = false;

        for (Map.Entry<K, V> entry : value.entrySet()) {

            if (separate) {
                writeTypeMarker(RcpConstants.ITEM_SEPARATOR);
            }

            K key = entry.getKey();
            V val = entry.getValue();

            writeString(key.toString());
            writeTypeMarker(RcpConstants.KEY_VALUE_SEPARATOR);
            writeValue(val);
            if (readsPastEnd(val)) {
                writeTypeMarker(RcpConstants.ITEM_SEPARATOR);
            }
            // For {k1: "x", k2: a date}, in that iteration order, the output is MAP_ALT_START,
            // "k1", KEY_VALUE_SEPARATOR, "x", ITEM_SEPARATOR, "k2", KEY_VALUE_SEPARATOR, the date,
            // ITEM_SEPARATOR, MAP_END_ALT. A text value that comes last gets no separator before
            // MAP_END_ALT.
            separate = !endsItself(val) && !readsPastEnd(val);
        }

        writeTypeMarker(RcpConstants.MAP_END_ALT);
    }

    // a null, map, list, table or bytes: the decoder reads it up to its own end marker
    private static boolean endsItself(Object value) {
        String type = value == null ? "null" : value.getClass().getSimpleName().toLowerCase();
        return type.equals("null") || type.equals("hashmap") || type.equals("arraylist") || type.equals("rcpdatatable") || type.equals("byte[]");
    }

    // a date or data set: the decoder reads one more marker past it
    private static boolean readsPastEnd(Object value) {
        String type = value == null ? "null" : value.getClass().getSimpleName().toLowerCase();
        return type.equals("date") || type.equals("rcpdataset");
    }

    /**
     * Sending the length as text lets the reader take exactly that many raw bytes, which may
     * include 0xFF, without scanning them for markers.
     */
    private void writeBytes(byte[] value) throws IOException {
        writeTypeMarker(RcpConstants.BINARY_START);
        writeString(String.valueOf(value.length));
        writeTypeMarker(RcpConstants.KEY_VALUE_SEPARATOR);
        writeRaw(value);
    }

    /**
     * An empty string would add no bytes at all, so it is sent as a marker instead; a null value
     * throws.
     */
    private void writeString(String value) throws IOException {
        byte[] bytes = DateUtils2.toUtf8Bytes(value);
        if (bytes.length == 0) {
            writeRaw(new byte[]{-1, RcpConstants.EMPTY_STRING});
        } else {
            writeRaw(bytes);
        }
    }

    private void writeRaw(byte[] bytes) throws IOException {
        output.write(bytes, 0, bytes.length);
    }

}
