/*
 * Stand-in for the ERP library's servers (not available): writes RCP replies in the grammar the
 * client's rcp.RcpDecoder reads, and builds the tables they carry.
 * Top level: a text is its UTF-8 bytes ("" is FF F2), null FF F0, a map FF A8 .. FF C8, a list
 * FF A7 .. FF C2, a table FF A1 .. FF C1, a data set FF A0 tables FF C0.
 * Inside a map each entry is key FF E5 value, where a text value is followed by FF E3 and a null
 * (FF F0), map, list or table by nothing, a date is FF F3 ticks FF E3 and a data set gets FF E3
 * after its FF C0: the decoder reads one marker ahead after each of them. A list is FF A7 FF E3,
 * then each value as in a map followed by FF E3, or FF C2 after the last.
 * Tables are written as the client's RcpWriter writes them (row state, cells FF E2, rows FF E4).
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataSet;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.DateUtils2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RcpReply {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private RcpReply() {
    }

    /**
     * The reply body for a value a handler returns: null, a text (or number, boolean, JSON scalar),
     * a Map or JSON object, a List or JSON array, a DataTable, a DataSet.
     */
    static byte[] write(Object value) {
        RcpReply reply = new RcpReply();
        value = plain(value);
        if (value instanceof String) {
            reply.text((String) value);
        } else {
            reply.body(value);
        }
        return reply.out.toByteArray();
    }

    /**
     * A table of these rows (JSON objects) with these columns (upper case; all fields of the rows
     * when none are given). A column is Int32, Decimal or Boolean when its values are JSON numbers
     * or booleans, else String; JSON null is a null cell. Rows are in state 2 (unchanged).
     */
    public static DataTable table(String name, List<? extends JsonNode> rows, String... columns) {
        Set<String> names = new LinkedHashSet<>();
        if (columns.length > 0) {
            for (String column : columns) {
                names.add(column);
            }
        } else {
            for (JsonNode row : rows) {
                row.fieldNames().forEachRemaining(names::add);
            }
        }
        DataTable table = new DataTable(name);
        for (String column : names) {
            table.columnNames.add(column.toUpperCase());
            table.dataTypes.add(type(rows, column));
            table.columnExtendedProperties.add(new HashMap<>());
        }
        for (JsonNode source : rows) {
            DataRow row = table.addRow();
            for (String column : names) {
                JsonNode value = source.get(column);
                row.setValue(column, value == null || value.isNull() ? null : value.asText());
            }
            row.state = 2;
        }
        return table;
    }

    private static String type(List<? extends JsonNode> rows, String column) {
        String type = null;
        for (JsonNode row : rows) {
            JsonNode value = row.get(column);
            if (value == null || value.isNull()) {
                continue;
            }
            String own = value.isIntegralNumber() ? "Int32" : value.isNumber() ? "Decimal" : value.isBoolean() ? "Boolean" : "String";
            if (type != null && !type.equals(own)) {
                return "String";
            }
            type = own;
        }
        return type == null ? "String" : type;
    }

    public static DataSet dataSet(DataTable... tables) {
        DataSet set = new DataSet();
        for (DataTable table : tables) {
            set.tables.add(table);
        }
        return set;
    }

    private static Object plain(Object value) {
        if (value instanceof JsonNode) {
            JsonNode node = (JsonNode) value;
            if (node.isNull() || node.isMissingNode()) {
                return null;
            }
            if (node.isValueNode()) {
                return node.asText();
            }
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    private void marker(int marker) {
        out.write(0xff);
        out.write(marker);
    }

    private void text(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 0) {
            marker(0xf2);
        } else {
            out.write(bytes, 0, bytes.length);
        }
    }

    /**
     * A value inside a map or list, read by the decoder together with the marker after it.
     */
    private void body(Object value) {
        value = plain(value);
        if (value == null) {
            marker(0xf0);
        } else if (value instanceof String) {
            text((String) value);
            marker(0xe3);
        } else if (value instanceof Date) {
            marker(0xf3);
            text(String.valueOf(DateUtils2.dateToLong((Date) value)));
            marker(0xe3);
        } else if (value instanceof DataTable) {
            table((DataTable) value);
        } else if (value instanceof DataSet) {
            marker(0xa0);
            for (DataTable table : ((DataSet) value).tables) {
                table(table);
            }
            marker(0xc0);
            marker(0xe3);
        } else if (value instanceof JsonNode && ((JsonNode) value).isObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<Map.Entry<String, JsonNode>> fields = ((JsonNode) value).fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                map.put(field.getKey(), field.getValue());
            }
            map(map);
        } else if (value instanceof Map) {
            map((Map<?, ?>) value);
        } else if (value instanceof JsonNode) {
            List<Object> list = new ArrayList<>();
            ((JsonNode) value).forEach(list::add);
            list(list);
        } else if (value instanceof List) {
            list((List<?>) value);
        } else {
            throw new IllegalArgumentException("RCP reply: cannot write " + value.getClass());
        }
    }

    private void map(Map<?, ?> map) {
        marker(0xa8);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            text(String.valueOf(entry.getKey()));
            marker(0xe5);
            body(entry.getValue());
        }
        marker(0xc8);
    }

    private void list(List<?> list) {
        marker(0xa7);
        if (!list.isEmpty()) {
            marker(0xe3);
        }
        for (int i = 0; i < list.size(); i++) {
            body(list.get(i));
            marker(i + 1 < list.size() ? 0xe3 : 0xc2);
        }
        if (list.isEmpty()) {
            marker(0xc2);
        }
    }

    private void table(DataTable table) {
        marker(0xa1);
        text(table.tableName);
        marker(0xe1);
        marker(0xe1);
        properties(table.extendedProperties);
        marker(0xe0);
        for (int c = 0; c < table.columnNames.size(); c++) {
            if (c > 0) {
                marker(0xe4);
            }
            text(table.columnNames.get(c));
            marker(0xe2);
            text(table.dataTypes.get(c));
            marker(0xe2);
            properties(table.columnExtendedProperties.get(c));
        }
        marker(0xe0);
        int rows = table.getDataRows().getRowCount();
        for (int r = 0; r < rows; r++) {
            if (r > 0) {
                marker(0xe4);
            }
            DataRow row = table.getDataRows().getRow(r);
            text(Integer.toString(row.state));
            marker(0xe3);
            for (int c = 0; c < table.columnNames.size(); c++) {
                if (c > 0) {
                    marker(0xe2);
                }
                Object cell = row.getValue(table, c);
                if (cell == null) {
                    marker(0xf1);
                } else if (cell instanceof Date) {
                    marker(0xf3);
                    text(String.valueOf(DateUtils2.dateToLong((Date) cell)));
                } else {
                    text(cell.toString());
                }
            }
        }
        marker(0xc1);
    }

    private void properties(Map<String, String> properties) {
        boolean first = true;
        for (Map.Entry<String, String> property : properties.entrySet()) {
            if (!first) {
                marker(0xe3);
            }
            first = false;
            text(property.getKey());
            marker(0xe5);
            text(property.getValue() == null ? "" : property.getValue());
        }
    }
}
