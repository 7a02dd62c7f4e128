/*
 * Shows one inventory item for a second count and sends the counted quantity back. loadData asks
 * the CloudInventoryFacade service for the item by guid, and bindTableData fills the detail list,
 * the already-checked quantity and the batch number. The check button validates the typed quantity
 * and submits it together with that batch number. The submit result flashes the quantity area
 * green or red, and on success the registered listener is told which index finished. A sliding
 * panel lists the count scope, the bill and the operator, taken through InfoAdapter from fields of
 * the base class.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.android.ui.widget.button.ProgressFabButton;
import com.welritor.erp.library.R;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.ui.UIUtils;
import com.welritor.erp.library.ui.inventory.InventoryMaterielDescAdapter;
import com.welritor.erp.library.ui.inventory.InventoryUtils;
import com.welritor.erp.library.ui.widget.SlidingUpPanelLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one item's state at a time: startIndex, guid and batchNo are replaced on each load, and
 * clear resets the views.
 */
public class InventoryAgainFragment extends InventoryBaseFragment {

    /**
     * Opaque ARGB backgrounds for the quantity container. warningQuantityStatus uses red on
     * failure and green on success, and both blink back to white.
     */
    protected static final int WARNING_RED = 0xFFFDE0DC;
    protected static final int WARN_GREEN = 0xFFD0F8CE;
    protected static final int WARN_WHITE = 0xFFFFFFFF;
    protected static final int WARN_YELLOW = 0xFFFFF59D;
    /**
     * Position of the item being shown, passed back in onInventoryAgainCompleted. It is -1 when
     * the StartIndex argument is missing, and clear sets it to 0 before loadData stores the real
     * index.
     */
    private int startIndex = -1;
    private String guid;
    /**
     * Batch number of the loaded item, sent as BATCHNO on submit. It is null when the result has
     * no BATCHNO column, and a null or empty result leaves the previous value in place.
     */
    private String batchNo;

    private ListView resultList;
    private InventoryMaterielDescAdapter descAdapter;

    private View quantityContainer;
    private EditText quantityInput;
    private TextView checkedQuantityView;
    private TextView markInfoView;
    private ProgressFabButton checkButton;

    private SlidingUpPanelLayout slidingLayout;
    private ListView infoList;

    private InfoAdapter infoAdapter;
    private InventoryAgainListener listener;
    private Handler handler;

    /**
     * Row count and row positions for InfoAdapter, filled by initRowIndexes. Until then all are 0,
     * so the info list has no rows.
     */
    private int rowCount;
    private int unitRowIndex;
    private int billRowIndex;
    private int operatorRowIndex;

    /**
     * Keeps a single listener and replaces any earlier one. Null is allowed because
     * notifyCompleted checks for it.
     */
    public void registInventoryAgainListener(InventoryAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, since they are read without a null check. A
        // missing Guid becomes an empty string.
        Bundle args = getArguments();
        startIndex = args.getInt("StartIndex", -1);
        guid = args.getString("Guid", "");
        // The adapter is made here, before any view exists, so onActivityCreated can attach it and
        // clear or bindTableData can fill it.
        descAdapter = new InventoryMaterielDescAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_inventory_again_new, container, false);
        slidingLayout = contentView.findViewById(R.id.sliding_layout);
        //设置面板高度
        slidingLayout.setPanelHeight(AndroidUtilities.dp(48));
        //滑动面板触发视图
        slidingLayout.setDragView(contentView.findViewById(R.id.inventory_info_drag));
        // Starts with only the 48 dp handle showing; dragging inventory_info_drag reveals the info
        // list.
        slidingLayout.collapsePane();
        infoList = contentView.findViewById(R.id.inventory_info_list);

        quantityContainer = contentView.findViewById(R.id.inventory_quantity_container);
        quantityInput = contentView.findViewById(R.id.inventory_concrete_quantity);
        quantityInput.setText("");
        checkedQuantityView = contentView.findViewById(R.id.inventory_checked_quantity);
        checkedQuantityView.setText("0");

        resultList = contentView.findViewById(android.R.id.list);
        // The detail list is for display only, so its rows cannot be tapped.
        resultList.setEnabled(false);
        // The popup offers step values, and addQuantity adds the chosen one to the typed quantity.
        contentView.findViewById(R.id.inventory_quantity_func).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryInputFragment.popupQuantityMenu(getActivity(), v, new InventoryInputFragment.onPopupQuantityItemListener() {
                    @Override
                    public void onItemSelected(int value) {
                        addQuantity(value);
                    }
                });
            }
        });
        checkButton = contentView.findViewById(R.id.inventory_check);
        checkButton.setIcon(R.drawable.ic_done_all_white_24dp);
        checkButton.setCircleColor(getResources().getColor(R.color.theme_primary));
        checkButton.setProgressColor(getResources().getColor(R.color.theme_primary_light));
        checkButton.setIndeterminate(true);
        checkButton.setRingWidth(0.2f);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while a submit is in flight are ignored, so the same quantity is not sent
                // twice. The submit callback turns the progress off again.
                if (!checkButton.isProgress()) {
                    if (checkQuantityInput()) {
                        submitQuantity();
                    }
                }
            }
        });
        markInfoView = contentView.findViewById(R.id.inventory_mark_info);
        return contentView;
    }

    /**
     * Adds a step to the typed quantity with BigDecimal, so decimals keep exact digits. Empty
     * input counts as zero and negative totals are clamped. For example, "2.5" plus 1 gives "3.5",
     * and "3" plus -5 gives -2, which becomes "0".
     */
    private void addQuantity(int value) {
        String text = quantityInput.getText().toString();
        BigDecimal newvalue = (TextUtils.isEmpty(text) ? BigDecimal.ZERO : new BigDecimal(text)).add(BigDecimal.valueOf(value));
        if (newvalue.signum() < 0) {
            newvalue = BigDecimal.ZERO;
        }
        quantityInput.setText(newvalue.toPlainString());
    }

    protected void showCheckInventoryQuantityProgress(boolean show) {
        checkButton.showProgress(show);
    }

    /**
     * Sends the typed quantity for the current item through UpdateInventoryAgainQuantity. It is
     * only called after checkQuantityInput has accepted the text, and SPSL carries that text
     * unchanged.
     */
    private void submitQuantity() {
        showCheckInventoryQuantityProgress(true);
        HashMap<String, Object> params = createInventoryRequestBaseArgs();
        params.put("BATCHNO", batchNo);
        params.put("DJBH", thisBillNo);
        params.put("FDBS", thisUnitCode);
        params.put("DEVICECODE", thisDeviceCode);
        params.put("SPID", descAdapter.getMainKey());
        params.put("SPSL", quantityInput.getText().toString());

        // The token is read through the listener from FacadeToken for inventoryCookieKey.
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(inventoryCookieKey), "CloudInventoryFacade", "UpdateInventoryAgainQuantity", params).withToken(new RCPProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(inventoryCookieKey);
            }
        });
        Message message = new Message.MessageBuilder().withProtocol(protocol).withParser(new FacadeParser()).build();
        FacadeClient.requestFacade(getActivity(), message, new BaseClient.Callback() {
            @Override
            public void onResult(Message req, Message resp) {
                // Progress is hidden first on every outcome, so the check button accepts clicks
                // again.
                showCheckInventoryQuantityProgress(false);
                // A null resp is treated as a finished call whose answer sits in the request's
                // protocol. There, an empty answer string means accepted and any other text is
                // shown as the error. A non-null resp carries the error in msg.
                if (resp == null) {
                    ResponseProtocol<String> response = (ResponseProtocol<String>) req.protocol;
                    String result = response.getResponse();
                    if (TextUtils.isEmpty(result)) {
                        warningQuantityStatus(false);
                        Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
                        // Only this accepted path reports completion to the listener.
                        notifyCompleted();
                    } else {
                        warningQuantityStatus(true);
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    warningQuantityStatus(true);
                    Toast.makeText(getActivity(), resp.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new RequestAuthTokenHandler(getActivity(), inventoryCookieKey));
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.onInventoryAgainCompleted(startIndex);
        }
    }

    /**
     * Checks the raw text with UIUtils.checkInputDecimal. On rejection the user is warned, and the
     * quantity field gets focus with its text selected for retyping.
     */
    private boolean checkQuantityInput() {
        boolean isLegal = UIUtils.checkInputDecimal(quantityInput.getText().toString());
        if (!isLegal) {
            Toast.makeText(getActivity(), "复盘数量输入不符合", Toast.LENGTH_SHORT).show();
            requestFocusAndSelectAllQuantityText();
        }
        return isLegal;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters are attached here, once the views from onCreateView exist.
        resultList.setAdapter(descAdapter);
        infoAdapter = new InfoAdapter(getActivity());
        infoList.setAdapter(infoAdapter);
        // This call is what makes InfoAdapter report three rows.
        initRowIndexes();
        // Only the first item loads on its own. For any other StartIndex, including the -1
        // default, the owner must call loadData.
        if (startIndex == 0) {
            loadData(startIndex, guid);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads only row 0 of the result into label and value pairs for the detail list, with the HH
     * value as the adapter key. A null or empty table leaves the key null, the pair list empty and
     * the checked quantity "0".
     */
    private void bindTableData(RCPDataTable table) {
        String key = null;
        String checkedQuantity = "0";
        List<Pair<String, String>> resultInfo = new ArrayList<Pair<String, String>>();
        if (table != null && table.RowsCount() > 0) {
            String CODE = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "HH"));
            key = CODE;
            resultInfo.add(new Pair<String, String>("货号", CODE));
            String NAME = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "PM"));
            resultInfo.add(new Pair<String, String>("品名", NAME));
            String push = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "GG"));
            resultInfo.add(new Pair<String, String>("规格", push));
            String TM = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "TM"));
            resultInfo.add(new Pair<String, String>("条码", TM));
            String PDW = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "PDW"));
            resultInfo.add(new Pair<String, String>("单位", PDW));
            String SCDW = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "SCDW"));
            resultInfo.add(new Pair<String, String>("生产单位", SCDW));
            // The batch row is added only when the column exists. Otherwise the field is cleared,
            // so the submit sends a null BATCHNO.
            if (table.ContainsColumn("BATCHNO")) {
                String batchNo = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "BATCHNO"));
                this.batchNo = batchNo;
                resultInfo.add(new Pair<String, String>("批号", batchNo));
            } else {
                batchNo = null;
            }
            // PDSL is the quantity already counted, shown next to the new input.
            checkedQuantity = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(table, 0, "PDSL"));
        }
        checkedQuantityView.setText(checkedQuantity);
        // Focus moves to the cleared quantity field so the next count can be typed at once.
        InventoryUtils.requestFocusAndClearText(quantityInput);
        descAdapter.bindData(key, resultInfo);
        descAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the item for index and guid. The views are cleared, the position label is set, and the
     * item is requested with GetInventoryAgainSPItem. The callback binds the result whether the
     * call succeeded or failed.
     */
    public void loadData(int index, String guid) {
        // clear resets startIndex and guid, so they must be assigned after it.
        clear();
        this.startIndex = index;
        this.guid = guid;
        // The label is one-based: index 0 shows 1, and index 4 shows 5.
        markInfoView.setText(String.format("第%d条", index + 1));
        needShowProgress("正在加载数据...");
        HashMap<String, Object> params = createInventoryRequestBaseArgs();
        params.put("DJBH", thisBillNo);
        params.put("FDBS", thisUnitCode);
        params.put("DEVICECODE", thisDeviceCode);
        params.put("GUID", guid);
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(inventoryCookieKey), "CloudInventoryFacade", "GetInventoryAgainSPItem", params).withToken(new RCPProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(inventoryCookieKey);
            }
        });
        Message msg = new Message.MessageBuilder().withProtocol(protocol).withParser(new FacadeParser()).build();
        FacadeClient.requestFacade(getActivity(), msg, new BaseClient.Callback() {
            @Override
            public void onResult(Message req, Message resp) {
                needHideProgress();
                RCPDataTable table = null;
                // As in submitQuantity, a null resp means the table is in the request's protocol.
                // Otherwise the message is shown and a null table is bound, which resets the
                // details to empty.
                if (resp == null) {
                    ResponseProtocol<RCPDataTable> response = (ResponseProtocol<RCPDataTable>) req.protocol;
                    table = response.getResponse();
                } else {
                    Toast.makeText(getActivity(), resp.msg, Toast.LENGTH_SHORT).show();
                }
                bindTableData(table);
            }
        }, new RequestAuthTokenHandler(getActivity(), inventoryCookieKey));
    }

    /**
     * Empties the input, shows "0" as checked and removes the details. batchNo and the position
     * label are left as they are.
     */
    protected void clear() {
        startIndex = 0;
        guid = null;
        quantityInput.setText("");
        checkedQuantityView.setText("0");
        descAdapter.bindData(null, null);
        descAdapter.notifyDataSetChanged();
    }

    /**
     * Selecting all on focus means the next keystroke replaces the rejected value.
     */
    protected void requestFocusAndSelectAllQuantityText() {
        quantityInput.setSelectAllOnFocus(true);
        AndroidUtilities.showKeyboard(quantityInput);
    }

    /**
     * Success and failure both show their colour first and then blink back to white.
     */
    protected void warningQuantityStatus(boolean warning) {
        if (warning) {
            warningView(quantityContainer, WARN_WHITE, WARNING_RED);
        } else {
            warningView(quantityContainer, WARN_WHITE, WARN_GREEN);
        }
    }

    /**
     * The Handler is made on first use with the calling thread's Looper, so every blink runs on
     * that thread.
     */
    protected void warningView(final View view, final int baseColor, final int warningColor) {
        if (handler == null) {
            handler = new Handler();
        }
        // The warning colour is shown at once, before the first delayed toggle.
        view.setBackgroundColor(warningColor);
        blinkBackground(view, baseColor, warningColor);
    }

    private void blinkBackground(final View view, final int baseColor, final int warningColor) {
        // Each run toggles the colour and reschedules itself while chainCount is 0 or 1. That
        // gives three toggles at 400, 800 and 1200 ms: warning, base, warning, base. The view
        // always ends on the base colour.
        handler.postDelayed(new Runnable() {
            // Each blink chain keeps its own colour and counter.
            private int chainColor = warningColor;
            private int chainCount = 0;

            @Override
            public void run() {
                chainColor = (chainColor == baseColor) ? warningColor : baseColor;
                view.setBackgroundColor(chainColor);
                if (chainCount <= 1) {
                    handler.postDelayed(this, 400);
                }
                chainCount++;
            }
        }, 400);
    }

    /**
     * Post-increment gives unit 0, bill 1 and operator 2, and leaves rowCount at 3. A new row
     * needs an index here and a branch in getView.
     */
    private void initRowIndexes() {
        rowCount = 0;
        unitRowIndex = rowCount++;
        billRowIndex = rowCount++;
        operatorRowIndex = rowCount++;
    }

    /**
     * Called after the server accepts a re-count, with the index of the item shown.
     */
    public interface InventoryAgainListener {

        void onInventoryAgainCompleted(int index);

    }

    /**
     * Read-only list of three label and value rows taken from the base class's current fields.
     * Every row is disabled and all rows use one cell type.
     */
    private class InfoAdapter extends BaseFragmentAdapter {

        private Context context;

        public InfoAdapter(Context context) {
            this.context = context;
        }

        /**
         * With every row disabled, the info cells do not respond to taps.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Follows rowCount, so it is 0 until initRowIndexes runs.
         */
        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only type 0 exists, so a recycled view is always a TextDetailSettingsCell and the
            // cast holds.
            int viewType = getItemViewType(i);
            if (viewType == 0) {
                if (view == null) {
                    view = new TextDetailSettingsCell(context);
                }
                TextDetailSettingsCell textCell = (TextDetailSettingsCell) view;
                // Values are read at draw time, so the rows show whatever the base fields hold
                // when the list lays out.
                if (i == unitRowIndex) {
                    textCell.setTextAndValue(thisUnitName, "盘点范围", true);
                } else if (i == billRowIndex) {
                    textCell.setTextAndValue(thisBillNo, "盘点方案", true);
                } else if (i == operatorRowIndex) {
                    textCell.setTextAndValue(
                            String.format("%s  %s", thisCurrOperatorName
                                    , thisCurrOperatorCode
                            ), "操作人员", true);
                }
            }
            return view;
        }

        /**
         * Every position maps to type 0, matching getViewTypeCount of 1.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == unitRowIndex) {
                return 0;
            } else if (i == billRowIndex) {
                return 0;
            } else if (i == operatorRowIndex) {
                return 0;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

    }

}
