/*
 * Batch-number picker for an inventory bill. It builds data-select parameters for
 * CloudInventoryFacade's InventoryDataSelectForBatchNo query from the InventoryBill in the extras
 * and hands them to the base class through initSelectFragment. When a row is chosen, it returns
 * that row's batch number with RESULT_OK, plus YPSL and BOOKQUANTITY when present.
 */
package com.welritor.erp.library.ui.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class InventoryBatchNoSelectActivity extends InventorySelectBaseActivity {

    public static final String ARGUMENT_IMPORT_BATCHNO = "ARGUMENT_IMPORT_BATCHNO";

    private InventoryBill bill;
    private String selectMaterielSwitch;
    /**
     * Set only when ARGUMENT_IMPORT_BATCHNO is exactly "1".
     */
    private boolean importBatchNo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 解析传递参数
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Extras must be present and carry the bill bundle; the bill's scope, stock, number and
        // device code feed the query.
        bill = new InventoryBill(extras.getBundle("inventory_bill_entity"));
        if (extras.containsKey("select_materiel_switch")) {
            selectMaterielSwitch = extras.getString("select_materiel_switch", "0");
        } else {
            selectMaterielSwitch = "0"; // 直接选择物料的开关
        }

        importBatchNo = false;
        // Import mode overrides the switch: with select_materiel_switch 1 and
        // ARGUMENT_IMPORT_BATCHNO 1, the query gets SELECTINPD 0 plus SELECTIMPORT 1.
        if (extras.containsKey(ARGUMENT_IMPORT_BATCHNO) && TextUtils.equals("1", extras.getString(ARGUMENT_IMPORT_BATCHNO, "0"))) {
            selectMaterielSwitch = "0";
            importBatchNo = true;
        }

        setActionBarTitle("盘点批号选择");

        Bundle dataSelectParams = new Bundle();
        // 数据选择基本参数
        dataSelectParams.putString("dataselect_name", "盘点批号选择");
        dataSelectParams.putString("dataselect_handlername", "CloudInventoryFacade");
        dataSelectParams.putString("dataselect_querytype", "InventoryDataSelectForBatchNo");
        dataSelectParams.putString("dataselect_inputinfo", extras.getString("select_input", ""));
        dataSelectParams.putString("dataselect_empty_text", "无批号数据");

        Bundle otherParams = new Bundle();
        // 查询参数
        otherParams.putString("PDFW", bill.billScopeCode);
        otherParams.putString("STOCKID", bill.billStockCode);
        otherParams.putString("DJBH", bill.billNo);
        otherParams.putString("DEVICENUMBER", bill.deviceCode);
        otherParams.putString("SELECTINPD", selectMaterielSwitch);
        if (importBatchNo) {
            otherParams.putString("SELECTIMPORT", "1");
        }

        // Called before otherParams is attached below, so anything it adds goes into the query.
        handleInventoryDataSelectOtherBundle(otherParams);

        dataSelectParams.putBundle("dataselect_other", otherParams);

        // 初始化数据选择界面
        initSelectFragment(dataSelectParams, !bill.enableImportBatchNo());
    }

    @Override
    protected boolean handleDataSelectCallback(Bundle callbackBundle) {

        boolean success = false;
        // Read from the key 批号; if that key is absent, the BATCH_NO extra is null.
        String batchno = callbackBundle.getString("批号");
        Intent intent = new Intent();
        intent.putExtra("BATCH_NO", batchno);

        // Optional fields are copied only when present, so the caller can tell a missing value
        // from an empty one.
        if (callbackBundle.containsKey("YPSL")) {
            intent.putExtra("YPSL", callbackBundle.getString("YPSL"));
        }
        if (callbackBundle.containsKey("BOOKQUANTITY")) {
            intent.putExtra("BOOKQUANTITY", callbackBundle.getString("BOOKQUANTITY"));
        }
        onReturn(Activity.RESULT_OK, intent);
        // Always reports the selection as handled once the result is returned.
        success = true;

        return success;
    }
}
