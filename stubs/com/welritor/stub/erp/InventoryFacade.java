/*
 * Stand-in for the ERP server's stock-taking facade (not available): CloudInventoryFacade of the ERP
 * library's inventory screens, with the data of seed-inventory.json (per organisation: the counting
 * scopes, the open plans of each scope, goods and their batches, the operators' inventory rights and
 * the facade's configuration) and what the screens send (registered counting devices, counted
 * quantities, completed plans); recount and spot-check are in InventoryChecks. Every call needs the ERP
 * session (call.session()); the facade answers on the ERP facade and on the organisation's inventory server
 * (its configuration's SERVER "path|@account set", served here as <path>/<device entry>), so only devices
 * the gate authorised reach it.
 * - GetInventoryServerUrl ("<url>|@<account set>", "" when the seed names no server),
 *   GetInventoryConfig ("<bill type>[<menu codes>]"), GetInventoryDeviceCode /
 *   RegistInventoryDevice (device id -> counting device code), CheckInventoryRight(command) ("true"/"false"),
 *   GetInventoryBillNo {MENU, FDBS} (the scope's open plan), GetInventoryMaterielSelectType {DJBH};
 * - pickers {PAGE, INPUTINFO, ...} -> a page of rows with HASNEXTPAGE: InventoryDataSelectForUnit (scopes),
 *   InventoryBillNoSelect (open plans), GetInventoryMaterielDataSelect (the plan's goods with the quantity
 *   counted so far, PDSL, and whether they are counted by serial number, ENABLESN, SNKEY, SNMIN, SNMAX),
 *   InventoryDataSelectForBatchNo (the goods' batches);
 * - UpdateInventoryQuantity {DJBH, FDBS, DEVICECODE, BATCHNO, SN, SPID, SPSL} (serial numbers ';'-joined,
 *   each one of the goods' known serials, the batch one of the goods' batches) and InventoryComplete
 *   {DJBH, FDBS}: "" when done, else the reason.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.rcp.DataTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welritor.stub.erp.ErpStore.text;

class InventoryFacade {
    private static final int PAGE_SIZE = 20;

    private InventoryFacade() {
    }

    static void register(ErpServer server) {
        String facade = "CloudInventoryFacade";
        server.rcp(facade, "GetInventoryServerUrl", call -> {
            call.session();
            for (ObjectNode config : org(call, "inventoryConfigs")) {
                String[] named = text(config, "SERVER").split("\\|@");
                return named.length < 2 ? "" : call.base() + "/" + named[0] + call.facade.substring(call.facade.indexOf('/')) + "|@" + named[1];
            }
            return "";
        });
        server.rcp(facade, "GetInventoryConfig", call -> {
            for (ObjectNode config : org(call, "inventoryConfigs")) {
                return text(config, "BILLTYPE") + "[" + text(config, "MENUS") + "]";
            }
            return "";
        });
        server.rcp(facade, "GetInventoryDeviceCode", call -> text(device(call), "CODE"));
        server.rcp(facade, "RegistInventoryDevice", InventoryFacade::registerDevice);
        server.rcp(facade, "CheckInventoryRight", call -> {
            String operator = text(call.session(), "OPERATORCODE");
            for (ObjectNode right : org(call, "inventoryRights")) {
                if (text(right, "OPERATORCODE").equals(operator)) {
                    return String.valueOf(Arrays.asList(text(right, "COMMANDS").split(",")).contains(call.argText()));
                }
            }
            return "false";
        });
        server.rcp(facade, "GetInventoryBillNo", call -> {
            ObjectNode plan = openPlan(call, "SCOPE", call.text("FDBS"));
            return plan == null ? "" : text(plan, "BILLNO");
        });
        server.rcp(facade, "GetInventoryMaterielSelectType", call -> call.text("DJBH").isEmpty() ? text(org(call, "inventoryConfigs").get(0), "SPOTCHECKTYPE") : text(plan(call), "MATERIELTYPE"));
        server.rcp(facade, "InventoryDataSelectForUnit", call -> page(call, scopes(call), "范围编号", "范围名称"));
        server.rcp(facade, "InventoryBillNoSelect", InventoryFacade::plans);
        server.rcp(facade, "GetInventoryMaterielDataSelect", call -> goods(call, "inventoryCounts"));
        server.rcp(facade, "InventoryDataSelectForBatchNo", InventoryFacade::batches);
        server.rcp(facade, "UpdateInventoryQuantity", call -> count(call, "inventoryCounts"));
        InventoryChecks.register(server);
        server.rcp(facade, "InventoryComplete", call -> {
            ObjectNode plan = plan(call);
            if (!"0".equals(text(plan, "STATE"))) {
                return "盘点方案已完成：" + text(plan, "BILLNO");
            }
            plan.put("STATE", "1");
            plan.put("COMPLETED", ErpStore.now());
            return "";
        });
    }

    /**
     * The rows of a table that belong to the session's organisation.
     */
    static List<ObjectNode> org(ErpCall call, String table) throws ErpFail {
        return call.store.where(table, "ORGGUID", text(call.session(), "ORGGUID"));
    }

    private static ObjectNode device(ErpCall call) throws ErpFail {
        for (ObjectNode device : org(call, "inventoryDevices")) {
            if (text(device, "DEVICEID").equals(call.argText())) {
                return device;
            }
        }
        return null;
    }

    /**
     * The device's counting code: a new one on first activation, the same one again after.
     */
    private static Object registerDevice(ErpCall call) throws ErpFail {
        if (call.argText().isEmpty()) {
            throw new ErpFail("设备标识为空");
        }
        ObjectNode device = device(call);
        if (device == null) {
            device = call.store.add("inventoryDevices", ErpStore.obj());
            device.put("ORGGUID", text(call.session(), "ORGGUID"));
            device.put("DEVICEID", call.argText());
            device.put("CODE", String.format("PDJ%03d", org(call, "inventoryDevices").size()));
        }
        device.put("REGISTERED", ErpStore.now());
        return text(device, "CODE");
    }

    private static ObjectNode openPlan(ErpCall call, String field, String value) throws ErpFail {
        for (ObjectNode plan : org(call, "inventoryPlans")) {
            if (text(plan, field).equals(value) && "0".equals(text(plan, "STATE"))) {
                return plan;
            }
        }
        return null;
    }

    /**
     * The plan DJBH names, or the refusal "no such plan".
     */
    static ObjectNode plan(ErpCall call) throws ErpFail {
        for (ObjectNode plan : org(call, "inventoryPlans")) {
            if (text(plan, "BILLNO").equals(call.text("DJBH"))) {
                return plan;
            }
        }
        throw new ErpFail("盘点方案不存在：" + call.text("DJBH"));
    }

    private static boolean matches(ErpCall call, ObjectNode row, String... fields) {
        String input = call.text("INPUTINFO").trim().toLowerCase();
        for (String field : fields) {
            if (text(row, field).toLowerCase().contains(input)) {
                return true;
            }
        }
        return false;
    }

    private static List<ObjectNode> scopes(ErpCall call) throws ErpFail {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode scope : org(call, "inventoryScopes")) {
            if (matches(call, scope, "CODE", "NAME")) {
                ObjectNode row = ErpStore.obj();
                row.put("范围编号", text(scope, "CODE"));
                row.put("范围名称", text(scope, "NAME"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static Object plans(ErpCall call) throws ErpFail {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode plan : org(call, "inventoryPlans")) {
            if ("0".equals(text(plan, "STATE")) && matches(call, plan, "BILLNO", "NAME")) {
                ObjectNode scope = call.store.find("inventoryScopes", "CODE", text(plan, "SCOPE"));
                ObjectNode row = ErpStore.obj();
                row.put("方案编号", text(plan, "BILLNO"));
                row.put("方案名称", text(plan, "NAME"));
                row.put("范围编号", text(plan, "SCOPE"));
                row.put("范围名称", text(scope, "NAME"));
                rows.add(row);
            }
        }
        return page(call, rows, "方案编号", "方案名称", "范围编号", "范围名称");
    }

    /**
     * The plan's goods matching the input (number, name or bar code) with the quantity counted so
     * far in this plan (PDSL).
     */
    static Object goods(ErpCall call, String counts) throws ErpFail {
        ObjectNode plan = plan(call);
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode goods : org(call, "inventoryGoods")) {
            if (matches(call, goods, "ID", "NAME", "BARCODE")) {
                ObjectNode row = ErpStore.obj();
                row.put("货号", text(goods, "ID"));
                row.put("品名", text(goods, "NAME"));
                row.put("规格", text(goods, "SPEC"));
                row.put("条码", text(goods, "BARCODE"));
                row.put("单位", text(goods, "UNIT"));
                row.put("生产单位", text(goods, "MAKER"));
                row.put("PDSL", counted(call, counts, text(plan, "BILLNO"), text(goods, "ID"), null).toPlainString());
                serials(call, goods, row);
                rows.add(row);
            }
        }
        return page(call, rows, "货号", "品名", "规格", "条码", "单位", "生产单位", "PDSL", "ENABLESN", "SNKEY", "SNMIN", "SNMAX");
    }

    /**
     * Whether the goods are counted by serial number (ENABLESN "1" when it has known serials, else "0"), under
     * which label (SNKEY) and the shortest and longest of its serials' lengths (SNMIN, SNMAX).
     */
    private static void serials(ErpCall call, ObjectNode goods, ObjectNode row) throws ErpFail {
        int min = 0;
        int max = 0;
        for (ObjectNode serial : org(call, "inventorySerials")) {
            if (text(serial, "GOODSID").equals(text(goods, "ID"))) {
                min = min == 0 ? text(serial, "SN").length() : Math.min(min, text(serial, "SN").length());
                max = Math.max(max, text(serial, "SN").length());
            }
        }
        row.put("ENABLESN", max > 0 ? "1" : "0");
        row.put("SNKEY", "序列号");
        row.put("SNMIN", String.valueOf(min));
        row.put("SNMAX", String.valueOf(max));
    }

    private static Object batches(ErpCall call) throws ErpFail {
        String billNo = text(plan(call), "BILLNO");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode batch : org(call, "inventoryBatches")) {
            if (text(batch, "GOODSID").equals(call.text("INPUTINFO"))) {
                ObjectNode row = ErpStore.obj();
                row.put("批号", text(batch, "BATCHNO"));
                row.put("有效期", text(batch, "EXPIRY"));
                row.put("BOOKQUANTITY", text(batch, "BOOKQUANTITY"));
                row.put("已盘数量", counted(call, "inventoryCounts", billNo, text(batch, "GOODSID"), text(batch, "BATCHNO")).toPlainString());
                rows.add(row);
            }
        }
        return page(call, rows, "批号", "有效期", "BOOKQUANTITY", "已盘数量");
    }

    /**
     * The sum counted in the plan for the goods (and batch, when given), from the counts table given
     * (inventoryCounts, inventoryAgainCounts or inventorySpotChecks).
     */
    static BigDecimal counted(ErpCall call, String counts, String billNo, String goodsId, String batchNo) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ObjectNode count : call.store.where(counts, "BILLNO", billNo)) {
            if (text(count, "GOODSID").equals(goodsId) && (batchNo == null || text(count, "BATCHNO").equals(batchNo))) {
                sum = sum.add(new BigDecimal(text(count, "QUANTITY")));
            }
        }
        return sum;
    }

    /**
     * Stores one counted quantity in the counts table; "" when stored, else the reason it was not.
     */
    static Object count(ErpCall call, String counts) throws ErpFail {
        ObjectNode plan = plan(call);
        ObjectNode goods = null;
        for (ObjectNode candidate : org(call, "inventoryGoods")) {
            if (text(candidate, "ID").equals(call.text("SPID"))) {
                goods = candidate;
            }
        }
        BigDecimal quantity;
        try {
            quantity = new BigDecimal(call.text("SPSL").trim());
        } catch (NumberFormatException e) {
            quantity = BigDecimal.ZERO;
        }
        if (!"0".equals(text(plan, "STATE"))) {
            return "盘点方案已完成：" + text(plan, "BILLNO");
        } else if (!text(plan, "SCOPE").equals(call.text("FDBS"))) {
            return "盘点范围与方案不符";
        } else if (goods == null) {
            return "商品不存在：" + call.text("SPID");
        } else if (quantity.signum() <= 0) {
            return "盘点数量必须大于0";
        } else if ("1".equals(text(plan, "MATERIELTYPE")) && call.text("BATCHNO").isEmpty()) {
            return "未选择批号";
        } else if (!call.text("BATCHNO").isEmpty() && call.store.where("inventoryBatches", "BATCHNO", call.text("BATCHNO")).stream()
                .noneMatch(batch -> text(batch, "GOODSID").equals(call.text("SPID")))) {
            return "批号不属于该商品：" + call.text("BATCHNO");
        }
        for (String sn : call.text("SN").isEmpty() ? new String[0] : call.text("SN").split(";")) {
            boolean known = false;
            for (ObjectNode serial : call.store.where("inventorySerials", "SN", sn)) {
                known |= text(serial, "GOODSID").equals(text(goods, "ID"));
            }
            if (!known) {
                return "序列号不属于该商品：" + sn;
            }
        }
        ObjectNode count = call.store.add(counts, ErpStore.obj());
        count.put("BILLNO", text(plan, "BILLNO"));
        count.put("SCOPE", call.text("FDBS"));
        count.put("DEVICECODE", call.text("DEVICECODE"));
        count.put("GOODSID", text(goods, "ID"));
        count.put("BATCHNO", call.text("BATCHNO"));
        count.put("SN", call.text("SN"));
        count.put("QUANTITY", quantity.toPlainString());
        count.put("OPERATORCODE", text(call.session(), "OPERATORCODE"));
        count.put("TIME", ErpStore.now());
        return "";
    }

    /**
     * One page (PAGE, from 1) of the rows as a table with these columns, HASNEXTPAGE "1" when more follow.
     */
    static DataTable page(ErpCall call, List<ObjectNode> rows, String... columns) {
        int page = Math.max(1, call.number("PAGE", 1));
        int first = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        int end = Math.min(rows.size(), first + PAGE_SIZE);
        DataTable table = RcpReply.table("DATASELECT", rows.subList(first, end), columns);
        table.extendedProperties.put("HASNEXTPAGE", end < rows.size() ? "1" : "0");
        return table;
    }
}
