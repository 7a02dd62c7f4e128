/*
 * Stand-in for the ERP library's servers (not available): bill templates and their bills
 * (CloudBaseFacade, RCP): the list screen's configuration, filters and paged brief data, the detail
 * data set, the command menus with their right checks, and the commands that change the stored bill
 * (approve, reject, cancel approval, delete, save). Templates, bills, lines, commands and command rights
 * come from seed-bills.json; every reply is computed from them and the signed-in operator.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataSet;
import com.welritor.rcp.DataTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welritor.stub.erp.ErpStore.text;

/**
 * Answers the bill calls of the stub ERP server from the shared store: register maps each
 * CloudBaseFacade method to a handler, and handlers reach templates and bills through template or
 * bill, which ask for the session before reading. A template lists its head and line columns as
 * "NAME:标题" entries with per-column PROPERTIES; columns, captioned and headTable turn these into
 * captioned DataTables for the list, detail and edit screens, while editable and typed decide
 * which posted values a save stores and as what type. A bill's ZT moves only in changeState,
 * unapproved makes approved bills refuse modify, delete and save, and each save recomputes line
 * and bill JE.
 */
class BillFacade {
    /**
     * The three ZT values a bill takes here: blank bills start at NEW, and changeState moves NEW
     * to APPROVED or REJECTED and APPROVED back to NEW.
     */
    private static final String NEW = "未审核";
    private static final String APPROVED = "已审核";
    private static final String REJECTED = "已驳回";

    /**
     * Several method names share one handler; the three command menus differ only in the FORM
     * value they select.
     */
    static void register(ErpServer server) {
        server.rcp("CloudBaseFacade", "GetBillTemplateConfig", BillFacade::templateConfig);
        server.rcp("CloudBaseFacade", "GetBillDataSourceConfigForBrief", BillFacade::briefConfig);
        server.rcp("CloudBaseFacade", "GetBillFilterData", BillFacade::filterConfig);
        server.rcp("CloudBaseFacade", "GetBillDataForBrief", BillFacade::briefData);
        server.rcp("CloudBaseFacade", "GetInfoTreeSource", BillFacade::navigation);
        server.rcp("CloudBaseFacade", "GetBillFormToolConfigForMain", call -> commands(call, "main"));
        server.rcp("CloudBaseFacade", "GetBillCommandMenuForDetail", call -> commands(call, "detail"));
        server.rcp("CloudBaseFacade", "GetBillCommandMenuForEdit", call -> commands(call, "edit"));
        server.rcp("CloudBaseFacade", "CheckBillCommandMenuRight", BillFacade::checkCommandRight);
        server.rcp("CloudBaseFacade", "GetBillFormDescData", BillFacade::detail);
        server.rcp("CloudBaseFacade", "ExecBillTemplateCommandMenuProc", BillFacade::execProcedure);
        // Only checks that the template exists ("" when it does); the bill itself is created later
        // by BillFormEditSave with BILLSTATE "0".
        server.rcp("CloudBaseFacade", "Command_Add", call -> template(call, call.text("BILLTEMPLATEGUID")) == null ? "单据模板不存在" : "");
        // A missing bill throws; an existing one answers "" unless it is approved.
        server.rcp("CloudBaseFacade", "Command_Modify", call -> unapproved(bill(call, call.text("BILLGUID")), "修改"));
        // The same move as P_BILL_APPROVE, but only RETURNMSG is answered, so "" means the bill is
        // now approved.
        server.rcp("CloudBaseFacade", "Command_Audit", call -> changeState(call, NEW, APPROVED).get("RETURNMSG"));
        server.rcp("CloudBaseFacade", "Command_Delete", BillFacade::delete);
        server.rcp("CloudBaseFacade", "GetBillFormEditDataSource", BillFacade::editSource);
        server.rcp("CloudBaseFacade", "BillFormEditSave", BillFacade::save);
        server.rcp("CloudBaseFacade", "ExecBillEditItemCmd", BillFacade::itemCommand);
        server.rcp("CloudBaseFacade", "GetBillCommandForCorrentConfig", BillFacade::correctConfig);
        server.rcp("CloudBaseFacade", "ExecMenuCommandForCorrect", BillFacade::correct);
    }

    /**
     * Gives null for an unknown GUID, which templateConfig turns into an empty map;
     * existingTemplate is the throwing variant.
     */
    static ObjectNode template(ErpCall call, String guid) throws ErpFail {
        call.session();
        return call.store.find("billTemplates", "GUID", guid);
    }

    private static ObjectNode existingTemplate(ErpCall call, String guid) throws ErpFail {
        ObjectNode template = template(call, guid);
        if (template == null) {
            throw new ErpFail("单据模板不存在：" + guid);
        }
        return template;
    }

    /**
     * Unlike template, an unknown GUID throws; changeState, save and correct change the returned
     * node in place.
     */
    static ObjectNode bill(ErpCall call, String guid) throws ErpFail {
        call.session();
        ObjectNode bill = call.store.find("bills", "GUID", guid);
        if (bill == null) {
            throw new ErpFail("单据不存在或已被删除：" + guid);
        }
        return bill;
    }

    /**
     * {BILLTYPE, SHOWTYPE}; an empty map for an unknown template (the screen closes).
     */
    private static Object templateConfig(ErpCall call) throws ErpFail {
        Map<String, Object> config = new LinkedHashMap<>();
        // The whole argument is the template GUID.
        ObjectNode template = template(call, call.argText());
        if (template != null) {
            config.put("BILLTYPE", text(template, "BILLTYPE"));
            config.put("SHOWTYPE", text(template, "SHOWTYPE"));
        }
        return config;
    }

    private static Object briefConfig(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.argText());
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("BILLTEMPLATEGUID", text(template, "GUID"));
        // Keyword names GUID, the hidden first column that headTable puts in every head table.
        config.put("Keyword", "GUID");
        config.put("CARDLAYOUT", text(template, "CARDLAYOUT"));
        config.put("BILLMARK", text(template, "BILLTYPE"));
        config.put("RELATION_SOURCECODE", "");
        config.put("RELATION_SOURCEKEY", "");
        return config;
    }

    private static Object filterConfig(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.argText());
        Map<String, Object> config = new LinkedHashMap<>();
        // The filter screen's settings come straight from the template's DATASOURCECODE, NAME and
        // FILTEREXPRESS.
        config.put("FILTERSOURCECODE", text(template, "DATASOURCECODE"));
        config.put("FILTERNAME", text(template, "NAME"));
        config.put("FILTEREXPRESS", text(template, "FILTEREXPRESS"));
        return config;
    }

    /**
     * The template's bills that pass every filter (text: contains; navigation, type 9: equals), newest
     * first, one page of PAGESIZE rows; HASNEXTPAGE "1" while more follow.
     */
    private static Object briefData(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.text("BILLTEMPLATEGUID"));
        // The posted data source must match the template's, ignoring case.
        if (!text(template, "DATASOURCECODE").equalsIgnoreCase(call.text("BILLDATASOURCECODE"))) {
            throw new ErpFail("单据数据源不存在：" + call.text("BILLDATASOURCECODE"));
        }
        JsonNode filters;
        try {
            // FILTERS is JSON text; empty text means no filters, so every bill of the template
            // passes.
            filters = call.text("FILTERS").isEmpty() ? ErpStore.MAPPER.createArrayNode() : ErpStore.MAPPER.readTree(call.text("FILTERS"));
        } catch (IOException e) {
            throw new ErpFail("过滤条件格式错误");
        }
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode bill : call.store.where("bills", "TEMPLATE", text(template, "GUID"))) {
            if (passes(bill, filters)) {
                // Inserting at index 0 reverses the order in which where yields the bills, giving
                // the newest-first list.
                rows.add(0, bill);
            }
        }
        int size = Integer.parseInt(text(template, "PAGESIZE"));
        // PAGENUMBER defaults to 1 and values below 1 are raised to 1, so the start offset is
        // never negative.
        int page = Math.max(call.number("PAGENUMBER", 1), 1);
        // Both bounds are clipped to the match count: with PAGESIZE 10 and 25 matches, page 3 is
        // rows 20 to 25 (5 rows) and page 4 starts and ends at 25, an empty page.
        List<ObjectNode> pageRows = rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size()));
        DataTable table = headTable(template, pageRows);
        // With PAGESIZE 10 and 25 matches, page 2 gives 20 < 25, so "1"; page 3 gives 30, not
        // below 25, so "0".
        table.extendedProperties.put("HASNEXTPAGE", page * size < rows.size() ? "1" : "0");
        return table;
    }

    private static boolean passes(ObjectNode bill, JsonNode filters) {
        // A filter is {key, type, value: [...]}; only the first element of value counts.
        for (JsonNode filter : filters) {
            String value = filter.path("value").path(0).asText("");
            // The key is upper-cased to meet the stored column names; an absent column reads as
            // "".
            String cell = text(bill, filter.path("key").asText("").toUpperCase());
            // An empty value skips the filter. Type 9 needs an exact match, any other type a
            // substring: {key "djbh", type 1, value ["SO"]} keeps bills whose DJBH contains "SO".
            if (!value.isEmpty() && (filter.path("type").asInt() == 9 ? !cell.equals(value) : !cell.contains(value))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bills' head table: GUID (hidden) and the template's HEAD columns "NAME:标题,..." with TITLE,
     * HIDDEN, TABINDEX and the column's PROPERTIES.
     */
    private static DataTable headTable(ObjectNode template, List<ObjectNode> bills) {
        // Built from the same HEAD list as the captions, so the table's column order lines up with
        // captioned's indices.
        return captioned(RcpReply.table("HEAD", bills, columns(template, "HEAD", "GUID")), template, "HEAD");
    }

    /**
     * Each entry's part before ":" is the column name, after the given first column:
     * "DJBH:单据编号,ZT:状态" with first "GUID" gives [GUID, DJBH, ZT].
     */
    private static String[] columns(ObjectNode template, String field, String first) {
        List<String> names = new ArrayList<>();
        names.add(first);
        for (String column : text(template, field).split(",")) {
            names.add(column.split(":")[0]);
        }
        return names.toArray(new String[0]);
    }

    /**
     * Expects a table built by columns with the same field: column 0 is the prepended key, and
     * column i+1 belongs to entry i of the list.
     */
    private static DataTable captioned(DataTable table, ObjectNode template, String field) {
        String[] columns = text(template, field).split(",");
        table.columnExtendedProperties.get(0).put("HIDDEN", "1");
        for (int i = 0; i < columns.length; i++) {
            Map<String, String> properties = table.columnExtendedProperties.get(i + 1);
            // Each entry must contain ":", since the text after it becomes the title.
            properties.put("TITLE", columns[i].split(":")[1]);
            properties.put("HIDDEN", "0");
            properties.put("TABINDEX", String.valueOf(i + 1));
            // The column's PROPERTIES are copied after TITLE, HIDDEN and TABINDEX, so a property
            // of the same name replaces them; a column without PROPERTIES adds nothing.
            property(template, field, columns[i].split(":")[0]).fields().forEachRemaining(p -> properties.put(p.getKey(), p.getValue().asText()));
        }
        return table;
    }

    /**
     * The template's PROPERTIES of a HEAD or LINES column (READONLY, ISMUST, MASKSTRING and the field
     * command's CHECKSOURCE, DECIMALPLACES of a number column, DEFAULTVALUE of a new bill).
     */
    private static JsonNode property(ObjectNode template, String field, String column) {
        // A missing field or column gives Jackson's missing node, so callers read "" or no fields
        // rather than null.
        return template.path("PROPERTIES").path(field).path(column);
    }

    /**
     * The navigation of a SHOWTYPE 2 template: one entry per value of its NAVKEY column.
     */
    private static Object navigation(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.argText());
        String key = text(template, "NAVKEY");
        List<ObjectNode> entries = new ArrayList<>();
        for (ObjectNode bill : call.store.where("bills", "TEMPLATE", text(template, "GUID"))) {
            // Keeps only the first bill per NAVKEY value, in the order where yields them.
            if (entries.stream().noneMatch(entry -> text(entry, key).equals(text(bill, key)))) {
                // NAME repeats the value, so each entry both shows it and carries it under the key
                // column.
                entries.add(ErpStore.obj().put("NAME", text(bill, key)).put("LEVEL", "0").put(key, text(bill, key)));
            }
        }
        DataTable table = RcpReply.table("NAVIGATION", entries, "NAME", "LEVEL", key);
        table.extendedProperties.put("SOURCECODE", text(template, "DATASOURCECODE"));
        table.extendedProperties.put("MAINKEY", key);
        // MAINKEY and Keyword both name the NAVKEY column that every entry carries.
        table.extendedProperties.put("Keyword", key);
        return table;
    }

    /**
     * The commands of the template for one form: main (the list), detail, edit.
     */
    private static Object commands(ErpCall call, String form) throws ErpFail {
        // The menu calls send either a map carrying BILLTEMPLATEGUID or the GUID as the whole
        // argument.
        Object argument = call.arg instanceof Map ? call.text("BILLTEMPLATEGUID") : call.argText();
        ObjectNode template = existingTemplate(call, String.valueOf(argument));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode command : call.store.where("billCommands", "TEMPLATE", text(template, "GUID"))) {
            // FORM is "main", "detail" or "edit" as register passes it; commands of other forms
            // are left out.
            if (text(command, "FORM").equals(form)) {
                rows.add(command);
            }
        }
        return RcpReply.table("COMMANDS", rows, "COMMANDNAME", "COMMANDTIP", "EXECVALUE", "COMMANDSTATUS", "ISRIGHT",
                "EXECPROC", "PREEXECPROC", "ISHIDDEN");
    }

    /**
     * "" when the operator may run the command, else why not.
     */
    private static Object checkCommandRight(ErpCall call) throws ErpFail {
        ObjectNode session = call.session();
        // Any right of the signed-in operator naming the command permits it; the template is not
        // consulted.
        for (ObjectNode right : call.store.where("billCommandRights", "OPERATORGUID", text(session, "OPERATORGUID"))) {
            if (text(right, "COMMANDNAME").equals(call.text("COMMANDNAME"))) {
                return "";
            }
        }
        // Operator 张三 asking for command 审核 without a right gets "张三没有[审核]的权限".
        return String.format("%s没有[%s]的权限", text(session, "OPERATORNAME"), call.text("COMMANDNAME"));
    }

    /**
     * The bill as a data set: its head (ISMAINDATA 1) and its lines.
     */
    private static Object detail(ErpCall call) throws ErpFail {
        ObjectNode bill = bill(call, call.text("GUID"));
        // The template comes from the bill's own TEMPLATE field, not from the call.
        ObjectNode template = existingTemplate(call, text(bill, "TEMPLATE"));
        List<ObjectNode> heads = new ArrayList<>();
        heads.add(bill);
        DataTable head = headTable(template, heads);
        // ISMAINDATA "1" marks the head table, "0" the lines.
        head.extendedProperties.put("ISMAINDATA", "1");
        // The lines table has BILLGUID first (hidden), then the template's LINES columns.
        DataTable lines = captioned(RcpReply.table("LINES", call.store.where("billLines", "BILLGUID", text(bill, "GUID")),
                columns(template, "LINES", "BILLGUID")), template, "LINES");
        lines.extendedProperties.put("ISMAINDATA", "0");
        return RcpReply.dataSet(head, lines);
    }

    /**
     * The stored procedures of the approval commands: {RETURNVALUE "0" done | "1" refused, RETURNMSG}.
     */
    private static Object execProcedure(ErpCall call) throws ErpFail {
        // Each procedure name maps to one state move, answered with changeState's map.
        switch (call.text("PROCNAME")) {
            case "P_BILL_APPROVE":
                return changeState(call, NEW, APPROVED);
            case "P_BILL_REJECT":
                return changeState(call, NEW, REJECTED);
            case "P_BILL_UNAPPROVE":
                return changeState(call, APPROVED, NEW);
            default:
                throw new ErpFail("存储过程不存在：" + call.text("PROCNAME"));
        }
    }

    private static Map<String, Object> changeState(ErpCall call, String from, String to) throws ErpFail {
        ObjectNode bill = bill(call, call.text("BILLGUID"));
        Map<String, Object> result = new LinkedHashMap<>();
        // A bill not in the from state is left unchanged: approving an approved bill numbered
        // SO0001 answers RETURNVALUE "1" and "单据SO0001为[已审核]，不能改为[已审核]".
        if (!text(bill, "ZT").equals(from)) {
            result.put("RETURNVALUE", "1");
            result.put("RETURNMSG", String.format("单据%s为[%s]，不能改为[%s]", text(bill, "DJBH"), text(bill, "ZT"), to));
            return result;
        }
        bill.put("ZT", to);
        // SHR records the operator of every move, cancelling approval included.
        bill.put("SHR", text(call.session(), "OPERATORNAME"));
        result.put("RETURNVALUE", "0");
        result.put("RETURNMSG", "");
        return result;
    }

    /**
     * Only the approved state refuses; deleting approved SO0001 gives "单据SO0001已审核，不能删除", while
     * rejected and unapproved bills answer "".
     */
    static String unapproved(ObjectNode bill, String action) {
        return APPROVED.equals(text(bill, "ZT")) ? String.format("单据%s已审核，不能%s", text(bill, "DJBH"), action) : "";
    }

    private static Object delete(ErpCall call) throws ErpFail {
        ObjectNode bill = bill(call, call.text("BILLGUID"));
        String refused = unapproved(bill, "删除");
        // On "" the bill and then every line with its BILLGUID leave the store's lists; a refusal
        // removes nothing and is answered as the reason.
        if (refused.isEmpty()) {
            call.store.rows("bills").remove(bill);
            call.store.rows("billLines").removeIf(line -> text(line, "BILLGUID").equals(text(bill, "GUID")));
        }
        return refused;
    }

    /**
     * The bill to edit (GUID) or a blank one of the template: head (one row; read-only and must columns as
     * the template's PROPERTIES give them) and lines.
     */
    private static Object editSource(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.text("BILLTEMPLATEGUID"));
        ObjectNode bill;
        List<ObjectNode> lines;
        // An empty GUID asks for a new bill: blank builds it without storing it, and it has no
        // lines.
        if (call.text("GUID").isEmpty()) {
            bill = blank(template);
            lines = new ArrayList<>();
        } else {
            bill = bill(call, call.text("GUID"));
            lines = call.store.where("billLines", "BILLGUID", text(bill, "GUID"));
        }
        List<ObjectNode> heads = new ArrayList<>();
        heads.add(bill);
        DataTable head = headTable(template, heads);
        if (call.text("GUID").isEmpty()) {
            // Row state 4 marks the blank head as added; save decides new or edited by BILLSTATE,
            // not by this state.
            head.getRow(0).state = 4;
        }
        // Lines get the same column layout as in detail.
        DataTable body = captioned(RcpReply.table("LINES", lines, columns(template, "LINES", "BILLGUID")), template, "LINES");
        return RcpReply.dataSet(head, body);
    }

    /**
     * A blank bill of the template: GUID "", state 未审核 and each HEAD column's DEFAULTVALUE from the
     * template's PROPERTIES (GETDATE(): today), else its empty value.
     */
    private static ObjectNode blank(ObjectNode template) {
        ObjectNode bill = ErpStore.obj();
        // GUID comes first in columns, so a blank head has a GUID field, "" unless PROPERTIES give
        // it a DEFAULTVALUE.
        for (String column : columns(template, "HEAD", "GUID")) {
            String value = property(template, "HEAD", column).path("DEFAULTVALUE").asText();
            bill.set(column, typed(template, "HEAD", column,
                    "GETDATE()".equalsIgnoreCase(value) ? ErpStore.now().substring(0, 10) : value));
        }
        // ZT is set last, so a DEFAULTVALUE for ZT never survives.
        return bill.put("ZT", NEW);
    }

    /**
     * {BILLSTATE 0 new (starts blank) | 1 edited, BILLTEMPLATEGUID, BILLSOURCE: head and lines as edited (row
     * states: 4 added, 16 changed, 8 deleted)} -> {BILLTEMPLATEGUID, GUID} or {ERROR}.
     */
    private static Object save(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.text("BILLTEMPLATEGUID"));
        // BILLSOURCE is read only from a map argument; anything else leaves source null and the
        // save answers ERROR.
        Object source = call.arg instanceof Map ? ((Map<?, ?>) call.arg).get("BILLSOURCE") : null;
        Map<String, Object> result = new LinkedHashMap<>();
        // Refused when BILLSOURCE is not a DataSet, has no tables, or its first (head) table has
        // no rows.
        if (!(source instanceof DataSet) || ((DataSet) source).tables.isEmpty() || ((DataSet) source).tables.get(0).getRowCount() == 0) {
            result.put("ERROR", "单据数据为空");
            return result;
        }
        DataRow head = ((DataSet) source).tables.get(0).getRow(0);
        // Required columns are checked before anything is stored, so a refused save leaves the
        // store as it was; a column with ISMUST "1" fails when null or only spaces, e.g.
        // "单据编号不能为空".
        for (String column : text(template, "HEAD").split(",")) {
            Object value = head.getValue(column.split(":")[0]);
            if ("1".equals(property(template, "HEAD", column.split(":")[0]).path("ISMUST").asText())
                    && (value == null || value.toString().trim().isEmpty())) {
                result.put("ERROR", column.split(":")[1] + "不能为空");
                return result;
            }
        }
        ObjectNode bill;
        // BILLSTATE "0" stores a fresh blank bill with a new GUID from newId; any other value
        // edits the bill named by the head row's GUID.
        if ("0".equals(call.text("BILLSTATE"))) {
            bill = call.store.add("bills", blank(template).put("TEMPLATE", text(template, "GUID")).put("GUID", call.store.newId("BILL")));
            // The number is the first two characters of BILLTYPE plus the GUID from its fifth
            // character: BILLTYPE 采购订单 and GUID BILLab12 give 采购ab12.
            bill.put("DJBH", text(template, "BILLTYPE").substring(0, 2) + bill.get("GUID").asText().substring(4));
        } else {
            // A head row without GUID gives "null" here, which bill rejects as unknown.
            bill = bill(call, String.valueOf(head.getValue("GUID")));
            // Rejected and unapproved bills may be edited; an approved one answers ERROR and
            // nothing is changed.
            String refused = unapproved(bill, "修改");
            if (!refused.isEmpty()) {
                result.put("ERROR", refused);
                return result;
            }
        }
        // Only editable columns are copied, so READONLY columns, and GUID unless HEAD lists it,
        // keep their stored or blank values.
        for (String column : editable(template, "HEAD")) {
            bill.set(column, typed(template, "HEAD", column, head.getValue(column)));
        }
        // A data set with only a head table leaves the stored lines as they are.
        if (((DataSet) source).tables.size() > 1) {
            saveLines(call, template, bill, ((DataSet) source).tables.get(1));
        }
        // The bill's JE is the sum of its stored lines' JE after saveLines, replacing any posted
        // JE: lines of 2.5 and 4 give 6.5.
        double amount = 0;
        for (ObjectNode line : call.store.where("billLines", "BILLGUID", text(bill, "GUID"))) {
            amount += line.path("JE").asDouble();
        }
        bill.put("JE", amount);
        result.put("BILLTEMPLATEGUID", text(template, "GUID"));
        result.put("GUID", text(bill, "GUID"));
        return result;
    }

    /**
     * Applies the edited lines by their state: 4 added, 16 changed, 8 deleted (matched by position among
     * the bill's stored lines, which the edit source listed in order).
     */
    private static void saveLines(ErpCall call, ObjectNode template, ObjectNode bill, DataTable lines) {
        // Taken before any line is added, so positions index only the lines that existed and new
        // lines do not shift them.
        List<ObjectNode> stored = call.store.where("billLines", "BILLGUID", text(bill, "GUID"));
        List<ObjectNode> deleted = new ArrayList<>();
        int position = 0;
        for (int row = 0; row < lines.getRowCount(); row++) {
            DataRow line = lines.getRow(row);
            ObjectNode target;
            // An added row gets a new stored line for this bill and uses no position.
            if (line.state == 4) {
                target = call.store.add("billLines", ErpStore.obj().put("BILLGUID", text(bill, "GUID")));
            } else {
                // Any other row takes the next stored position; a row beyond the stored count has
                // no target.
                target = position < stored.size() ? stored.get(position) : null;
                position++;
                // State 2 rows and rows without a target change nothing, though the former still
                // use up a position.
                if (target == null || line.state == 2) {
                    continue;
                }
                if (line.state == 8) {
                    // Deletes are collected and removed after the loop, so the store's line list
                    // stays as it was while rows are still being matched.
                    deleted.add(target);
                    continue;
                }
            }
            for (String column : editable(template, "LINES")) {
                target.set(column, typed(template, "LINES", column, line.getValue(column)));
            }
            // JE is recomputed from SL times DJ after the copy: SL 3 and DJ 2.5 give 7.5, and a
            // missing value counts as 0.
            target.put("JE", target.path("SL").asDouble() * target.path("DJ").asDouble());
        }
        call.store.rows("billLines").removeAll(deleted);
    }

    /**
     * The HEAD or LINES columns the template's PROPERTIES don't make READONLY.
     */
    private static List<String> editable(ObjectNode template, String field) {
        List<String> names = new ArrayList<>();
        for (String column : text(template, field).split(",")) {
            // READONLY "1" excludes a column; any other value, or none, leaves it editable.
            if (!"1".equals(property(template, field, column.split(":")[0]).path("READONLY").asText())) {
                names.add(column.split(":")[0]);
            }
        }
        return names;
    }

    /**
     * A HEAD or LINES value as stored: a number where the template's PROPERTIES give the column
     * DECIMALPLACES, else text (a date as yyyy-MM-dd).
     */
    private static JsonNode typed(ObjectNode template, String field, String column, Object value) {
        // Any DECIMALPLACES entry, whatever its value, makes the column numeric.
        if (property(template, field, column).has("DECIMALPLACES")) {
            return DoubleNode.valueOf(number(value));
        }
        // A Date keeps the first ten characters of ErpStore.format; null becomes "", anything else
        // its toString.
        return TextNode.valueOf(value instanceof java.util.Date ? ErpStore.format((java.util.Date) value).substring(0, 10) : value == null ? "" : value.toString());
    }

    private static double number(Object value) {
        try {
            // Null or unparsable text such as "abc" gives 0, so a bad number is stored as 0 rather
            // than refused.
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A field's command {COLUMN, INPUTINFO: the typed value, CMDNAME, @<column>...}: the head column whose
     * MASKSTRING is CMD:<CMDNAME>(...) names the data select source (CHECKSOURCE) the typed value must be
     * in, under the same column.
     */
    private static Object itemCommand(ErpCall call) throws ErpFail {
        call.session();
        Map<String, Object> result = new LinkedHashMap<>();
        ObjectNode source = null;
        // Every template is scanned; when several match, the last one's CHECKSOURCE is used.
        for (ObjectNode template : call.store.rows("billTemplates")) {
            JsonNode column = property(template, "HEAD", call.text("COLUMN"));
            // The prefix match ignores case: CMDNAME CheckKh matches a MASKSTRING
            // "cmd:CHECKKH(...)" on the posted COLUMN.
            if (column.path("MASKSTRING").asText().toUpperCase().startsWith(("CMD:" + call.text("CMDNAME") + "(").toUpperCase())) {
                // CHECKSOURCE names the TYPE of the data select source.
                source = call.store.find("dataSelectSources", "TYPE", column.path("CHECKSOURCE").asText());
            }
        }
        if (source == null) {
            throw new ErpFail("字段命令不存在：" + call.text("CMDNAME"));
        }
        boolean known = false;
        // The value is known when any row of that source holds INPUTINFO under the same column
        // name.
        for (ObjectNode row : call.store.where("dataSelectRows", "TYPE", text(source, "TYPE"))) {
            known |= text(row, call.text("COLUMN")).equals(call.text("INPUTINFO"));
        }
        result.put("RETURNVALUE", known ? "0" : "1");
        // Source 客户 and input K99 give RETURNVALUE "1" with "客户[K99]不存在".
        result.put("RETURNMSG", known ? "" : text(source, "NAME") + "[" + call.text("INPUTINFO") + "]不存在");
        return result;
    }

    /**
     * The fields of the template a correction may change: its CORRECT "KEY:名称:editor mode,...".
     */
    private static Object correctConfig(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.text("BILLTEMPLATEGUID"));
        List<ObjectNode> fields = new ArrayList<>();
        // Each CORRECT entry needs three ":"-separated parts, key, name and editor mode; the other
        // columns are answered empty.
        for (String field : text(template, "CORRECT").split(",")) {
            String[] parts = field.split(":");
            fields.add(ErpStore.obj().put("FIELDKEY", parts[0]).put("FIELDNAME", parts[1]).put("FIELDTAG", parts[2])
                    .put("DECIMALPLACES", "").put("FORMAT", "").put("DATASELECTDEFINE", "").put("COMBOSSTRING", ""));
        }
        return RcpReply.table("CORRECT", fields, "FIELDKEY", "FIELDNAME", "FIELDTAG", "DECIMALPLACES", "FORMAT", "DATASELECTDEFINE",
                "COMBOSSTRING");
    }

    /**
     * Sets one correctable field of the bill: "" when done, else why not.
     */
    private static Object correct(ErpCall call) throws ErpFail {
        ObjectNode template = existingTemplate(call, call.text("BILLTEMPLATEGUID"));
        ObjectNode bill = bill(call, call.text("BILLGUID"));
        for (String field : text(template, "CORRECT").split(",")) {
            // The key matches ignoring case, but the value is stored as text under the template's
            // spelling; ZT is not consulted, so approved bills can be corrected too.
            if (field.split(":")[0].equalsIgnoreCase(call.text("CORRECTKEY"))) {
                bill.put(field.split(":")[0], call.text("CORRECTVALUE"));
                return "";
            }
        }
        return "字段[" + call.text("CORRECTKEY") + "]不能批改";
    }
}
