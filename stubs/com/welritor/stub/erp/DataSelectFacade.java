/*
 * Stand-in for the ERP library's servers (not available): the data select sources the pickers page
 * through (CloudBaseFacade, RCP): LoadDataSelectData (a page of the rows that match the typed input,
 * HASNEXTPAGE while more follow, PAGEFILTER and SELECTFLAG for the next pages) and RefreshDataSelect
 * (the rows of a source that match a value). Sources and their rows come from seed-dataselect.json.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welritor.stub.erp.ErpStore.text;

class DataSelectFacade {
    private static final int PAGE_SIZE = 3;

    static void register(ErpServer server) {
        server.rcp("CloudBaseFacade", "LoadDataSelectData", DataSelectFacade::load);
        server.rcp("CloudBaseFacade", "RefreshDataSelect", DataSelectFacade::refresh);
    }

    /**
     * The source DATASELECTTYPE (or TYPE) names; the first source when none is named.
     */
    private static ObjectNode source(ErpCall call, String type) throws ErpFail {
        call.session();
        List<ObjectNode> sources = call.store.rows("dataSelectSources");
        ObjectNode source = type.isEmpty() ? sources.get(0) : call.store.find("dataSelectSources", "TYPE", type);
        if (source == null) {
            throw new ErpFail("数据选择类型不存在：" + type);
        }
        return source;
    }

    /**
     * The source's rows whose key columns contain the text (a leading "%" or "*" alone matches all).
     */
    private static List<ObjectNode> matching(ErpCall call, ObjectNode source, String text) {
        String filter = text.startsWith("%") ? text.substring(1) : text;
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : call.store.where("dataSelectRows", "TYPE", text(source, "TYPE"))) {
            for (String column : text(source, "KEYCOLUMNS").split(",")) {
                if (filter.equals("*") || text(row, column).toUpperCase().contains(filter.toUpperCase())) {
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    private static DataTable table(ObjectNode source, List<ObjectNode> rows) {
        String[] columns = text(source, "COLUMNS").split(",");
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].split(":")[0];
        }
        DataTable table = RcpReply.table(text(source, "TYPE"), rows, names);
        for (int i = 0; i < columns.length; i++) {
            table.columnExtendedProperties.get(i).put("TITLE", columns[i].split(":")[1]);
            table.columnExtendedProperties.get(i).put("HIDDEN", "0");
        }
        return table;
    }

    /**
     * {PAGE, INPUTINFO, PAGEFILTER (later pages: the first page's filter), DATASELECTTYPE?, SELECTFLAG?}.
     */
    private static Object load(ErpCall call) throws ErpFail {
        ObjectNode source = source(call, call.text("DATASELECTTYPE"));
        int page = Math.max(call.number("PAGE", 1), 1);
        String filter = page > 1 && !call.text("PAGEFILTER").isEmpty() ? call.text("PAGEFILTER") : call.text("INPUTINFO");
        if (filter.isEmpty()) {
            throw new ErpFail("检索条件不能为空");
        }
        List<ObjectNode> rows = matching(call, source, filter);
        DataTable table = table(source, rows.subList(Math.min((page - 1) * PAGE_SIZE, rows.size()), Math.min(page * PAGE_SIZE, rows.size())));
        table.extendedProperties.put("HASNEXTPAGE", page * PAGE_SIZE < rows.size() ? "1" : "0");
        table.extendedProperties.put("PAGEFILTER", filter);
        table.extendedProperties.put("SELECTFLAG", text(source, "TYPE"));
        return table;
    }

    /**
     * {TYPE, FILTER, QUOTE?} -> {VALUE: the matching rows} or {ERROR} for an unknown source.
     */
    private static Object refresh(ErpCall call) throws ErpFail {
        Map<String, Object> result = new LinkedHashMap<>();
        ObjectNode source = call.store.find("dataSelectSources", "TYPE", call.text("TYPE"));
        call.session();
        if (source == null) {
            result.put("ERROR", "数据选择类型不存在：" + call.text("TYPE"));
        } else {
            result.put("VALUE", table(source, matching(call, source, call.text("FILTER").isEmpty() ? "*" : call.text("FILTER"))));
        }
        return result;
    }
}
