/*
 * Parses the text once into a Jackson tree and builds the requested type from it. Sections that
 * are absent read as empty, because path() yields a missing node with no elements or fields. RCP
 * tables are built through addColumn and addRow, so their column names and cell keys come out
 * upper-case. Simple tables keep their keys as sent and in order.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON text of tables and data sets that the servers send inside their replies.
 * <ul>
 * <li>RCPDataTable, with the property names of the RCP table: {@code {"TableName":"T","ExtendedPropertites":{},
 * "ColumnNames":["A"],"DataTypes":["String"],"ColumnExtendedPropertites":[{}],
 * "DataRows":{"DataRows":[{"state":2,"datas":{"A":"x"}}]}}} ("DataRows" may also be the row array itself);</li>
 * <li>RCPDataSet: {@code {"DataTables":[<RCPDataTable>, ...]}};</li>
 * <li>SimpleDataTable: {@code {"name":"T","extra":{},"data":[{"A":"x"}]}};</li>
 * <li>SimpleDataSet: {@code {"extras":{},"tables":[<SimpleDataTable>, ...]}}.</li>
 * </ul>
 * Cell values are kept as text (null stays null).
 */
public class RCPJsonUtils {

    @SuppressWarnings("unchecked")
    public static <T> T toObjectForSpecial(String json, Class<T> type) throws Exception {
        JsonNode node = JacksonMapper.getInstance().readTree(json);
        if (type == RCPDataTable.class) {
            return (T) readTable(node);
        } else if (type == RCPDataSet.class) {
            RCPDataSet dataSet = new RCPDataSet();
            for (JsonNode table : node.path("DataTables")) {
                dataSet.DataTables.add(readTable(table));
            }
            return (T) dataSet;
        } else if (type == SimpleDataTable.class) {
            return (T) readSimpleTable(node);
        } else if (type == SimpleDataSet.class) {
            List<SimpleDataTable> tables = new ArrayList<>();
            for (JsonNode table : node.path("tables")) {
                tables.add(readSimpleTable(table));
            }
            return (T) new SimpleDataSet(readTexts(node.path("extras"), new LinkedHashMap<String, String>()), tables);
        }
        throw new IllegalArgumentException("不支持的数据类型:" + type.getName());
    }

    private static RCPDataTable readTable(JsonNode node) {
        // Unlike path, get returns null for an absent key, so a table without TableName gets a
        // null name.
        RCPDataTable table = new RCPDataTable(text(node.get("TableName")));
        readTexts(node.path("ExtendedPropertites"), table.ExtendedPropertites);
        JsonNode columns = node.path("ColumnNames");
        for (int c = 0; c < columns.size(); c++) {
            // A DataTypes array shorter than ColumnNames gives null types for the remaining
            // columns, and missing column properties give an empty map. A column sent as "a" is
            // stored as "A".
            table.addColumn(columns.get(c).asText(), text(node.path("DataTypes").get(c)),
                    readTexts(node.path("ColumnExtendedPropertites").path(c), new HashMap<String, String>()));
        }
        JsonNode rows = node.path("DataRows");
        // Accepts both {"DataRows":{"DataRows":[...]}} and {"DataRows":[...]} by unwrapping the
        // object to its inner array.
        if (rows.isObject()) {
            rows = rows.path("DataRows");
        }
        for (JsonNode row : rows) {
            Map<String, Object> values = new HashMap<>();
            readTexts(row.path("datas"), values);
            // A row without a state is read as 2, unchanged.
            table.addRow(row.path("state").asInt(2), values);
        }
        return table;
    }

    private static SimpleDataTable readSimpleTable(JsonNode node) {
        List<LinkedHashMap<String, String>> data = new ArrayList<>();
        // Each row is a LinkedHashMap, so its columns keep the order they have in the JSON.
        for (JsonNode row : node.path("data")) {
            data.add(readTexts(row, new LinkedHashMap<String, String>()));
        }
        return new SimpleDataTable(text(node.get("name")), readTexts(node.path("extra"), new LinkedHashMap<String, String>()), data);
    }

    /**
     * Copies each field of an object node as text into the given map and returns that map. For an
     * array, a value or a missing node there are no fields, so the map comes back unchanged.
     */
    private static <M extends Map<String, ? super String>> M readTexts(JsonNode node, M map) {
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            map.put(field.getKey(), text(field.getValue()));
        }
        return map;
    }

    private static String text(JsonNode value) {
        // An absent node is treated like a JSON null, so a missing value never turns into the text
        // "null".
        if (value == null || value.isNull() || value.isMissingNode()) {
            return null;
        }
        // Scalars give their text, so 12 becomes "12" and true becomes "true". An object or array
        // is kept as its JSON text, so {"x":1} stays {"x":1}.
        return value.isValueNode() ? value.asText() : value.toString();
    }
}
