/*
 * Runs inventory entry for one bill. Once its activity is created, it asks the server for the
 * bill's materiel select type and stores it in materielType; if that request fails, the activity
 * finishes. A search string opens InventoryMaterielSelectActivity with request code 100. Its
 * result resets the batch and serials, fills the description adapter, and may add a batch number
 * or a serial list that also sets the quantity. Before upload, enableUploadInventoryData checks
 * the goods, the quantity, the batch when the type is "1", and the serial count.
 * tryUpdateInventoryQuantity then sends UpdateInventoryQuantity and resets the form when the
 * server returns an empty string.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.ui.inventory.InventoryBill;
import com.welritor.erp.library.ui.inventory.InventoryMaterielDescAdapter;
import com.welritor.erp.library.ui.inventory.InventoryMaterielSelectActivity;
import com.welritor.erp.library.utils.StringUtils;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InventoryFragment extends InventoryInputFragment {

    /**
     * 物料类型,为1时需要选择批号
     */
    private String materielType;
    /**
     * 批号
     */
    private String batchNo;
    /**
     * 序列码集,分隔符为;
     */
    private String serialNumbers;

    private String snLabel;

    /**
     * 是否启用序列码录入
     */
    private boolean serialNumberEnabled = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The type request starts here, so materielType stays null, and no batch is required,
        // until its response arrives.
        submitScanInput();
    }

    @Override
    protected void tryUpdateInventoryQuantity() {
        showCheckInventoryQuantityProgress(true);
        // Adds the bill, unit, device, batch, serials, goods key and quantity to the shared base
        // arguments; BATCHNO and SN are sent as null when nothing was selected.
        HashMap<String, Object> args = createInventoryRequestBaseArgs();
        args.put("DJBH", thisBillNo);
        args.put("FDBS", thisUnitCode);
        args.put("DEVICECODE", thisDeviceCode);
        args.put("BATCHNO", batchNo);
        args.put("SN", serialNumbers);
        args.put("SPID", getAdapter().getMainKey());
        args.put("SPSL", getCheckQuantity());

        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(inventoryCookieKey), "CloudInventoryFacade",
                "UpdateInventoryQuantity", args).withToken(new RCPProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(inventoryCookieKey);
            }
        });

        Message message = new Message.MessageBuilder<String>().withProtocol(protocol).withParser(new FacadeParser<String>())
                .build();
        FacadeClient.requestFacade(getActivity(), message, new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message response) {
                showCheckInventoryQuantityProgress(false);
                // A null response is the path where the result is read from request.protocol. An
                // empty payload counts as accepted, and any text is shown as the error.
                if (response == null) {
                    ResponseProtocol protocol = (ResponseProtocol) request.protocol;
                    if (TextUtils.isEmpty((CharSequence) protocol.getResponse())) {
                        warningQuantityStatus(false);
                        ToastHandler.showMessage(getActivity(), "成功");
                        // On success the form is reset through addNew followed by clear, and the
                        // quantity warning is turned off.
                        addNew();
                        clear();
                    } else {
                        warningQuantityStatus(true);
                        Toast.makeText(getActivity(), String.format("异常:%s", protocol.getResponse()),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    warningQuantityStatus(true);
                    // A non-null response carries a message in msg, which is shown and also sets
                    // the quantity warning.
                    Toast.makeText(getActivity(), String.format("异常:%s", response.msg), Toast.LENGTH_SHORT).show();
                }
            }
        }, new RequestAuthTokenHandler(getActivity(), inventoryCookieKey));

    }

    /**
     * Checks run in order and the first failure returns false with its own toast. For example,
     * quantity 0 with valid goods fails the second check and selects the quantity text for
     * re-entry.
     */
    @Override
    protected boolean enableUploadInventoryData() {
        InventoryMaterielDescAdapter adapter = getAdapter();
        if (adapter == null || adapter.isEmpty() || TextUtils.isEmpty(adapter.getMainKey())) {
            Toast.makeText(getActivity(), "选择的商品不符合规则", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (getCheckQuantity() <= 0) {
            Toast.makeText(getActivity(), "盘点数量输入不符合", Toast.LENGTH_SHORT).show();
            requestFocusAndSelectAllQuantityText();
            return false;
        }
        // A batch is required only when updateMarkInfo is true, that is, when materielType is "1".
        if (updateMarkInfo() && TextUtils.isEmpty(batchNo)) {
            Toast.makeText(getActivity(), "未选择批号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (serialNumberEnabled) {
            if (TextUtils.isEmpty(serialNumbers)) {
                Toast.makeText(getActivity(), String.format("未选择%s", snLabel), Toast.LENGTH_SHORT).show();
                return false;
            }
            // String.split drops trailing empty parts, so "A;B;C" and "A;B;C;" both give 3
            // serials, and the quantity must then be exactly 3.
            String[] sns = serialNumbers.split(";");
            if (getCheckQuantity() != sns.length) {
                Toast.makeText(getActivity(), String.format("已启用%s录入,盘点数量必须等于录入的%s数量", snLabel), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void searchInventoryMateriel(String querystring) {
        // A null or empty query stops here with a hint instead of opening the selector.
        if (TextUtils.isEmpty(querystring)) {
            Toast.makeText(getActivity(), "请扫描或者输入货物检索条件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), InventoryMaterielSelectActivity.class);
        Bundle args = new Bundle();
        args.putString("cookie_key", inventoryCookieKey);
        args.putString("TYPE", thisInventoryType);
        args.putInt("METHOD", thisInventoryMethod);
        args.putString("select_input", querystring);
        args.putString("select_querytype", "GetInventoryMaterielDataSelect");
        args.putString("select_materiel_type", materielType);
        // The bill bundle from this fragment's own arguments is passed through; getArguments()
        // must be non-null.
        args.putBundle(InventoryBill.ARGUMENT_KEY_INVENTORY_BILL, getArguments().getBundle(InventoryBill.ARGUMENT_KEY_INVENTORY_BILL));
        intent.putExtras(args);
        // Code 100 is the only request code handled in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void handleMaterielDescData(Bundle materielDescData) {
        // Builds six label/value rows in a fixed order from the selection bundle, and passes the
        // goods number as the first argument to bindData.
        List<Pair<String, String>> data = new ArrayList<>();
        String matId = materielDescData.getString("货号");
        data.add(new Pair<String, String>("货号", matId));
        data.add(new Pair<String, String>("品名", materielDescData.getString("品名")));
        data.add(new Pair<String, String>("规格", materielDescData.getString("规格")));
        data.add(new Pair<String, String>("条码", materielDescData.getString("条码")));
        data.add(new Pair<String, String>("单位", materielDescData.getString("单位")));
        data.add(new Pair<String, String>("生产单位", materielDescData.getString("生产单位")));

        InventoryMaterielDescAdapter adapter = getAdapter();
        adapter.bindData(matId, data);
        adapter.notifyDataSetChanged();
        // Scrolls back to the first row after the rows are replaced.
        getListView().smoothScrollToPosition(0);
    }


    /**
     * Returns true only when materielType equals "1"; null, empty or any other value gives false.
     */
    private boolean updateMarkInfo() {
        if (TextUtils.isEmpty(materielType)) {
            return false;
        }
        if (TextUtils.equals(materielType, "1")) {
            return true;
        }
        return false;
    }

    private void submitScanInput() {
        // The progress stays visible until the callback calls needHideProgress.
        needShowProgress("检测盘点类型...");
        HashMap<String, Object> args = createInventoryRequestBaseArgs();
        args.put("DJBH", thisBillNo);
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(inventoryCookieKey), "CloudInventoryFacade",
                "GetInventoryMaterielSelectType", args).withToken(new RCPProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(inventoryCookieKey);
            }
        });

        Message message = new Message.MessageBuilder<String>().withProtocol(protocol).withParser(new FacadeParser<String>())
                .build();
        FacadeClient.requestFacade(getActivity(), message, new com.welritor.android.network.BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message response) {
                needHideProgress();
                if (response == null) {
                    ResponseProtocol protocol = (ResponseProtocol) request.protocol;
                    // The server's response string becomes the materiel type, which is later sent
                    // to the selector and tested by updateMarkInfo.
                    materielType = (String) protocol.getResponse();
                } else {
                    materielType = null;
                    // On failure the type is cleared and the hosting activity is closed, so entry
                    // cannot go on without a type.
                    getActivity().finish();
                }
            }
        }, new RequestAuthTokenHandler(getActivity(), inventoryCookieKey));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle selectBundle = data.getBundleExtra("materiel_select_data");
            // A new selection drops the batch and serials of the goods selected before.
            batchNo = null;
            serialNumbers = null;
            // The PDSL quantity is applied first, and the batch or serial branch below may then
            // override it.
            updateCheckedQuantity(selectBundle.getString("PDSL"));
            handleMaterielDescData(selectBundle);

            handleInventoryMaterielSelected();
            // 增加批号信息
            if (data.hasExtra("batch_no_select_data")) {
                // Picking a batch fixes the quantity at 1 and appends a "批号" row to the
                // description.
                batchNo = data.getStringExtra("batch_no_select_data");
                setInventoryQuantity(1);
                getAdapter().getData().add(new Pair<>("批号", batchNo));
            } else if (data.hasExtra("sn_select_data")) {
                // The serial bundle must hold both the label and the list; the list is
                // dereferenced directly.
                Bundle sndata = data.getBundleExtra("sn_select_data");
                String snlabel = sndata.getString("sn_select_data_key");
                ArrayList<String> sns = sndata.getStringArrayList("sn_select_data_sns");
                // The quantity is set to the number of serials, which matches the count
                // enableUploadInventoryData later compares against the ";"-separated parts.
                setInventoryQuantity(sns.size());
                serialNumbers = StringUtils.listToString(sns, ";");
                getAdapter().getData().add(new Pair<>(snlabel, serialNumbers));
            }

            InventoryMaterielDescAdapter adapter = getAdapter();
            adapter.notifyDataSetChanged();
            int count = adapter.getCount();
            // Scrolls to the last row so that a batch or serial row appended above is visible;
            // this runs only when there are at least two rows.
            if (count > 1) {
                getListView().smoothScrollToPosition(count - 1);
            }

            // 选择物料后判断是否出现异常
            warningMaterielSelected();
        }
    }
}
