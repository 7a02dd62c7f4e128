/*
 * Shows a goods-selection dialog whose detail pane sits beside a sliding alert panel, and sends a
 * unit price back with the chosen row. When a detail row is expanded, its column values and the
 * quote columns are merged into one request that fetches alert rows. Those rows are grouped into
 * sections for SellOrderGoodsAlertAdapter, which also extracts the unit price. Confirming a row
 * goes through hasSelectedResultOtherHandler, which needs that price before the result bundle is
 * completed. The shared request field holds the one in-flight alert call, and it is cancelled on
 * collapse, on reload and on destroy.
 */
package com.welritor.erp.library.ui.extend.hy;

import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.ui.adapter.SectionAdapter;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.ui.components.DataSelect.v2.ERP.ERPDataSelectBaseFragment;
import com.welritor.erp.library.ui.rmwidget.DataSelectBaseExtra;
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.FacadeRequest;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSelectFragmentForHYSelloutGoods extends ERPDataSelectBaseFragment implements DataSelectBaseExtra {
    public static final String DATASELECT_TYPE = "dataselect_type";
    public static final String DATASELECT_QUOTE_COLUMNS = "dataselect_quote_columns";

    private String pageFilter;

    private String dataSelectType;
    private HashMap<String, String> quoteColumns;

    private SlidingPaneLayout slidingPaneLayout;

    private ListView alertListView;
    private View progressView;
    private SellOrderGoodsAlertAdapter alertAdapter;
    private SectionAdapter sectionAdapter;

    private RmRequest request;

    /**
     * The dialog is built with input and the bottom bar enabled, and it cannot be dismissed by
     * cancelling.
     */
    public DataSelectFragmentForHYSelloutGoods() {
        super();
        enableInput(true);
        enableBottomBar(true);
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alertAdapter = new SellOrderGoodsAlertAdapter(getActivity());
        // sectionAdapter wraps alertAdapter and draws the section headers, so alertAdapter must
        // exist before onViewCreated sets sectionAdapter on the list.
        sectionAdapter = new SectionAdapter(getActivity(), R.layout.hy_list_item_dataselect_sellorder_goods_section, R.id.section, alertAdapter);
    }

    @Override
    protected View onCreateFragmentRootLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hy_fragment_dataselect_sellout_goods, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        slidingPaneLayout = contentView.findViewById(R.id.sliding_pane_layout);
        slidingPaneLayout.setSliderFadeColor(getResources().getColor(R.color.bg_content_default));

        // The detail title text is swapped on open and close so that it always points the user
        // toward the pane that is currently hidden.
        slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
            }

            @Override
            public void onPanelOpened(View view) {
                setDetailChecked(true);
            }

            @Override
            public void onPanelClosed(View view) {
                setDetailChecked(false);
            }
        });

        alertListView = contentView.findViewById(R.id.sellorder_goodsselect_alert_list);
        progressView = contentView.findViewById(R.id.sellorder_goodsselect_alert_progress);
        return contentView;
    }

    private void setDetailChecked(boolean checked) {
        detailTitleTextView.setText(checked ? "[ ! ] 右侧向左滑动查看详情->" : "<-左侧向右滑动查看提醒 [ ! ]");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alertListView.setAdapter(sectionAdapter);
    }

    @Override
    protected void setupArguments(Bundle bundle) {
        super.setupArguments(bundle);
        dataSelectType = bundle.getString(DATASELECT_TYPE);
        // quoteColumns is used later without a null check, in onDetailListExpandPane and
        // formatRequestArgs.
        quoteColumns = ConvertUtil.bundleToMap(bundle.getBundle(DATASELECT_QUOTE_COLUMNS));
    }

    @Override
    protected void onHeaderListItemSelected(int position) {
        // A header row tap is handled the same way as the "more" action on a main list row.
        onMainListItemMoreSelected(position);
    }

    @Override
    protected void onDetailListExpandPane(RCPDataTable mainTable, int rowIndex) {
        super.onDetailListExpandPane(mainTable, rowIndex);
        slidingPaneLayout.openPane();
        // Binding null empties the alert list and clears the cached unit price, so stale alerts
        // from the previous row never show while the new request runs.
        SimpleSectionedListAdapter.Section[] sections = alertAdapter.bindData(null);
        sectionAdapter.setSections(sections);
        // Quote columns go in first and the row's own columns are put after them, so a row column
        // with the same name overrides the quote value.
        HashMap<String, String> request = new HashMap<>();
        for (Map.Entry<String, String> quoteColumn : quoteColumns.entrySet()) {
            request.put(quoteColumn.getKey(), quoteColumn.getValue());
        }
        int columnCount = mainTable.ColumnsCount();
        for (int i = 0; i < columnCount; i++) {
            request.put(mainTable.GetColumnName(i), RCPDataTableCellUtils.getString(mainTable, rowIndex, i));
        }
        loadAlertInfo(request);
    }

    @Override
    protected void onDetailListCollapsePane() {
        super.onDetailListCollapsePane();
        // An alert response that arrives after the pane has closed is dropped by cancelling the
        // call here.
        if (request != null) {
            request.cancel();
        }
    }

    private void loadAlertInfo(HashMap<String, String> request) {
        // This shows the progress view and hides the alert list until the call succeeds or fails.
        updateBottomBarState(true);
        FacadeRequest poster = new FacadeRequest("CloudBaseFacade", "GetSelectOrderGoodsAlertInfo", request);
        // The previous call is cancelled first, so a quick switch between rows cannot let an older
        // response overwrite the newer alerts.
        if (this.request != null) {
            this.request.cancel();
        }
        this.request = RequestAppHandler.exec(getActivity(), "facade_app", poster, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleSuccessTable((RCPDataTable) response);
            }

            public void handleSuccessTable(RCPDataTable dataTable) {
                updateBottomBarState(false);
                bindAlertData(dataTable);
            }

            @Override
            public void onError(ResponseError errorResponse) {
                // On error the list is cleared as well, which leaves unitPrice null, so a
                // selection made after a failed load is refused.
                updateBottomBarState(false);
                bindAlertData(null);
                ToastHandler.showError(getActivity(), errorResponse);
            }
        });
    }

    /**
     * Despite its name, this only toggles between the progress view and the alert list; INVISIBLE
     * keeps the list's layout space while loading.
     */
    private void updateBottomBarState(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        alertListView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * pageFilter is updated only when the current main table has rows, so an empty result keeps
     * the previous filter.
     */
    private void searchAll() {
        RCPDataTable dataTable = getMainBindData();
        if (dataTable != null && dataTable.RowsCount() > 0) {
            pageFilter = dataTable.GetExtendedPropertity("PAGEFILTER");
        }
    }

    @Override
    protected void checkPageData(int index) {
        // The filter is refreshed before delegating, so a later formatRequestArgs call for a page
        // above 1 sends the filter from the last loaded table.
        searchAll();
        super.checkPageData(index);
    }

    @Override
    protected void formatRequestArgs(int page, HashMap<String, Object> args) {
        // Page 1 sends the full search context: the typed input, the selection type and the quote
        // columns as JSON. Later pages send only the server's PAGEFILTER; for example, page 2 gets
        // {"PAGEFILTER": pageFilter}.
        if (page > 1) {
            args.put("PAGEFILTER", pageFilter);
        } else {
            args.put("INPUTINFO", inputInfo);
            args.put("DATASELECTTYPE", dataSelectType);
            args.put("QUOTECOLUMNS", new Gson().toJson(quoteColumns));
        }
    }

    private void bindAlertData(RCPDataTable data) {
        // A LinkedHashMap keeps the groups in the order their first row arrives, and that order
        // becomes the section order in the list.
        LinkedHashMap<String, List<SellOrderGoodsAlertItem>> result = new LinkedHashMap<>();
        if (data != null) {
            Pair<RCPDataTable, Integer> detailData = getDetailData();
            int rowsCount = data.RowsCount();
            for (int i = 0; i < rowsCount; i++) {
                String section = RCPDataTableCellUtils.getString(data, i, "GROUP");
                if (!result.containsKey(section)) {
                    result.put(section, new ArrayList<SellOrderGoodsAlertItem>());
                }
                // Rows in the "品种提醒" group use view type 0, which shows the caption only; every
                // other group uses type 1, which shows both caption and value.
                int type = TextUtils.equals("品种提醒", section) ? 0 : 1;
                String caption = RCPDataTableCellUtils.getString(data, i, "CAPTION");
                String value = RCPDataTableCellUtils.getString(data, i, "VALUE");
                // Placeholders in each value are filled from the row currently shown in the detail
                // pane.
                result.get(section).add(createAlertItem(type, caption, value, detailData.first, detailData.second));
            }
        }
        SimpleSectionedListAdapter.Section[] sections = alertAdapter.bindData(result);
        sectionAdapter.setSections(sections);
        alertListView.scrollTo(0, 0);
    }

    /**
     * Each [NAME] placeholder in value is replaced with that column of the given row; a missing
     * column or an empty cell removes the placeholder. For example, "Stock [QTY]" with QTY = 5
     * gives "Stock 5", and with no QTY column it gives "Stock ".
     */
    private SellOrderGoodsAlertItem createAlertItem(int type, String caption, String value, RCPDataTable dataTable, int rowIndex) {
        List<String> columns = FormatUtil.StringFormatTOArrayList(value);
        if (columns != null) {
            for (String column : columns) {
                if (dataTable.ContainsColumn(column)) {
                    String columnValue = RCPDataTableCellUtils.getString(dataTable, rowIndex, column);
                    value = value.replace("[" + column + "]", TextUtils.isEmpty(columnValue) ? "" : columnValue);
                } else {
                    value = value.replace("[" + column + "]", "");
                }
            }
        }
        return new SellOrderGoodsAlertItem(type, caption, value);
    }

    @Override
    protected boolean hasSelectedResultOtherHandler(RCPDataTable data, int rowIndex) {
        // This always returns true, so the base selection path is never used. Without a unit price
        // from the alert data, the user gets an error and nothing is selected.
        String unitPrice = alertAdapter.getUnitPrice();
        if (TextUtils.isEmpty(unitPrice)) {
            ToastHandler.showError(getActivity(), "获取商品价格信息异常,请重新选择商品");
            return true;
        }
        doSearch(unitPrice);
        return true;
    }

    private void doSearch(String unitPrice) {
        String price = TextUtils.isEmpty(unitPrice) ? "0" : unitPrice;

        final Pair<RCPDataTable, Integer> detailData = getDetailData();
        Bundle bundle = onCreateSelectedResult(detailData.first, detailData.second);
        // The price is added under the key "单价" alongside the base result built from the detail
        // row.
        bundle.putString("单价", price);
        completedSelected(bundle);
    }

    @Override
    public void onDestroy() {
        // The alert call is cancelled before teardown so its callbacks do not touch views or the
        // activity after destroy.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }
}
