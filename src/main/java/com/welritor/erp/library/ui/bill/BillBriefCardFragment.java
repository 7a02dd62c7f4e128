/*
 * Shows a searchable card list of brief bill records and hands the chosen record's GUID to a
 * listener. onCreate builds a BillBriefDataController and a BillBriefCardAdapter and routes their
 * callbacks back into this fragment, while onCreateView and onViewCreated bind the search box,
 * buttons, progress bar and list. onActivityCreated fetches the brief config, which sets the card
 * layout, the column that holds a record's GUID and the config listener's result. Loading is
 * driven through loadBriefData, refresh or the filter methods; each page comes back through the
 * controller callback to be bound or appended.
 */
package com.welritor.erp.library.ui.bill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.ui.viewholder.PaddingDividerItemDecoration;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.bill.adapter.BillBriefCardAdapter;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillBriefCardFragment extends Fragment {
    public static final String ARGUMENT_RIGHTMODEL = "RightModel";
    public static final String EXTRA_BILLTYPE = "EXTRA_BILLTYPE";
    public static final String EXTRA_BILLTITLE = "EXTRA_BILLTITLE";
    public static final String EXTRA_BILLTEMPLATEGUID = "EXTRA_BILLTEMPLATEGUID";
    /**
     * Receives the bundle built by openBillDetail; while it is null, a tapped record opens
     * nothing.
     */
    public BillBriefListener mBillBriefListener;
    private String rightModel;
    private String templateGuid;
    private String title;
    private EditText searchQuery;
    private Button clearButton;
    private Button searchButton;
    private ProgressBar progressBar;
    /**
     * Column name taken from the config's Keyword entry; openBillDetail reads a row's GUID from it
     * when billReference gives no key column.
     */
    private String keyword;
    /**
     * Told once the config request ends; it gets true only when the reply was non-empty and
     * parsed.
     */
    private BillBriefFragment.OnLoadBillBriefConfigListener configListener;
    /**
     * Parsed from RELATION_SOURCEKEY in the config; when it carries a current key column,
     * openBillDetail reads that column and passes on its target data source code.
     */
    private BillReference billReference;
    private RecyclerView recyclerView = null;
    private BillBriefDataController dataController;
    private BillBriefCardAdapter adapter;
    private View cardPreview;
    /**
     * 单据简单模式的当前预览视图是否可以显示
     */
    private boolean cardPreviewVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        dataController = new BillBriefDataController(getActivity(), templateGuid, rightModel);
        dataController.registDataLoadCallback(new BillBriefDataController.DataLoadCallback() {
            @Override
            public void loadFail(String error) {
                ToastHandler.showError(getActivity(), error);
                setLoading(false);
            }

            @Override
            public void loadSuccess(RCPDataTable table) {
                // A first-page result replaces the list and enables search only if rows came back;
                // the card preview is rebuilt afterwards so it reflects the fresh table.
                bindTable(table, false);
                updateCardPreview(cardPreview);
            }

            @Override
            public void loadMoreSuccess(RCPDataTable table) {
                // Later pages are appended, and search stays enabled or disabled as the first page
                // left it.
                setLoading(false);
                bindTable(table, true);
            }
        });
        adapter = new BillBriefCardAdapter(getActivity()).withDataController(dataController).withCallback(new BillBriefCardAdapter.Callback() {
            @Override
            public void onItemSelected(int position) {
                openBillDetail(position);
            }

            @Override
            public void onMoreItemSelected() {
                loadBriefMoreData();
            }

            // Runs when the adapter finishes a keyword filter: it ends the spinner and the
            // disabled state set by filterByKeyword, then flips the search and clear buttons.
            @Override
            public void onFilterChanged() {
                setLoading(false);
                updateSearchButtons();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadArguments() {
        Bundle args = getArguments();
        title = args.getString(EXTRA_BILLTITLE);
        templateGuid = args.getString(EXTRA_BILLTEMPLATEGUID).trim();
        rightModel = args.getString(ARGUMENT_RIGHTMODEL);
    }

    public void setOnBillBriefListener(BillBriefListener listener) {
        mBillBriefListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_card_bill_brief, container, false);
        progressBar = v.findViewById(android.R.id.progress);
        cardPreview = v.findViewById(R.id.card_bill_brief_preview);
        // The OK button hides the preview; showCardPreview can bring it back only while
        // cardPreviewVisible is true.
        cardPreview.findViewById(R.id.card_bill_brief_preview_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCardPreview();
            }
        });
        searchQuery = v.findViewById(R.id.bill_brief_tools_search_query);
        searchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the text after a search swaps the clear button back to the search button
                // so the new text can be submitted; the clear button's setText("") also lands
                // here.
                if (clearButton != null && clearButton.getVisibility() == View.VISIBLE) {
                    showSearchButton();
                }
            }
        });
        searchButton = v.findViewById(R.id.bill_brief_tools_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = searchQuery.getText().toString();
                if (TextUtils.isEmpty(query)) {
                    ToastHandler.showMessage(getActivity(), "筛选条件不能为空");
                } else {
                    // Braces are stripped before filtering, so a query of "{}" reaches the adapter
                    // as "".
                    query = query.replace("{", "").replace("}", "");
                    filterByKeyword(query);
                }
            }
        });
        clearButton = v.findViewById(R.id.bill_brief_tools_search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the watcher, which already restores the search button before the
                // empty filter runs.
                searchQuery.setText("");
                filterByKeyword("");
            }
        });
        return v;
    }

    public void showCardPreview() {
        // Shows the preview only when the last bound table produced one and it is currently
        // hidden.
        if (cardPreviewVisible && View.GONE == cardPreview.getVisibility()) {
            cardPreview.setVisibility(View.VISIBLE);
        }
    }

    private void hideCardPreview() {
        cardPreview.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The config reply sets the card format on the adapter and the key column used by
        // openBillDetail.
        loadBillConfig(templateGuid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Search starts disabled; bindTable enables it once a first page brings rows.
        resetSearch();
        setLoading(false);
        recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new PaddingDividerItemDecoration(AndroidUtilities.dp(8)));
        recyclerView.setAdapter(adapter);
    }

    private void resetSearch() {
        clearButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        searchQuery.setText("");
        searchQuery.clearFocus();
        setSearchEnabled(false);
    }

    private void setSearchEnabled(boolean enable) {
        searchButton.setEnabled(enable);
        clearButton.setEnabled(enable);
        searchQuery.setEnabled(enable);
    }

    private boolean filterByKeyword(String query) {
        // Filtering works only on rows already in the adapter; with none, nothing changes and
        // false is returned. On true, the controls stay disabled until onFilterChanged runs.
        if (adapter != null && adapter.getDataCount() > 0) {
            searchQuery.clearFocus();
            setSearchEnabled(false);
            setLoading(true);
            adapter.handleFilter(query);
            return true;
        }
        return false;
    }

    /**
     * If the clear button was hidden, it is shown only when the box has text; if it was shown, the
     * search button comes back. E.g. after filtering by "abc" the clear button appears, and after
     * a filter with an empty box the search button stays.
     */
    private void updateSearchButtons() {
        // toggles between the search and the clear button
        boolean showSearchClear = (clearButton.getVisibility() != View.VISIBLE);
        if (showSearchClear) {
            showSearchClear = !TextUtils.isEmpty(searchQuery.getText());
        }

        clearButton.setVisibility(showSearchClear ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(showSearchClear ? View.GONE : View.VISIBLE);
        searchQuery.clearFocus();
        setSearchEnabled(true);
    }

    private void showSearchButton() {
        clearButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    public void loadBriefData() {
        // Search is reset and the list emptied before page 1 is requested; the controller cancels
        // any load still running.
        resetSearch();
        clearAdapterData();
        setLoading(true);
        dataController.loadData();
    }

    public void loadBriefMoreData() {
        // The controller ignores this while a page is loading or when the last reply reported no
        // next page.
        dataController.loadMoreData();
    }

    public void searchWithFilter(String queryText, List<FilterValue> filters, String specialTemplateGuid, BillBriefAdapterGroupType groupType) {
        // A null list becomes empty so the controller always gets a list; queryText becomes its
        // filter code, and the list then reloads from page 1.
        if (filters == null) {
            filters = new ArrayList<>();
        }
        dataController.changeFilter(queryText, filters);
        reloadAfterFilter();
    }

    public void searchWithNavigationFilter(String queryText, List<FilterValue> filters) {
        dataController.changeNavigationFilter(queryText, filters);
        reloadAfterFilter();
    }


    private boolean reloadAfterFilter() {
        loadBriefData();
        return true;
    }

    public void refresh() {
        if (isAdded()) {
            loadBriefData();
        }
    }

    public void reload() {
        // Unlike refresh, this keeps the current rows and asks the adapter to refresh them; it
        // does nothing while the list is empty.
        if (isAdded() && adapter != null && adapter.getCount() > 0) {
            adapter.refreshData();
        }
    }

    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        if (dataController != null) {
            // Stops a page request still in flight.
            dataController.cancel();
        }
        super.onDestroy();
    }

    private void bindTable(RCPDataTable table, boolean pageSplit) {
        if (pageSplit) {
            adapter.appendData(table);
        } else {
            setLoading(false);
            adapter.bindData(table);
        }

        if (!pageSplit) {
            // Search is usable only when the first page brought at least one row.
            setSearchEnabled(adapter.getDataCount() > 0);
        }
    }

    private void clearAdapterData() {
        if (adapter != null) {
            adapter.clearData();
        }
    }

    private void updateCardPreview(View cardPreview) {
        if (cardPreview == null) {
            cardPreviewVisible = false;
        } else {
            // The adapter fills the preview view from the bound data and reports whether it has
            // something to show.
            cardPreviewVisible = adapter.makeCardPreview(getActivity(), cardPreview);
        }
    }

    private void loadBillConfig(String billtemplateGuid) {
        ERPTokenProtocol protocol = ERPTokenProtocol.instanceDefaultFacade("CloudBaseFacade", "GetBillDataSourceConfigForBrief", billtemplateGuid);
        FacadeConnectManager.sendDefaultRequest(getActivity(), protocol, new ERPDelegate() {
            @Override
            public void run(Object response, Exception error) {
                handleConfigResponse((HashMap<String, Object>) response, error);
            }

            public void handleConfigResponse(HashMap<String, Object> response, Exception error) {
                // A null, failed or empty reply counts as failure: a toast is shown and the
                // listener gets false.
                if (error == null && response != null && response.size() > 0) {
                    // Each key read here is dereferenced, so the reply must carry every one of
                    // them.
                    keyword = response.get("Keyword").toString();
                    String cardFormat = response.get("CARDLAYOUT").toString();
                    response.get("BILLMARK").toString();
                    response.get("RELATION_SOURCECODE").toString();
                    String relationSourcekey = response.get("RELATION_SOURCEKEY").toString();
                    billReference = BillUtils.formatBillReference(relationSourcekey);
                    // Only this fragment's templateGuid changes; the data controller keeps the
                    // value it was given in onCreate.
                    updateTemplateGuid(response);
                    adapter.withCardFormat(cardFormat);
                    notifyConfigLoaded(true);
                } else {
                    ToastCell.toast(getActivity(), "未能加载单据配置");
                    notifyConfigLoaded(false);
                }
            }
        });
    }

    private void notifyConfigLoaded(boolean result) {
        if (configListener != null) {
            configListener.onLoadBillBriefConfigCompleted(result);
        }
    }

    private void updateTemplateGuid(HashMap<String, Object> response) {
        templateGuid = response.get("BILLTEMPLATEGUID").toString();
    }

    private void openBillDetail(int position) {
        String billGuid = null;
        String targetBillDataSourceCode = null;
        // With no reference key column, the config Keyword column holds the GUID and the target
        // data source stays null; otherwise the reference column and its target code are used.
        if (billReference == null || TextUtils.isEmpty(billReference.currBillKeyword)) {
            Object object = adapter.getItemValue(position, keyword);
            billGuid = object.toString();
        } else {
            Object object = adapter.getItemValue(position, billReference.currBillKeyword);
            billGuid = object.toString();
            targetBillDataSourceCode = billReference.targetBillDataSourceCode;
        }
        // An empty GUID opens nothing; the bundle carries GUID and brief_expand_datasource_code.
        if (!TextUtils.isEmpty(billGuid)) {
            Bundle args = new Bundle();
            args.putString("GUID", billGuid);
            args.putString("brief_expand_datasource_code", targetBillDataSourceCode);
            if (mBillBriefListener != null) {
                mBillBriefListener.onBillBriefListItemSelected(args);
            }
        }
    }

    public void setOnLoadBillBriefConfigListener(BillBriefFragment.OnLoadBillBriefConfigListener listener) {
        this.configListener = listener;
    }
}
