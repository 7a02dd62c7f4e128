/*
 * Holds the query type strings for the inventory feature. They cover device registration, bill and
 * device lookups, material queries, second counts, ledger creation, completion and configuration.
 * Each constant's value is exactly its own identifier, so the string sent to the server can be
 * found by name. Renaming a constant without changing its value would break that match.
 */
package com.welritor.erp.library.dic;

/**
 * QueryType值列表
 */
public interface QueryTypeForInventory {
    /**
     * 前端注册终端编码
     */
    String RegistInventoryDevice = "RegistInventoryDevice";

    /**
     * 物资盘点盘点接口查询云端盘点URL
     */
    String GetInventoryServerUrl = "GetInventoryServerUrl";
    /**
     * 物资盘点当前盘点单号查询
     */
    String GetInventoryBillNo = "GetInventoryBillNo";
    /**
     * 物资盘点终端编码查询
     */
    String GetInventoryDeviceCode = "GetInventoryDeviceCode";
    /**
     * 物资盘点物资列表查询
     */
    String GetInventorySpotCheckMaterielDataSelect = "GetInventorySpotCheckMaterielDataSelect";
    /**
     * 已盘点物资列表查询
     */
    String GetInventoryHistoryCount = "GetInventoryHistoryCount";
    /**
     * 物资盘点物资盘点记录查询
     */
    String GetInventoryMaterielSelectType = "GetInventoryMaterielSelectType";
    /**
     * 物资盘点物资按条码查询
     */
    String GetInventoryMaterielDataSelect = "GetInventoryMaterielDataSelect";
    /**
     *盘点物资批号查询
     */
    String InventoryDataSelectForBatchNo = "InventoryDataSelectForBatchNo";
    /**
     *盘点物资生产厂商查询
     */
    String InventoryDataSelectForUnit = "InventoryDataSelectForUnit";
    /**
     * 盘点修改时加载物资的另外条码查询
     */
    String GetInventoryAgainSPList = "GetInventoryAgainSPList";
    /**
     * 外地物资查询第二次盘点
     */
    String GetInventoryAgainSPItem = "GetInventoryAgainSPItem";
    /**
     * 外地物资查询第二次盘点更新
     */
    String UpdateInventoryAgainQuantity = "UpdateInventoryAgainQuantity";
    /**
     * 盘点物资创建盘底台账
     */
    String CreateCheckTable = "CreateCheckTable";
    /**
     * Identifier and value share this exact spelling; changing only one of them breaks the
     * name-equals-value rule the other constants keep.
     */
    String SavaChouPan ="SavaChouPan";
    /**
     * 盘点物资完成盘点
     */
    String InventoryComplete = "InventoryComplete";
    /**
     * This is a different string from InventoryComplete, so the two completion requests are told
     * apart by query type alone.
     */
    String InventorySpotCheckComplete = "InventorySpotCheckComplete";
    String CheckInventoryRight = "CheckInventoryRight";
    String GetInventoryConfig = "GetInventoryConfig";
    String GetDevices = "GetDevices";
}
