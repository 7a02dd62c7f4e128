/*
 * Stand-in for the ERP server's report side (not available): grid reports and BI reports of the
 * ERP library, from seed-reports.json. Each report has its filter definition (KEYFIELD rows, each
 * naming the column and the comparison it filters on; GROUPCONDIT; BILLSTATE), its columns and
 * rows, and its drill-through links; the BI menu rows name a report with its chart columns.
 * - CloudBaseFacade/GetReportFilterConfigByGuid|ByCode(id): data set REPORT_INFO, KEYFIELD, CONDITDEFINE;
 * - CloudBaseFacade/GetReportData {FILTERSTRING, GUID, PAGE, PAGECOUNT}: the rows the filter keeps, grouped
 *   and summed by "[分组依据]" when given, numbered (ROWNUMBER), one page of at most PAGECOUNT rows (and
 *   at most the report's PAGESIZE), with HASNEXTPAGE and PAGE;
 * - CloudBaseFacade/GetReportBillDefineByGuid(guid): the report's links;
 * - CloudBI/bi.loadbimenus: the BI menu; CloudBI/bi.getreportdata {GUID, FILTERSTRING, XCOLUMNNAME,
 *   YCOLUMNNAME}: the filtered rows summed by the X column for each Y column.
 * The same answers go to the ERP-API (ErpApiServer) as JSON text.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welritor.stub.erp.ErpStore.MAPPER;

class ReportFacade {
    private static final String[] KEYFIELD_COLUMNS = {"FTEXT", "NAME", "FIELDTYPE", "FDEFAULT", "DATASELECTTYPE", "COMBOSTRING"};
    private static final String[] LINK_COLUMNS = {"MENUNAME", "FTYPE", "BILLTEMPLATEGUID", "REPORTGUID", "KEYNAME", "KEYVALUE"};
    private static final String[] BIMENU_COLUMNS = {"REPORTGUID", "NAME", "CHARTTYPE", "SCHEMENAME", "XCOLUMNNAME", "YCOLUMNNAME"};

    private ReportFacade() {
    }

    static void register(ErpServer server) {
        server.rcp("CloudBaseFacade", "GetReportFilterConfigByGuid", call -> filterConfig(signedIn(call), call.argText(), false));
        server.rcp("CloudBaseFacade", "GetReportFilterConfigByCode", call -> filterConfig(signedIn(call), call.argText(), true));
        server.rcp("CloudBaseFacade", "GetReportData", call -> reportData(signedIn(call)));
        server.rcp("CloudBaseFacade", "GetReportBillDefineByGuid", call -> billDefine(signedIn(call), call.argText()));
        server.rcp("CloudBI", "bi.loadbimenus", call -> biMenus(signedIn(call)));
        server.rcp("CloudBI", "bi.getreportdata", call -> biData(signedIn(call)));
    }

    private static ErpCall signedIn(ErpCall call) throws ErpFail {
        call.session();
        return call;
    }

    /**
     * The report with this GUID or, when byCode, this CODE; a refusal when there is none.
     */
    private static JsonNode report(ErpCall call, String id, boolean byCode) throws ErpFail {
        JsonNode report = call.store.find("reports", byCode ? "CODE" : "GUID", id);
        if (id.isEmpty() || report == null) {
            throw new ErpFail("报表不存在：" + id);
        }
        return report;
    }

    static RCPDataSet filterConfig(ErpCall call, String id, boolean byCode) throws ErpFail {
        JsonNode report = report(call, id, byCode);
        RCPDataSet dataSet = new RCPDataSet();
        RCPDataTable info = table("REPORT_INFO", new String[]{"GUID", "CODE", "NAME"}, "String");
        addRow(info, report, info.ColumnNames);
        dataSet.DataTables.add(info);
        RCPDataTable keyFields = table("KEYFIELD", KEYFIELD_COLUMNS, "String");
        for (JsonNode field : report.path("KEYFIELD")) {
            addRow(keyFields, field, keyFields.ColumnNames);
        }
        dataSet.DataTables.add(keyFields);
        RCPDataTable condit = table("CONDITDEFINE", new String[]{"GROUPCONDIT", "BILLSTATE"}, "String");
        addRow(condit, report, condit.ColumnNames);
        dataSet.DataTables.add(condit);
        return dataSet;
    }

    static RCPDataTable billDefine(ErpCall call, String guid) throws ErpFail {
        RCPDataTable links = table("BILLDEFINE", LINK_COLUMNS, "String");
        for (JsonNode link : report(call, guid, false).path("LINKS")) {
            addRow(links, link, links.ColumnNames);
        }
        return links;
    }

    static RCPDataTable reportData(ErpCall call) throws ErpFail {
        JsonNode report = report(call, call.text("GUID"), false);
        Map<String, String> filter = filterValues(call.text("FILTERSTRING"));
        RCPDataTable rows = filteredRows(report, filter);
        String group = filter.getOrDefault("[分组依据]", "").trim();
        if (!group.isEmpty()) {
            List<String> sums = new ArrayList<>();
            for (String column : rows.ColumnNames) {
                if (rows.GetDataType(column).equals("Decimal")) {
                    sums.add(column);
                }
            }
            rows = sum(rows, Arrays.asList(group.split(",")), sums);
        }
        int page = Math.max(1, call.number("PAGE", 1));
        int size = Math.max(1, Math.min(call.number("PAGECOUNT", 200), report.path("PAGESIZE").asInt(200)));
        RCPDataTable result = table("REPORTDATA", new String[]{"ROWNUMBER"}, "int");
        for (String column : rows.ColumnNames) {
            addColumn(result, column, rows.GetDataType(column));
        }
        int first = (page - 1) * size;
        for (int i = first; i < Math.min(first + size, rows.RowsCount()); i++) {
            RCPDataRow row = newRow(result);
            row.setValue("ROWNUMBER", i + 1);
            for (String column : rows.ColumnNames) {
                row.setValue(column, rows.GetDataCell(i, column));
            }
        }
        result.ExtendedPropertites.put("PAGE", String.valueOf(page));
        result.ExtendedPropertites.put("HASNEXTPAGE", first + size < rows.RowsCount() ? "1" : "0");
        return result;
    }

    static RCPDataTable biMenus(ErpCall call) {
        RCPDataTable menus = table("BIMENUS", BIMENU_COLUMNS, "String");
        for (JsonNode menu : call.store.rows("biMenus")) {
            addRow(menus, menu, menus.ColumnNames);
        }
        return menus;
    }

    static RCPDataTable biData(ErpCall call) throws ErpFail {
        JsonNode report = report(call, call.text("GUID"), false);
        RCPDataTable rows = filteredRows(report, filterValues(call.text("FILTERSTRING")));
        String x = call.text("XCOLUMNNAME");
        String y = call.text("YCOLUMNNAME");
        if (x.isEmpty() || y.isEmpty()) {
            return rows;
        }
        return sum(rows, Arrays.asList(x), Arrays.asList(y.split("\\|")));
    }

    /**
     * The report's rows kept by every KEYFIELD whose filter value is not blank: "like" keeps cells
     * containing the value, ">=" / "<=" compare numbers (or texts, for dates and months), "=" is equal.
     */
    private static RCPDataTable filteredRows(JsonNode report, Map<String, String> filter) {
        List<String> names = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (JsonNode column : report.path("COLUMNS")) {
            names.add(column.get(0).asText());
            types.add(column.get(1).asText());
        }
        RCPDataTable rows = table("REPORTDATA", new String[0], "String");
        for (int c = 0; c < names.size(); c++) {
            addColumn(rows, names.get(c), types.get(c));
        }
        for (JsonNode values : report.path("ROWS")) {
            boolean keep = true;
            for (JsonNode field : report.path("KEYFIELD")) {
                String wanted = filter.getOrDefault(field.path("FTEXT").asText(), "").trim();
                if (!wanted.isEmpty()) {
                    JsonNode cell = values.get(names.indexOf(field.path("COLUMN").asText()));
                    keep &= matches(cell, field.path("OP").asText(), wanted);
                }
            }
            if (keep) {
                RCPDataRow row = newRow(rows);
                for (int c = 0; c < names.size(); c++) {
                    row.setValue(names.get(c), values.get(c).isNumber() ? values.get(c).decimalValue() : values.get(c).asText());
                }
            }
        }
        return rows;
    }

    private static boolean matches(JsonNode cell, String op, String wanted) {
        if (op.equals("like")) {
            return cell.asText().toLowerCase().contains(wanted.toLowerCase());
        }
        int compared;
        if (cell.isNumber()) {
            compared = cell.decimalValue().compareTo(new BigDecimal(wanted));
        } else {
            compared = cell.asText().compareTo(wanted);
        }
        return op.equals(">=") ? compared >= 0 : op.equals("<=") ? compared <= 0 : compared == 0;
    }

    /**
     * One row for each distinct value of the group columns (in their first order), with the sums
     * of the sum columns.
     */
    private static RCPDataTable sum(RCPDataTable rows, List<String> groups, List<String> sums) {
        RCPDataTable result = table("REPORTDATA", new String[0], "String");
        for (String group : groups) {
            addColumn(result, group, "String");
        }
        for (String column : sums) {
            addColumn(result, column, "Decimal");
        }
        Map<String, RCPDataRow> byKey = new LinkedHashMap<>();
        for (int r = 0; r < rows.RowsCount(); r++) {
            StringBuilder key = new StringBuilder();
            for (String group : groups) {
                key.append(rows.GetDataCell(r, group)).append('\u0001');
            }
            RCPDataRow row = byKey.get(key.toString());
            if (row == null) {
                row = newRow(result);
                for (String group : groups) {
                    row.setValue(group, rows.GetDataCell(r, group));
                }
                for (String column : sums) {
                    row.setValue(column, BigDecimal.ZERO);
                }
                byKey.put(key.toString(), row);
            }
            for (String column : sums) {
                row.setValue(column, ((BigDecimal) row.getValue(column)).add((BigDecimal) rows.GetDataCell(r, column)));
            }
        }
        return result;
    }

    /**
     * The report filter string (a JSON list of {name, type, value}) as name to value; "" gives none.
     */
    private static Map<String, String> filterValues(String filterString) throws ErpFail {
        Map<String, String> values = new HashMap<>();
        try {
            if (!filterString.trim().isEmpty()) {
                for (JsonNode field : MAPPER.readTree(filterString)) {
                    values.put(field.path("name").asText(), field.path("value").asText(""));
                }
            }
        } catch (IOException e) {
            throw new ErpFail("过滤条件格式不正确");
        }
        return values;
    }

    static RCPDataTable table(String name, String[] columns, String type) {
        RCPDataTable table = new RCPDataTable(name);
        for (String column : columns) {
            addColumn(table, column, type);
        }
        return table;
    }

    static void addColumn(RCPDataTable table, String column, String type) {
        table.columnNames.add(column.toUpperCase());
        table.dataTypes.add(type);
        table.columnExtendedProperties.add(new HashMap<String, String>());
    }

    static RCPDataRow newRow(RCPDataTable table) {
        RCPDataRow row = table.newRow();
        row.state = 2;
        return row;
    }

    /**
     * A row with the columns' values taken from the same names of the seed object ("" when absent).
     */
    static void addRow(RCPDataTable table, JsonNode values, List<String> columns) {
        RCPDataRow row = newRow(table);
        for (String column : columns) {
            row.setValue(column, values.path(column).asText(""));
        }
    }

    /**
     * A table or data set as the JSON text the ERP-API sends (the form RCPJsonUtils reads).
     */
    static String json(Object tableOrSet) {
        if (tableOrSet instanceof RCPDataSet) {
            ObjectNode set = MAPPER.createObjectNode();
            ArrayNode tables = set.putArray("DataTables");
            for (RCPDataTable table : ((RCPDataSet) tableOrSet).DataTables) {
                tables.add(tableJson(table));
            }
            return set.toString();
        }
        return tableJson((RCPDataTable) tableOrSet).toString();
    }

    private static ObjectNode tableJson(RCPDataTable table) {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("TableName", table.TableName);
        node.set("ExtendedPropertites", MAPPER.valueToTree(table.ExtendedPropertites));
        node.set("ColumnNames", MAPPER.valueToTree(table.ColumnNames));
        node.set("DataTypes", MAPPER.valueToTree(table.dataTypes));
        node.set("ColumnExtendedPropertites", MAPPER.valueToTree(table.columnExtendedProperties));
        ArrayNode rows = node.putArray("DataRows");
        for (int r = 0; r < table.RowsCount(); r++) {
            ObjectNode datas = rows.addObject().put("state", 2).putObject("datas");
            for (String column : table.ColumnNames) {
                Object cell = table.GetDataCell(r, column);
                datas.put(column, cell == null ? null : cell.toString());
            }
        }
        return node;
    }
}
