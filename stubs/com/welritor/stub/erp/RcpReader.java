/*
 * Stand-in for the ERP library's servers (not available): reads the body of an RCP request as the
 * client's RcpWriter writes it. A marker is 0xFF and one byte; text runs up to the next marker.
 * Values: text (UTF-8), FF F0/F1 null, FF F2 "", FF F3 ticks (a date), FF A8|A4|A6 map (key FF E5
 * value, FF E3 between entries, FF C8|C4 end), FF A7|A2 list (FF E3 between items, FF C2 end),
 * FF A1 table, FF A0 data set (tables, FF C0 end), FF A5 length FF E5 raw bytes. Separators that
 * the decoder's grammar leaves out (after a null or nested value) or adds (around list items) are
 * both read. Tables and data sets become the client's rcp.DataTable / rcp.DataSet (row states kept).
 */
package com.welritor.stub.erp;

import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataSet;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.DateUtils2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

class RcpReader {
    private static final int MARK = 0xff;
    private final byte[] data;
    private int position;

    private RcpReader(byte[] data) {
        this.data = data;
    }

    /**
     * The value the body holds: String, null, java.util.Date, HashMap, ArrayList, DataTable, DataSet
     * or byte[]. A body with no marker at its start is one text value.
     */
    static Object read(byte[] body) {
        if (body.length == 0) {
            return null;
        }
        RcpReader reader = new RcpReader(body);
        return reader.value();
    }

    private boolean atMarker() {
        return position + 1 < data.length && (data[position] & 0xff) == MARK;
    }

    private int peekMarker() {
        return atMarker() ? data[position + 1] & 0xff : -1;
    }

    private int marker() {
        if (!atMarker()) {
            throw new IllegalArgumentException("RCP: marker expected at " + position);
        }
        position += 2;
        return data[position - 1] & 0xff;
    }

    private String text() {
        int start = position;
        while (position < data.length && (data[position] & 0xff) != MARK) {
            position++;
        }
        return new String(data, start, position - start, StandardCharsets.UTF_8);
    }

    private void skip(int... separators) {
        while (atMarker() && contains(separators, peekMarker())) {
            position += 2;
        }
    }

    private static boolean contains(int[] values, int value) {
        for (int item : values) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    private Object value() {
        if (!atMarker()) {
            return text();
        }
        int marker = marker();
        switch (marker) {
            case 0xf0:
            case 0xf1:
                return null;
            case 0xf2:
                return "";
            case 0xf3:
                return DateUtils2.longToDate(Long.parseLong(text().trim()));
            case 0xa8:
            case 0xa4:
            case 0xa6:
                return map();
            case 0xa7:
            case 0xa2:
                return list();
            case 0xa1:
                return table();
            case 0xa0:
                return dataSet();
            case 0xa5:
                return bytes();
            default:
                throw new IllegalArgumentException("RCP: unknown marker " + Integer.toHexString(marker));
        }
    }

    private HashMap<String, Object> map() {
        HashMap<String, Object> map = new HashMap<>();
        while (true) {
            skip(0xe3);
            int next = peekMarker();
            if (next == 0xc8 || next == 0xc4 || next == 0xc6 || position >= data.length) {
                position = Math.min(position + 2, data.length);
                return map;
            }
            String key = text();
            if (marker() != 0xe5) {
                throw new IllegalArgumentException("RCP: key without value: " + key);
            }
            map.put(key, value());
        }
    }

    private ArrayList<Object> list() {
        ArrayList<Object> list = new ArrayList<>();
        while (true) {
            skip(0xe3);
            int next = peekMarker();
            if (next == 0xc2 || next == 0xc7 || position >= data.length) {
                position = Math.min(position + 2, data.length);
                return list;
            }
            list.add(value());
        }
    }

    private byte[] bytes() {
        int length = Integer.parseInt(text().trim());
        marker();
        byte[] raw = Arrays.copyOfRange(data, position, position + length);
        position += length;
        return raw;
    }

    private DataSet dataSet() {
        DataSet set = new DataSet();
        while (peekMarker() == 0xa1) {
            marker();
            set.tables.add(table());
        }
        marker();
        return set;
    }

    /**
     * name FF E1 [header] FF E1 [props] FF E0 columns FF E0 rows FF C1.
     */
    private DataTable table() {
        DataTable table = new DataTable(text());
        marker();
        text();
        int end = marker();
        if (end == 0xe1) {
            properties(table.extendedProperties);
            marker();
        }
        if (peekMarker() != 0xe0) {
            while (true) {
                table.columnNames.add(text().toUpperCase());
                marker();
                table.dataTypes.add(text());
                HashMap<String, String> properties = new HashMap<>();
                if (peekMarker() == 0xe2) {
                    marker();
                    properties(properties);
                }
                table.columnExtendedProperties.add(properties);
                if (marker() == 0xe0) {
                    break;
                }
            }
        } else {
            marker();
        }
        if (peekMarker() == 0xc1) {
            marker();
            return table;
        }
        while (true) {
            String state = text();
            DataRow row = table.addRow();
            int separator = marker();
            if (table.columnNames.isEmpty()) {
                separator = marker();
            }
            for (int column = 0; column < table.columnNames.size(); column++) {
                row.setValue(table, column, cell());
                separator = marker();
            }
            row.state = state.isEmpty() ? 2 : Integer.parseInt(state.trim());
            if (separator == 0xc1) {
                return table;
            }
        }
    }

    private Object cell() {
        if (!atMarker()) {
            return text();
        }
        int marker = peekMarker();
        if (marker == 0xf0 || marker == 0xf1 || marker == 0xf2 || marker == 0xf3 || marker == 0xa5) {
            return value();
        }
        return "";
    }

    /**
     * key FF E5 value, FF E3 between; stops before the marker that ends them (E4, E0 or another).
     */
    private void properties(HashMap<String, String> properties) {
        while (!atMarker()) {
            String key = text();
            if (peekMarker() != 0xe5) {
                return;
            }
            marker();
            Object value = value();
            properties.put(key, value == null ? null : value.toString());
            if (peekMarker() == 0xe3) {
                marker();
            }
        }
    }
}
