/*
 * Stand-in for the ERP library's servers (not available): its data. Loaded at start from every
 * seed*.json in the stand-in's folder (each part of the stand-in has its own) and kept in memory:
 * every top-level array of a seed is a table of rows (Jackson object nodes; tables of the same
 * name in two seeds are joined), every top-level object a setting.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErpStore {
    public static final ObjectMapper MAPPER = new ObjectMapper();
    static final String SEED_PROPERTY = "erp.stub.seed";
    private static final String SEED_FOLDER = "stubs/com/welritor/stub/erp";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY_CODE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Map<String, List<ObjectNode>> tables = new HashMap<>();
    private final ObjectNode settings = MAPPER.createObjectNode();
    private int sequence;

    /**
     * The seeds of the given folder; without one, of the folder the system property names or of
     * stubs/com/welritor/stub/erp under the working directory.
     */
    static ErpStore load(String folder) throws IOException {
        if (folder == null) {
            folder = System.getProperty(SEED_PROPERTY, SEED_FOLDER);
        }
        File[] seeds = new File(folder).listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        if (seeds == null || seeds.length == 0) {
            throw new IOException("no seed*.json in " + new File(folder).getAbsolutePath() + ": give the folder or set -D" + SEED_PROPERTY);
        }
        Arrays.sort(seeds);
        ErpStore store = new ErpStore();
        for (File seed : seeds) {
            store.add(MAPPER.readTree(Files.readAllBytes(seed.toPath())));
        }
        return store;
    }

    private void add(JsonNode seed) {
        Iterator<Map.Entry<String, JsonNode>> fields = seed.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (field.getValue().isArray()) {
                for (JsonNode row : field.getValue()) {
                    rows(field.getKey()).add((ObjectNode) row.deepCopy());
                }
            } else {
                settings.set(field.getKey(), field.getValue());
            }
        }
    }

    public JsonNode setting(String name) {
        return settings.path(name);
    }

    /**
     * The live rows of a table (made empty when the seeds have none); add to it or change them.
     */
    public List<ObjectNode> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /**
     * The first row whose field has this text (ignoring case), or null.
     */
    public ObjectNode find(String table, String field, String value) {
        for (ObjectNode row : rows(table)) {
            if (text(row, field).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    public List<ObjectNode> where(String table, String field, String value) {
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode row : rows(table)) {
            if (text(row, field).equalsIgnoreCase(value)) {
                result.add(row);
            }
        }
        return result;
    }

    public ObjectNode add(String table, ObjectNode row) {
        rows(table).add(row);
        return row;
    }

    /**
     * prefix + today + a number that grows for the whole run, e.g. DV202405060007.
     */
    public String newId(String prefix) {
        return prefix + LocalDate.now().format(DAY_CODE) + String.format("%04d", ++sequence);
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static ObjectNode obj() {
        return MAPPER.createObjectNode();
    }

    /**
     * The field as text: "" when missing or null.
     */
    public static String text(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value == null || value.isNull() ? "" : value.asText();
    }
}
