/*
 * An inventory input screen for spot checks built on InventoryInputFragment. When its activity is
 * created it asks the server for the spot-check mode and keeps the reply in checkMode, finishing
 * the activity if the call fails. Searching opens InventoryMaterielSelectActivity with that mode.
 * Its result fills the description rows and the quantity and may add a batch number and serial
 * numbers, kept in batchNo and snList. enableUploadInventoryData checks the selection, the
 * quantity and, in mode "1", the batch. tryUpdateInventoryQuantity sends them to the server and
 * resets the input on an empty reply. Both server calls carry an auth token for
 * inventoryCookieKey.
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

public class InventorySpotCheckFragment extends InventoryInputFragment {
    /**
     * Batch chosen in the selection activity; cleared on every new selection and sent as "" while
     * null.
     */
    private String batchNo;
    /**
     * Selected serial numbers joined with ";", or null when none were returned.
     */
    private String snList;

    /**
     * Mode returned by the server; "1" makes a batch required, and it is also passed to the
     * selection activity as select_materiel_type.
     */
    private String checkMode;

    @Override
    protected void tryUpdateInventoryQuantity() {
        // The progress indicator stays up until the callback hides it, whatever the outcome.
        showCheckInventoryQuantityProgress(true);
        HashMap<String, Object> param = createInventoryRequestBaseArgs();
        // Batch and serials are sent as "" when null, while the bill, unit and device values are
        // sent as they are.
        param.put("BATCHNO", batchNo == null ? "" : batchNo);
        param.put("DJBH", thisBillNo);
        param.put("FDBS", thisUnitCode);
        param.put("DEVICECODE", thisDeviceCode);
        param.put("SN", snList == null ? "" : snList);
        // The adapter's main key is the value bound in handleMaterielDescData from the selection
        // result.
        param.put("SPID", getAdapter().getMainKey());
        param.put("SPSL", getCheckQuantity());

        // The token is produced through the listener, so createToken reads FacadeToken's token for
        // this cookie key each time it is called.
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(inventoryCookieKey), "CloudInventoryFacade", "SavaChouPan", param)
                .withToken(new RCPProtocol.TokenListener() {
                    @Override
                    public String createToken() {
                        return FacadeToken.getInstance().getAuthToken(inventoryCookieKey);
                    }
                });
        Message message = new Message.MessageBuilder<>().withProtocol(protocol).withParser(new FacadeParser<>()).build();
        FacadeClient.requestFacade(getActivity(), message, new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message response) {
                showCheckInventoryQuantityProgress(false);
                // In this callback a null response means the call went through and the server's
                // reply is held in request.protocol; a non-null response carries the error in msg.
                if (response == null) {
                    ResponseProtocol protocol = (ResponseProtocol) request.protocol;
                    // An empty reply means the entry was saved: the warning is cleared and addNew
                    // runs before clear, while the current entry is still in place; any text is
                    // shown as an error and the quantity is flagged.
                    if (TextUtils.isEmpty((CharSequence) protocol.getResponse())) {
                        warningQuantityStatus(false);
                        ToastHandler.showMessage(getActivity(), "成功");
                        addNew();
                        clear();
                    } else {
                        warningQuantityStatus(true);
                        Toast.makeText(getActivity(), String.format("异常:%s", protocol.getResponse()), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    warningQuantityStatus(true);
                    Toast.makeText(getActivity(), String.format("异常:%s", response.msg), Toast.LENGTH_SHORT).show();
                }
            }
        }, new RequestAuthTokenHandler(getActivity(), inventoryCookieKey));
    }

    @Override
    protected boolean enableUploadInventoryData() {
        InventoryMaterielDescAdapter adapter = getAdapter();
        // Rejects a missing adapter, an adapter with no rows, or a selection whose main key is
        // empty.
        if (adapter == null || adapter.isEmpty() || TextUtils.isEmpty(adapter.getMainKey())) {
            Toast.makeText(getActivity(), "选择的商品不符合规则", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Zero or negative quantities are rejected, and focus returns to the quantity with its
        // text selected for retyping.
        if (getCheckQuantity() <= 0) {
            Toast.makeText(getActivity(), "盘点数量输入不符合", Toast.LENGTH_SHORT).show();
            requestFocusAndSelectAllQuantityText();
            return false;
        }
        // A batch is required only when updateMarkInfo reports mode "1".
        if (updateMarkInfo()) {
            if (TextUtils.isEmpty(batchNo)) {
                Toast.makeText(getActivity(), "未选择批号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * True only for exactly "1"; null, "" or any other value gives false.
     */
    private boolean updateMarkInfo() {
        if (TextUtils.isEmpty(checkMode)) {
            return false;
        }
        if (TextUtils.equals(checkMode, "1")) {
            return true;
        } else {
            return false;
        }
    }

    //check spot check mode
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this reply arrives, checkMode stays null, so a search started meanwhile passes a
        // null mode and no batch is required.
        submitScanInput();
    }

    @Override
    protected void searchInventoryMateriel(String mainKey) {
        // An empty query shows a toast and opens nothing.
        if (TextUtils.isEmpty(mainKey)) {
            Toast.makeText(getActivity(), "请扫描或者输入货物检索条件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), InventoryMaterielSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cookie_key", inventoryCookieKey);
        bundle.putString("TYPE", thisInventoryType);
        bundle.putInt("METHOD", thisInventoryMethod);
        bundle.putString("select_input", mainKey);
        bundle.putString("select_querytype", "GetInventorySpotCheckMaterielDataSelect");
        bundle.putString("select_materiel_type", checkMode);
        // Forwards the bill bundle from this fragment's own arguments unchanged.
        bundle.putBundle(InventoryBill.ARGUMENT_KEY_INVENTORY_BILL, getArguments().getBundle(InventoryBill.ARGUMENT_KEY_INVENTORY_BILL));
        intent.putExtras(bundle);
        // Request code 100 is the one onActivityResult matches.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void handleMaterielDescData(Bundle bundle) {
        // Six rows are added in a fixed order under their label keys; the first row's value also
        // becomes the adapter's main key.
        List<Pair<String, String>> data = new ArrayList<>();

        String mainKey = bundle.getString("货号");
        data.add(new Pair<>("货号", mainKey));
        data.add(new Pair<>("品名", bundle.getString("品名")));
        data.add(new Pair<>("规格", bundle.getString("规格")));
        data.add(new Pair<>("条码", bundle.getString("条码")));
        data.add(new Pair<>("单位", bundle.getString("单位")));
        data.add(new Pair<>("生产单位", bundle.getString("生产单位")));

        InventoryMaterielDescAdapter adapter = getAdapter();
        adapter.bindData(mainKey, data);
        adapter.notifyDataSetChanged();
        // Scrolls to the top so the first description row is in view after the refresh.
        getListView().smoothScrollToPosition(0);
    }

    private void submitScanInput() {
        needShowProgress("检测抽盘方式");
        HashMap<String, Object> param = createInventoryRequestBaseArgs();
        // DJBH is put explicitly as null, so the key is present with no value.
        param.put("DJBH", null);
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(inventoryCookieKey), "CloudInventoryFacade", "GetInventoryMaterielSelectType", param)
                .withToken(new RCPProtocol.TokenListener() {
                    @Override
                    public String createToken() {
                        return FacadeToken.getInstance().getAuthToken(inventoryCookieKey);
                    }
                });
        Message message = new Message.MessageBuilder<>().withProtocol(protocol).withParser(new FacadeParser<>()).build();


        FacadeClient.requestFacade(getActivity(), message, new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message response) {
                needHideProgress();
                if (response == null) {
                    ResponseProtocol protocol = (ResponseProtocol) request.protocol;
                    // The reply is cast to String; an empty reply leaves checkMode empty, which
                    // updateMarkInfo treats as not "1".
                    checkMode = (String) protocol.getResponse();
                } else {
                    checkMode = null;
                    Toast.makeText(getActivity(), String.format("异常:%s", response.msg), Toast.LENGTH_SHORT).show();
                    // Without a mode the screen cannot continue, so the host activity is closed.
                    getActivity().finish();
                }
            }
        }, new RequestAuthTokenHandler(getActivity(), inventoryCookieKey));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled selections are ignored; on RESULT_OK the intent and
        // its materiel_select_data bundle are dereferenced without null checks.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle selectData = data.getBundleExtra("materiel_select_data");
            // A new selection drops the batch and serials of the goods selected before.
            batchNo = null;
            snList = null;
            // The PDSL quantity string is applied before the description rows are rebuilt.
            String checkQuantity = selectData.getString("PDSL");
            updateCheckedQuantity(checkQuantity);
            handleMaterielDescData(selectData);
            handleInventoryMaterielSelected();

            if (data.hasExtra("batch_no_select_data")) {
                batchNo = data.getStringExtra("batch_no_select_data");
                // The batch row is appended after the six description rows.
                getAdapter().getData().add(new Pair<String, String>("批号", batchNo));
            }
            if (data.hasExtra("sn_select_data")) {
                Bundle sn = data.getBundleExtra("sn_select_data");
                String key = sn.getString("sn_select_data_key");
                ArrayList<String> selectedSns = sn.getStringArrayList("sn_select_data_sns");
                // The quantity becomes the number of serials; for example three serials A, B and C
                // give quantity 3 and snList "A;B;C".
                setInventoryQuantity(selectedSns.size());
                snList = StringUtils.listToString(selectedSns, ";");
                getAdapter().getData().add(new Pair<String, String>(key, snList));
            }
            InventoryMaterielDescAdapter adapter = getAdapter();
            adapter.notifyDataSetChanged();
            int count = adapter.getCount();
            // Scrolls to the last row so an appended batch or serial row is visible; with a single
            // row nothing scrolls.
            if (count > 1) {
                getListView().smoothScrollToPosition(count - 1);
            }
            // Runs after all rows, including batch and serials, have been added and the list
            // refreshed.
            warningMaterielSelected();
        }
    }
}
