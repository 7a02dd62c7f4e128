/*
 * Stand-in for the doctor/pharmacy server of the pharmacy client (not available): its data. Loaded
 * from seed.json at start and kept in memory; every top-level array of the seed is a table of rows
 * (Jackson object nodes), every top-level object a setting. A text value "today", "today-3" or
 * "today+1", optionally followed by " HH:mm:ss", is turned into that date when the seed is loaded.
 */
package com.welritor.stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
    static final ObjectMapper MAPPER = new ObjectMapper();
    static final String SEED_PROPERTY = "pharmacy.stub.seed";
    private static final String SEED_RESOURCE = "/com/welritor/stub/server/seed.json";
    private static final String SEED_FILE = "stubs/com/welritor/stub/server/seed.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY_CODE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Pattern RELATIVE_DATE = Pattern.compile("^today([+-]\\d+)?(.*)$");

    private final Map<String, List<ObjectNode>> tables = new HashMap<>();
    private final ObjectNode settings = MAPPER.createObjectNode();
    private int sequence;
    private int roomSequence = 10000;

    private Store(JsonNode seed) {
        Iterator<Map.Entry<String, JsonNode>> fields = seed.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (field.getValue().isArray()) {
                for (JsonNode row : field.getValue()) {
                    rows(field.getKey()).add((ObjectNode) resolveDates(row.deepCopy()));
                }
            } else {
                settings.set(field.getKey(), field.getValue());
            }
        }
    }

    /**
     * The seed from the given file; without one from the file the system property names, the class
     * path, or stubs/ under the working directory.
     */
    static Store load(String path) throws IOException {
        if (path == null) {
            path = System.getProperty(SEED_PROPERTY);
        }
        if (path != null) {
            return new Store(MAPPER.readTree(Files.readAllBytes(Paths.get(path))));
        }
        try (InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in != null) {
                return new Store(MAPPER.readTree(in));
            }
        }
        if (!new File(SEED_FILE).isFile()) {
            throw new IOException("seed.json not found: give its path or set -D" + SEED_PROPERTY);
        }
        return new Store(MAPPER.readTree(Files.readAllBytes(Paths.get(SEED_FILE))));
    }

    private static JsonNode resolveDates(JsonNode node) {
        if (node.isTextual()) {
            Matcher matcher = RELATIVE_DATE.matcher(node.asText());
            if (matcher.matches()) {
                LocalDate day = LocalDate.now().plusDays(matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1)));
                return new TextNode(day + matcher.group(2));
            }
        } else if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                field.setValue(resolveDates(field.getValue()));
            }
        } else if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                ((ArrayNode) node).set(i, resolveDates(node.get(i)));
            }
        }
        return node;
    }

    JsonNode setting(String name) {
        return settings.path(name);
    }

    List<ObjectNode> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /**
     * The first row whose field has this text, or null.
     */
    ObjectNode find(String table, String field, String value) {
        for (ObjectNode row : rows(table)) {
            if (text(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    List<ObjectNode> where(String table, String field, String value) {
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode row : rows(table)) {
            if (text(row, field).equals(value)) {
                result.add(row);
            }
        }
        return result;
    }

    ObjectNode add(String table, ObjectNode row) {
        rows(table).add(row);
        return row;
    }

    /**
     * prefix + today + a number that grows for the whole run, e.g. AP202405060007.
     */
    String newId(String prefix) {
        return prefix + LocalDate.now().format(DAY_CODE) + String.format("%04d", ++sequence);
    }

    int newRoom() {
        return ++roomSequence;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /**
     * The field as text: "" when missing or null.
     */
    static String text(JsonNode node, String field) {
        JsonNode value = node.path(field);
        return value.isNull() || value.isMissingNode() ? "" : value.asText();
    }
}
