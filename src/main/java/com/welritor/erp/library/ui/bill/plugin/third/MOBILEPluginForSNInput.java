/*
 * Provides a plugin page where the user enters values for two configured columns (plugin config
 * keys HHCOL and SNCOL), collects the entered rows in a data table, and passes them back to the
 * bill. The data table's layout is fetched from the CloudBaseFacade service the first time the
 * page is shown. `onShow` calls `loadConfig`, whose success path calls `bindDataTable`; that
 * builds the workshop's input items, fills the group and refreshes the adapter. The adapter shows
 * the workshop's input section first and the group's list of entered rows after it. An entry made
 * while `autoInsert` is set is added as a row once the workshop finishes updating values.
 * `onNextPressed` confirms the rows and submits them through `pluginBridge.updateBodyData`.
 */
package com.welritor.erp.library.ui.bill.plugin.third;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.bill.edit.BillEditHelper;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.bill.edit.INodeQuoteObserver;
import com.welritor.erp.library.ui.bill.plugin.BillEditPluginPageDelegate;
import com.welritor.erp.library.ui.bill.plugin.BillPlugin;
import com.welritor.erp.library.ui.bill.plugin.ERPPluginWorkshop;
import com.welritor.erp.library.ui.bill.plugin.PluginBridge;
import com.welritor.erp.library.ui.bill.plugin.PluginCardInputItem;
import com.welritor.erp.library.ui.bill.plugin.PluginInputAdapter;
import com.welritor.erp.library.ui.bill.plugin.PluginPage;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.adapter.InputHolder;
import com.welritor.erp.library.ui.input.erp.ERPEditBody;
import com.welritor.erp.library.ui.input.erp.ERPEditGroup;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPBillBodyTemplate;
import com.welritor.erp.library.utils.formula.FormulaQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MOBILEPluginForSNInput extends PluginPage<BillEditPluginPageDelegate> {

    public static final String PLUGIN_GUID = "MOBILE_SN_INPUT";

    private RecyclerView recyclerView;
    private SnAdapter adapter;
    private SnWorkshop workshop;
    private SnGroup group;

    /**
     * Stays null until the facade request succeeds; the workshop, the group and `submitRows` all
     * read this same table through the outer instance.
     */
    private RCPDataTable dataTable;

    /**
     * Set only when a table arrives, so repeated `onShow` calls do not send the request again.
     */
    private boolean dataLoaded = false;
    /**
     * Both column names are read once, in the constructor. They decide which input items are
     * visible and together form the duplicate key used by `insertRow`.
     */
    private final String hhColumn;
    private final String snColumn;


    public static MOBILEPluginForSNInput create(Context context, BillEditPluginPageDelegate pageDelegate, PluginBridge pluginAdapter, BillPlugin plugin) {
        return new MOBILEPluginForSNInput(context, pageDelegate, pluginAdapter, plugin);
    }

    MOBILEPluginForSNInput(Context context, BillEditPluginPageDelegate pageDelegate, PluginBridge pluginAdapter, BillPlugin plugin) {
        super(context, pageDelegate, pluginAdapter, plugin);
        setBackgroundColor(0xFFF0F0F0);
        int padding = AndroidUtilities.dp(8);
        setPadding(padding, padding, padding, padding);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        adapter = new SnAdapter();
        recyclerView.setAdapter(adapter);

        // Quoted column references from the workshop's items are answered by the hosting bill
        // through `pluginBridge`.
        workshop = new SnWorkshop(context, "facade_app", new INodeQuoteObserver() {
            @Override
            public String getContextQuoteColumnValue(String quote, String column) {
                return pluginBridge.getContextQuoteColumnValue(quote, column);
            }
        });

        group = new SnGroup(context);

        hhColumn = getPluginConfig("HHCOL");

        snColumn = getPluginConfig("SNCOL");

    }

    /**
     * Keeps one input item per column of `dataTable`, keyed by column name. The visible items
     * become templates that form the top section of the list.
     */
    class SnWorkshop extends ERPPluginWorkshop {

        /**
         * A `LinkedHashMap` keeps the table's column order, so the fetch pass in `buildItems`
         * walks the columns in that order.
         */
        private final LinkedHashMap<String, PluginCardInputItem> items = new LinkedHashMap<>();
        /**
         * Set by `setParams`. When true, a finished value update ends with an attempt to add the
         * entered values as a row.
         */
        public boolean autoInsert = false;

        public SnWorkshop(Context context, String appCode, INodeQuoteObserver nodeQuoteObserver) {
            super(context, appCode, nodeQuoteObserver);

        }

        @Override
        public CharSequence getName() {
            return "串号录入";
        }

        @Override
        protected CardInputItem findInputItem(String colName) {
            return getItem(colName);
        }

        /**
         * Requires `colName` to be a key of `items` (compare `hasKey`), because the looked-up item
         * is dereferenced without a check.
         */
        @Override
        protected String findValue(String colName) {
            PluginCardInputItem item = getItem(colName);
            return item.getValue();
        }

        /**
         * The range is inclusive, so both the header row and the divider row count as part of this
         * section.
         */
        @Override
        protected boolean inGroup(int position) {
            return position >= headerRow && position <= dividerRow;
        }

        /**
         * Lays out the section from the given start position. For example, starting at 0 with 3
         * templates gives header 0, templates 1 to 3 and divider 4, and returns 5, which becomes
         * the group's start position.
         */
        @Override
        public int updateAdapter(int position) {
            headerRow = position;
            int count = templates.size();
            dividerRow = position + 1 + count;
            return dividerRow + 1;
        }

        /**
         * Requires `dataTable` to be set. Both collections are cleared first, so a rebuild does
         * not leave duplicate items or templates behind.
         */
        public void buildItems() {
            items.clear();
            templates.clear();
            int count = dataTable.ColumnsCount();
            for (int position = 0; position < count; position++) {
                String columnName = dataTable.GetColumnName(position);
                PluginCardInputItem item = PluginCardInputItem.create(dataTable, columnName);
                // Every column gets an item, but only the HHCOL and SNCOL columns are shown.
                // Hidden items stay in `items`, so `insertRow` still copies their values into a
                // new row.
                item.isHidden = !(TextUtils.equals(hhColumn, columnName) || TextUtils.equals(snColumn, columnName));
                items.put(item.ColName, item);
                if (!item.isHidden) {
                    addTemplate(makeItemTemplate(item));
                    // The hint template goes directly after the SNCOL field.
                    if (TextUtils.equals(snColumn, columnName)) {
                        addTemplate(makeTipTemplateForPrefix(columnName, "提示:点击 [串号] 可选择录入新的串号信息"));
                    }
                }
            }
            // Second pass: visible items that refresh on data selection and already hold a value
            // are queued with that value and passed to `updateItemsValue`.
            List<FormulaQueue.QueueItem> fetchItems = new ArrayList<>();
            for (String colName : items.keySet()) {
                PluginCardInputItem item = items.get(colName);
                if (!item.isHidden) {
                    boolean fetch = item.isDataSelectRefresh() && !item.isEmpty();
                    if (fetch) {
                        fetchItems.add(new FormulaQueue.QueueItem(colName, item.getValue()));
                    }
                }
            }
            updateItemsValue(fetchItems);
        }

        @Override
        protected void onDataUpdateProgress(final boolean update) {
            // The flag is negated, so inside the subscriber `true` means the update has finished.
            // Observing on the main thread is needed because the handler touches the progress UI
            // and the adapter.
            RxObservable.just(!update).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean updated) {
                            if (updated) {
                                MOBILEPluginForSNInput.this.needHideProgress();
                                // A `ParseException` raised while converting values is shown as a
                                // toast instead of being thrown further.
                                if (autoInsert) {
                                    try {
                                        insertRow();
                                    } catch (ParseException e) {
                                        ToastCell.toast(getContext(), "插入明细发生异常!");
                                    }
                                }
                                if (MOBILEPluginForSNInput.this.adapter != null) {
                                    MOBILEPluginForSNInput.this.adapter.refresh();
                                }
                            } else {
                                MOBILEPluginForSNInput.this.needShowProgress("正在处理数据...");
                            }
                        }
                    });
        }

        /**
         * Rejects a pair that is already entered. If a row holds HHCOL "A" and SNCOL "1", entering
         * A/1 again shows a toast and returns without adding anything, while A/2 goes through.
         */
        private void insertRow() throws ParseException {
            int rows = dataTable.RowsCount();
            String hh = items.get(hhColumn).getValue();
            String sn = items.get(snColumn).getValue();

            for (int idx = 0; idx < rows; idx++) {
                String hhValue = RCPDataTableCellUtils.cellValueForStr(dataTable, idx, hhColumn);
                String snValue = RCPDataTableCellUtils.cellValueForStr(dataTable, idx, snColumn);
                if (TextUtils.equals(hhValue, hh) && TextUtils.equals(snValue, sn)) {
                    ToastCell.toast(getContext(), String.format("商品(%s)的串号%s 已经录入!", hh, sn));
                    return;
                }
            }

            // Fills every table column that has a matching input item, converting the card's text
            // to that column's data type.
            RCPDataRow newRow = dataTable.newRow();
            for (String columnName : dataTable.ColumnNames) {
                if (items.containsKey(columnName)) {
                    CardInputItem item = items.get(columnName);
                    newRow.setCellValue(item.ColName, BillEditHelper.cardValueToDataTableCellValue(dataTable.GetDataType(columnName), item.getValue()));
                }
            }

            // The group is reloaded from the table before the adapter recomputes its positions, so
            // the item count matches the new rows.
            group.updateData(dataTable);
            MOBILEPluginForSNInput.this.adapter.refresh();
        }

        @Override
        protected boolean isInDataGroup(String colName) {
            // Only an empty or null column name counts as belonging to the data group.
            if (TextUtils.isEmpty(colName)) {
                return true;
            }
            return false;
        }

        @Override
        protected boolean hasKey(String colName) {
            return items.containsKey(colName);
        }

        @Override
        protected void onBindBodyCell(int bodyIndex, IPageTemplate pageTemplate) {

        }

        protected PluginCardInputItem getItem(String key) {
            return items.get(key);
        }

    }

    /**
     * Adapter positions start with the workshop's section and continue with the group's section.
     */
    class SnAdapter extends PluginInputAdapter {

        private int itemCount;

        @Override
        public void onBindViewHolder(InputHolder viewHolder, int position) {
            bindHolder(viewHolder, position);
        }

        public void refresh() {
            // Each section's `updateAdapter` takes its start position and returns the next free
            // one, so the last returned value is the total item count.
            itemCount = 0;
            itemCount = workshop.updateAdapter(itemCount);
            itemCount = group.updateAdapter(itemCount);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // A section returns -1 for a position outside its range. A position that neither
            // section claims falls back to view type 0.
            if (workshop != null) {
                int viewType = workshop.getRowViewType(position);
                if (viewType != -1) {
                    return viewType;
                }
            }
            if (group != null) {
                int viewType = group.getRowViewType(position);
                if (viewType != -1) {
                    return viewType;
                }
            }

            return 0;
        }

        public void bindHolder(InputHolder holder, int position) {
            // Both sections are handed every position. Only cell presses in the workshop section
            // reach `pluginBridge`; the group's delegate ignores them.
            workshop.onBindViewHolder(holder, position, new ERPEditBody.BodyHolderDelegate() {
                @Override
                public void onCellPressed(IPageTemplate pageTemplate) {
                    pluginBridge.onProcessTemplateCellPressedAction(pageTemplate);
                }

                @Override
                public void onAddDetail() {

                }
            });
            if (group != null) {
                group.onBindViewHolder(holder, position, new ERPEditBody.BodyHolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate pageTemplate) {

                    }

                    @Override
                    public void onAddDetail() {

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    @Override
    public void setParams(IPageTemplate pageTemplate, Bundle params) {
        super.setParams(pageTemplate, params);
        if (pageTemplate != null) {
            // Auto insert is turned on only when params are present and the template's key equals
            // the SNCOL config. A null template always turns it off.
            workshop.autoInsert = params != null && TextUtils.equals(getPluginConfig("SNCOL"), pageTemplate.getKey());
            pageTemplate.onUpdateValue(params);
        } else {
            workshop.autoInsert = false;
        }
    }

    @Override
    public void onShow() {
        loadConfig();
    }


    /**
     * Sends the request once. It carries the bill template GUID and the SOURCECODE plugin config
     * as `DATASOURCECODE`.
     */
    private void loadConfig() {
        if (dataLoaded) {
            return;
        }
        String cookieKey = getCookieKey();
        String templateGuid = pluginBridge.getBillTemplateGuid();
        String dataSourceCode = getPluginConfig("SOURCECODE");
        HashMap<String, String> params = new HashMap<>();
        params.put("BILLTEMPLATEGUID", templateGuid);
        params.put("DATASOURCECODE", dataSourceCode);
        final ERPTokenProtocol protocol = ERPTokenProtocol.instance(cookieKey, "CloudBaseFacade", "GetPluginBillTemplateDataSource", params);
        FacadeConnectManager.sendRequest(getContext(), getCookieKey(), protocol, new ERPDelegate() {
            @Override
            public void run(Object response, Exception e) {
                // The response is cast to `RCPDataTable`. An error or a null table shows a toast
                // and leaves the page through `onBackPressed`.
                handleResult((RCPDataTable) response, e);
            }

            public void handleResult(RCPDataTable table, Exception e) {
                if (e == null && table != null) {
                    dataLoaded = true;
                    bindDataTable(table);
                } else {
                    ToastCell.toast(getContext(), "获取串号录入配置信息异常！");
                    onBackPressed();
                }
            }
        });
    }


    /**
     * The order matters: the table must be set before `buildItems` and the group calls read it,
     * and `adapter.refresh` runs last so the counts include both sections.
     */
    private void bindDataTable(RCPDataTable table) {
        this.dataTable = table;
        workshop.buildItems();
        group.setKey(table.TableName);
        group.setName("已录串号列表");
        group.initGroupLayoutConfig(table);
        group.updateData(dataTable);
        adapter.refresh();
    }

    @Override
    public void onNextPressed() {
        // An unloaded table is treated the same as an empty one and leads to the close prompt.
        if (dataTable != null && dataTable.RowsCount() > 0) {
            // The confirm dialog cannot be cancelled by touching outside it. The page returns
            // through `onGoBack` only when the bridge accepts the rows; otherwise the dialog just
            // closes and the entered rows stay.
            new AlertDialog.Builder(getContext()).setTitle("提示")
                    .setMessage("是否确认更新录入的串号数据到单据明细？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (submitRows()) {
                                onGoBack(null);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            // Here the positive button is the one that keeps the page open, and the negative
            // button closes it.
            new AlertDialog.Builder(getContext()).setTitle("提示")
                    .setMessage("没有检测到有效的串号数据，是否确认关闭？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Turns each row into a map from column name to cell value, in row order, and returns whatever
     * the bridge reports for the update.
     */
    private boolean submitRows() {
        List<HashMap<String, String>> dataMap = new ArrayList<>();
        int size = dataTable.RowsCount();
        for (int position = 0; position < size; position++) {
            HashMap<String, String> data = new HashMap<>();
            for (String key : dataTable.ColumnNames) {
                String cellValue = RCPDataTableCellUtils.cellValue(dataTable, position, key);
                data.put(key, cellValue);
            }
            dataMap.add(data);
        }
        return pluginBridge.updateBodyData(dataMap);
    }

    /**
     * Lists the rows of `dataTable` that have been entered, with a per-item action menu.
     */
    class SnGroup extends ERPEditGroup {

        public SnGroup(Context context) {
            super(context);
        }

        @Override
        protected int onCreateGroupItemActionMenu() {
            return R.menu.menu_bill_plugin_sninput;
        }

        @Override
        protected LinkedHashMap<String, CharSequence> createCellBubbles(ERPBillBodyTemplate bodyTemplate) {
            // Each bubble reads the column named in `pair.first` from the row at the template's
            // index and labels it with `pair.second`.
            int pos = bodyTemplate.getIndex();
            LinkedHashMap<String, CharSequence> bubbles = new LinkedHashMap<>();
            for (Pair<String, String> pair : bubbleColumns) {
                CharSequence value = RCPDataTableCellUtils.get(MOBILEPluginForSNInput.this.dataTable, pos, pair.first, true);
                bubbles.put(pair.second, value);
            }
            return bubbles;
        }

        @Override
        protected boolean onDelete(ERPBillBodyTemplate bodyTemplate) {
            int pos = bodyTemplate.getIndex();
            // Removes the row at the template's index and returns whether the deletion succeeded.
            return MOBILEPluginForSNInput.this.dataTable.DataRows.delete(pos);
        }

        @Override
        protected void onGroupDataChanged() {
            // Reloads the group from the table and recomputes adapter positions, so the count
            // stays correct after a row is deleted.
            MOBILEPluginForSNInput.this.group.updateData(MOBILEPluginForSNInput.this.dataTable);
            MOBILEPluginForSNInput.this.adapter.refresh();
        }
    }
}
