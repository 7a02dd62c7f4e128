/*
 * Lets the user pick one goods row for an inventory bill from a server query, then decides how to
 * finish: return the row as is, go on to batch-number selection, or collect serial numbers first.
 * onCreate builds the query arguments from the bill and the launch extras. The base class delivers
 * the picked row to handleDataSelectCallback, which routes by the materiel type and by the row's
 * BATCHNO, ENABLESN and SNKEY fields. Child screens are started for result with request code 1 for
 * batch numbers and 0 for serial numbers, and onActivityResult turns their answers into this
 * screen's result through onReturn.
 */
package com.welritor.erp.library.ui.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welritor.erp.library.config.ResourcesConfig;

import java.util.ArrayList;

public class InventoryMaterielSelectActivity extends InventorySelectBaseActivity {

    /**
     * Launch extras: the select type, compared against the InventorySelectType codes; a switch
     * passed on to the query as SELECTINPD; and the query type, which must be non-empty.
     */
    public static final String ARGUMENTS_SELECT_MATERIEL_TYPE = "select_materiel_type";
    public static final String ARGUMENTS_SELECT_MATERIEL_SWITCH = "select_materiel_switch";
    public static final String ARGUMENTS_DATA_SELECT_QUERYTYPE = "select_querytype";

    /**
     * The picked row Bundle is set on every RESULT_OK; the batch number is set only when one was
     * chosen or the row already had one.
     */
    public static final String RESULT_MATERIEL_SELECT_DATA = "materiel_select_data";
    public static final String RESULT_BATCH_NO_SELECT_DATA = "batch_no_select_data";

    /**
     * Holds a nested Bundle carrying the two keys below: the serial-number key and the list of
     * scanned serial numbers.
     */
    public static final String RESULT_SN_SELECT_DATA = "sn_select_data";

    public static final String RESULT_SN_SELECT_DATA_KEY = "sn_select_data_key";
    public static final String RESULT_SN_SELECT_DATA_SNS = "sn_select_data_sns";

    /**
     * Rebuilt from the inventory_bill_entity extra. It supplies the query filters and the
     * batch-number import flag, and it is handed on to the batch-number screen.
     */
    private InventoryBill bill;
    private String materielType;
    /**
     * The row picked in the list. It is null until the first callback and is later extended with
     * PDSL and BOOKQUANTITY from the batch-number screen.
     */
    private Bundle selectData;
    private String snKey;
    private String materielSwitch;
    private boolean snEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getIntent().getExtras();

        Bundle billEntity = arguments.getBundle("inventory_bill_entity");
        bill = new InventoryBill(billEntity);

        materielType = arguments.getString(ARGUMENTS_SELECT_MATERIEL_TYPE, "");

        // The switch is "0" when the extra is absent and also when it holds null.
        if (arguments.containsKey(ARGUMENTS_SELECT_MATERIEL_SWITCH)) {
            materielSwitch = arguments.getString(ARGUMENTS_SELECT_MATERIEL_SWITCH, "0");
        } else {
            materielSwitch = "0";
        }

        String title = "商品选择";
        // The prefix separates a spot check from a full count, and the full title is also sent as
        // the data-select name.
        if (bill.isCheckInventory()) {
            title = "抽盘" + title;
        } else {
            title = "盘点" + title;
        }
        setActionBarTitle(title);

        Bundle extendArguments = new Bundle();
        extendArguments.putString("dataselect_name", title);
        extendArguments.putString("dataselect_handlername", "CloudInventoryFacade");
        String queryType = arguments.getString(ARGUMENTS_DATA_SELECT_QUERYTYPE, "");
        // Without a query type nothing can be listed, so the screen cancels at once and never
        // creates the fragment.
        if (TextUtils.isEmpty(queryType)) {
            onReturn(Activity.RESULT_CANCELED, null);
            return;
        } else {
            extendArguments.putString("dataselect_querytype", queryType);
        }
        extendArguments.putString("dataselect_inputinfo", arguments.getString(ARGUMENTS_SELECT_INPUT, ""));
        extendArguments.putBoolean("dataselect_need_display_columns", true);

        Bundle otherBundle = new Bundle();
        // Server-side filter values taken from the bill; handleInventoryDataSelectOtherBundle then
        // adds PDBILLTYPE and PDFORM when they apply.
        otherBundle.putString("DJBH", bill.billNo);
        otherBundle.putString("PDFW", bill.billScopeCode);
        otherBundle.putString("STOCKID", bill.billStockCode);
        otherBundle.putString("DEVICENUMBER", bill.deviceCode);
        otherBundle.putString("SHOWBOOKQUANTITY", bill.showBookQuantity);

        otherBundle.putString("MATERIELSELECTTYPE", materielType);
        otherBundle.putString("SELECTINPD", materielSwitch);
        handleInventoryDataSelectOtherBundle(otherBundle);

        extendArguments.putBundle("dataselect_other", otherBundle);

        initSelectFragment(extendArguments);
        // Passing true keeps the batch-number header and the add cell hidden when the screen
        // opens.
        updateBatchNoHeader(true);
    }

    @Override
    protected void onInputActionPressed() {
        // Pressing the add-batch-number cell opens the batch-number screen in import mode.
        startBatchNoImport();
    }

    @Override
    protected boolean handleDataSelectCallback(Bundle bundle) {
        // Reset on each pick so that one row's serial setting does not carry over to the next.
        snEnabled = false;
        selectData = bundle;
        if (selectData == null || selectData.size() <= 0) {
            onReturn(Activity.RESULT_CANCELED, null);
            return true;
        }
        if (connectBluetooth()) {
            startBatchNoSelect();
            return true;
        }

        // Reached only after the batch-number path was refused, so a type "3" row has no BATCHNO
        // at this point.
        if (startSystemScanner()) {
            if (selectData.containsKey("ENABLESN")) {
                snEnabled = TextUtils.equals("1", selectData.getString("ENABLESN", "0"));
                if (snEnabled) {
                    snKey = selectData.getString("SNKEY", "");
                    if (!TextUtils.isEmpty(snKey)) {
                        String minSn = selectData.getString("SNMIN", "0");
                        String maxSn = selectData.getString("SNMAX", "0");
                        // Empty or unparsable limits fall back to 0. For example, SNMIN "6" gives
                        // 6, while "six", "" or a missing key gives 0. Both values go to the scan
                        // screen as the minimum and maximum lengths.
                        int min = 0;
                        int max = 0;
                        if (!TextUtils.isEmpty(minSn)) {
                            try {
                                min = Integer.parseInt(minSn);
                            } catch (NumberFormatException ignored) {
                                min = 0;
                            }
                        }
                        if (!TextUtils.isEmpty(maxSn)) {
                            try {
                                max = Integer.parseInt(maxSn);
                            } catch (NumberFormatException ignored) {
                                max = 0;
                            }
                        }
                        // The SN key is used both as the key and as the display name on the scan
                        // screen.
                        startSnScan(snKey, snKey, min, max);
                    }
                } else {
                    startBatchNoSelect();
                }
            } else {
                returnSelectData();
            }
        } else {
            returnSelectData();
        }
        return true;
    }

    /**
     * True when the row should go on to batch numbers: always for type "1", and for type "3" only
     * when the row already carries a non-empty BATCHNO.
     */
    private boolean connectBluetooth() {
        if (!TextUtils.isEmpty(materielType)) {
            if (TextUtils.equals(materielType, InventorySelectType.TYPE_ERP_BATCHNO_SELECT)) {
                return true;
            } else if (TextUtils.equals(materielType, InventorySelectType.TYPE_PHONE_ERP_SELECT)) {
                return stopSystemScanner();
            }
        }
        return false;
    }

    /**
     * True when the picked row has a non-empty BATCHNO value.
     */
    private boolean stopSystemScanner() {
        if (selectData.containsKey("BATCHNO") && !TextUtils.isEmpty(selectData.getString("BATCHNO"))) {
            return true;
        }
        return false;
    }

    /**
     * True only for type "3".
     */
    private boolean startSystemScanner() {
        if (!TextUtils.isEmpty(materielType)) {
            if (TextUtils.equals(materielType, InventorySelectType.TYPE_PHONE_ERP_SELECT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For types "1" and "3", a row that already has a BATCHNO returns at once with it. Otherwise
     * the batch-number screen opens with request code 1, filtered by the row's 货号. Other types
     * return the row unchanged.
     */
    private void startBatchNoSelect() {
        if (TextUtils.equals(materielType, InventorySelectType.TYPE_ERP_BATCHNO_SELECT)
                || TextUtils.equals(materielType, InventorySelectType.TYPE_PHONE_ERP_SELECT)) {
            if (stopSystemScanner()) {
                handleScanData(selectData.getString("BATCHNO"));
            } else {
                Intent intent = new Intent(this, InventoryBatchNoSelectActivity.class);
                Bundle arguments = new Bundle();
                arguments.putString(ARGUMENT_COOKIE_KEY, cookieKey);
                arguments.putBundle("inventory_bill_entity", bill.toBundle());
                arguments.putString(ARGUMENTS_SELECT_INPUT, selectData.getString("货号", ""));
                arguments.putString(ARGUMENTS_SELECT_MATERIEL_SWITCH, materielSwitch);
                intent.putExtras(arguments);
                startActivityForResult(intent, 1);
            }
        } else {
            returnSelectData();
        }
    }

    /**
     * Same routing as startBatchNoSelect, but it marks the batch-number screen with
     * ARGUMENT_IMPORT_BATCHNO "1". For any other type the press does nothing.
     */
    private void startBatchNoImport() {
        if (TextUtils.equals(materielType, InventorySelectType.TYPE_ERP_BATCHNO_SELECT)
                || TextUtils.equals(materielType, InventorySelectType.TYPE_PHONE_ERP_SELECT)) {
            if (stopSystemScanner()) {
                handleScanData(selectData.getString("BATCHNO"));
            } else {
                Intent intent = new Intent(this, InventoryBatchNoSelectActivity.class);
                Bundle arguments = new Bundle();
                arguments.putString("ARGUMENT_IMPORT_BATCHNO", "1");
                arguments.putString(ARGUMENT_COOKIE_KEY, cookieKey);
                arguments.putBundle("inventory_bill_entity", bill.toBundle());
                arguments.putString(ARGUMENTS_SELECT_INPUT, selectData.getString("货号", ""));
                arguments.putString(ARGUMENTS_SELECT_MATERIEL_SWITCH, materielSwitch);
                intent.putExtras(arguments);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * A row whose SNDATA is non-empty returns that single value as the list and skips the scan
     * screen. Otherwise SNScanActivity opens with request code 0.
     */
    private void startSnScan(String key, String snName, int minSN, int maxSN) {
        if (selectData.containsKey("SNDATA")) {
            String snData = selectData.getString("SNDATA", "");
            if (!TextUtils.isEmpty(snData)) {
                ArrayList<String> sns = new ArrayList<>();
                sns.add(snData);
                returnWithSnData(key, sns);
                return;
            }
        }
        Intent intent = new Intent(this, SNScanActivity.class);
        intent.putExtra("sn_name", snName);
        intent.putExtra("sn_key", key);
        intent.putExtra("min_length", minSN);
        intent.putExtra("max_length", maxSN);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the serial scan and code 1 is the batch-number screen. A cancelled serial scan
        // leaves this screen open. A cancelled batch-number pick shows the header and the add cell
        // again when import is enabled.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                handleSnResult(data);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                handleBatchNoResult(data);
            } else {
                updateBatchNoHeader(false);
            }
        }
    }

    /**
     * A non-empty BATCH_NO finishes the screen with it, after copying YPSL into the row as PDSL
     * and BOOKQUANTITY under its own name. A missing intent or an empty batch number shows the
     * header instead.
     */
    private void handleBatchNoResult(Intent data) {
        if (data != null) {
            String batchNo = data.getStringExtra("BATCH_NO");
            if (!TextUtils.isEmpty(batchNo)) {
                updateBatchNoHeader(true);
                if (data.hasExtra("YPSL")) {
                    String ypsl = data.getStringExtra("YPSL");
                    selectData.putString("PDSL", ypsl);
                }
                if (data.hasExtra("BOOKQUANTITY")) {
                    String bookQuantity = data.getStringExtra("BOOKQUANTITY");
                    selectData.putString("BOOKQUANTITY", bookQuantity);
                }
                handleScanData(batchNo);
            } else {
                updateBatchNoHeader(false);
            }
        } else {
            updateBatchNoHeader(false);
        }
    }

    /**
     * Only bills with import enabled use the header. On failure it shows the row's 货号 and 品名
     * together with the add cell; on success both are hidden. For other bills both stay hidden.
     */
    private void updateBatchNoHeader(boolean success) {
        if (isImportBatchNoEnabled()) {
            inputExtendHeader.setVisibility(success ? View.GONE : View.VISIBLE);
            inputExtendHeader.setTextColor(ResourcesConfig.textPrimary);
            // selectData is still null during onCreate, so the header text starts out empty.
            if (selectData != null && selectData.size() > 0) {
                inputExtendHeader.setText(String.format("%s %s",
                        selectData.getString("货号", ""),
                        selectData.getString("品名", "")));
            } else {
                inputExtendHeader.setText("");
            }
            inputExtendCell.setVisibility(success ? View.GONE : View.VISIBLE);
            inputExtendCell.setTextAndValue("方案中没有对应的批号？", "增批号", true);
        } else {
            inputExtendHeader.setText("");
            inputExtendHeader.setVisibility(View.GONE);
            inputExtendCell.setVisibility(View.GONE);
        }
    }

    private boolean isImportBatchNoEnabled() {
        return bill.enableImportBatchNo();
    }

    /**
     * Returns only the picked row, with no batch or serial data.
     */
    private void returnSelectData() {
        Intent data = new Intent();
        data.putExtra(RESULT_MATERIEL_SELECT_DATA, selectData);
        onReturn(Activity.RESULT_OK, data);
    }

    private void handleScanData(String batchNo) {
        Intent data = new Intent();
        data.putExtra(RESULT_MATERIEL_SELECT_DATA, selectData);
        data.putExtra(RESULT_BATCH_NO_SELECT_DATA, batchNo);
        onReturn(Activity.RESULT_OK, data);
    }

    private void returnWithSnData(String snKey, ArrayList<String> sns) {
        // An empty list returns nothing, and the screen stays open.
        if (sns.size() > 0) {
            Intent data = new Intent();
            data.putExtra(RESULT_MATERIEL_SELECT_DATA, selectData);
            Bundle arguments = new Bundle();
            arguments.putString(RESULT_SN_SELECT_DATA_KEY, snKey);
            arguments.putStringArrayList(RESULT_SN_SELECT_DATA_SNS, sns);
            data.putExtra(RESULT_SN_SELECT_DATA, arguments);
            onReturn(Activity.RESULT_OK, data);
        }
    }

    private void handleSnResult(Intent data) {
        // A null intent leaves the screen open without a result.
        if (data == null) {
            return;
        }
        String snKey = data.getStringExtra("sn_key");
        ArrayList<String> sns = data.getStringArrayListExtra("sn_data");
        returnWithSnData(snKey, sns);
    }
}
