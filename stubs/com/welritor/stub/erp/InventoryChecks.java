/*
 * Stand-in for the ERP server's stock-taking facade (not available), its recount and spot-check part:
 * CloudInventoryFacade calls of the inventory menu's 复盘表, 复盘, 抽盘 and 抽盘完成 screens, on the
 * plans, goods, batches and counts of InventoryFacade (seed-inventory.json; goods carry their
 * category TYPE 0-7 in the order of the recount table's type boxes and their retail PRICE).
 * - GetDevices: the organisation's counting devices (CODE);
 * - CreateCheckTable {DJBH, FDBS, DEVICES, SYSL, LSSYSL, CONDITION, TYPES}: the plan's recount table, one
 *   item per batch of goods of the chosen types whose count on the chosen devices differs from the book
 *   quantity by more than SYSL (quantity) or (CONDITION 0) / and (1) more than LSSYSL (retail amount);
 * - GetInventoryAgainSPList {DJBH}: the items' GUIDs; GetInventoryAgainSPItem {GUID}: the item's goods
 *   and batch with the quantity recounted so far (PDSL); UpdateInventoryAgainQuantity (as
 *   UpdateInventoryQuantity) stores a recount of an item of the table;
 * - GetInventorySpotCheckMaterielDataSelect (goods with the quantity spot-checked so far), SavaChouPan
 *   (as UpdateInventoryQuantity) and InventorySpotCheckComplete {DJBH, FDBS}: "" when done, else the reason.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welritor.stub.erp.ErpStore.text;

class InventoryChecks {

    private InventoryChecks() {
    }

    static void register(ErpServer server) {
        String facade = "CloudInventoryFacade";
        server.rcp(facade, "GetDevices", call -> RcpReply.table("DEVICES", InventoryFacade.org(call, "inventoryDevices"), "CODE"));
        server.rcp(facade, "CreateCheckTable", InventoryChecks::createTable);
        server.rcp(facade, "GetInventoryAgainSPList", call -> RcpReply.table("ITEMS", items(call, InventoryFacade.plan(call)), "GUID"));
        server.rcp(facade, "GetInventoryAgainSPItem", InventoryChecks::item);
        server.rcp(facade, "UpdateInventoryAgainQuantity", call -> {
            for (ObjectNode item : items(call, InventoryFacade.plan(call))) {
                if (text(item, "GOODSID").equals(call.text("SPID")) && text(item, "BATCHNO").equals(call.text("BATCHNO"))) {
                    return InventoryFacade.count(call, "inventoryAgainCounts");
                }
            }
            return "商品不在复盘表中：" + call.text("SPID");
        });
        server.rcp(facade, "GetInventorySpotCheckMaterielDataSelect", call -> InventoryFacade.goods(call, "inventorySpotChecks"));
        server.rcp(facade, "SavaChouPan", call -> {
            ObjectNode plan = InventoryFacade.plan(call);
            return plan.has("SPOTCHECKED") ? "抽盘已完成：" + text(plan, "BILLNO") : InventoryFacade.count(call, "inventorySpotChecks");
        });
        server.rcp(facade, "InventorySpotCheckComplete", call -> {
            ObjectNode plan = InventoryFacade.plan(call);
            if (plan.has("SPOTCHECKED")) {
                return "抽盘已完成：" + text(plan, "BILLNO");
            } else if (!text(plan, "SCOPE").equals(call.text("FDBS"))) {
                return "盘点范围与方案不符";
            } else if (call.store.where("inventorySpotChecks", "BILLNO", text(plan, "BILLNO")).isEmpty()) {
                return "未抽盘任何商品";
            }
            plan.put("SPOTCHECKED", ErpStore.now());
            return "";
        });
    }

    private static List<ObjectNode> items(ErpCall call, ObjectNode plan) {
        return call.store.where("inventoryAgainItems", "BILLNO", text(plan, "BILLNO"));
    }

    private static Object createTable(ErpCall call) throws ErpFail {
        ObjectNode plan = InventoryFacade.plan(call);
        BigDecimal quantityLimit;
        BigDecimal amountLimit;
        try {
            quantityLimit = new BigDecimal(call.text("SYSL").trim());
            amountLimit = new BigDecimal(call.text("LSSYSL").trim());
        } catch (NumberFormatException e) {
            return "损益数值错误";
        }
        List<String> devices = Arrays.asList(call.text("DEVICES").split(","));
        List<String> types = Arrays.asList(call.text("TYPES").split(","));
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode batch : InventoryFacade.org(call, "inventoryBatches")) {
            ObjectNode goods = call.store.find("inventoryGoods", "ID", text(batch, "GOODSID"));
            int type = Integer.parseInt(text(goods, "TYPE"));
            if (type >= types.size() || !"1".equals(types.get(type))) {
                continue;
            }
            BigDecimal counted = BigDecimal.ZERO;
            for (ObjectNode count : call.store.where("inventoryCounts", "BILLNO", text(plan, "BILLNO"))) {
                if (devices.contains(text(count, "DEVICECODE")) && text(count, "GOODSID").equals(text(goods, "ID"))
                        && text(count, "BATCHNO").equals(text(batch, "BATCHNO"))) {
                    counted = counted.add(new BigDecimal(text(count, "QUANTITY")));
                }
            }
            BigDecimal difference = counted.subtract(new BigDecimal(text(batch, "BOOKQUANTITY"))).abs();
            boolean overQuantity = difference.compareTo(quantityLimit) > 0;
            boolean overAmount = difference.multiply(new BigDecimal(text(goods, "PRICE"))).compareTo(amountLimit) > 0;
            if (call.number("CONDITION", 0) == 1 ? overQuantity && overAmount : overQuantity || overAmount) {
                ObjectNode item = ErpStore.obj();
                item.put("GUID", call.store.newId("FP"));
                item.put("BILLNO", text(plan, "BILLNO"));
                item.put("GOODSID", text(goods, "ID"));
                item.put("BATCHNO", text(batch, "BATCHNO"));
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return "没有符合条件的复盘商品";
        }
        call.store.rows("inventoryAgainItems").removeAll(items(call, plan));
        for (ObjectNode item : items) {
            call.store.add("inventoryAgainItems", item);
        }
        return "";
    }

    private static Object item(ErpCall call) throws ErpFail {
        ObjectNode item = call.store.find("inventoryAgainItems", "GUID", call.text("GUID"));
        if (item == null) {
            throw new ErpFail("复盘项目不存在：" + call.text("GUID"));
        }
        ObjectNode goods = call.store.find("inventoryGoods", "ID", text(item, "GOODSID"));
        ObjectNode row = ErpStore.obj();
        row.put("HH", text(goods, "ID"));
        row.put("PM", text(goods, "NAME"));
        row.put("GG", text(goods, "SPEC"));
        row.put("TM", text(goods, "BARCODE"));
        row.put("PDW", text(goods, "UNIT"));
        row.put("SCDW", text(goods, "MAKER"));
        row.put("BATCHNO", text(item, "BATCHNO"));
        row.put("PDSL", InventoryFacade.counted(call, "inventoryAgainCounts", text(item, "BILLNO"), text(goods, "ID"), text(item, "BATCHNO")).toPlainString());
        return RcpReply.table("ITEM", List.of(row));
    }
}
