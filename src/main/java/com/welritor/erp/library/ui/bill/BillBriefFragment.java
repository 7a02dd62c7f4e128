/*
 * Shows a searchable, scrollable list of bill summaries and hands the chosen row to a listener.
 * onCreate links a BillBriefDataController to a BaseBillBriefAdapter. The controller's load
 * callbacks feed showTable, and the adapter's callbacks open rows, ask for more rows and finish
 * keyword filtering. onViewCreated attaches the adapter to the CollectionView, and
 * onActivityCreated fetches the bill's brief config, which sets the card layout and the columns
 * used to open a row. Loads start from loadBriefData, searchWithFilter, searchWithNavigationFilter
 * or refresh; the search tools stay disabled until a full load binds rows, and the scroll offset
 * survives appended pages.
 */
package com.welritor.erp.library.ui.bill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.extend.widget.CollectionView;
import com.welritor.erp.library.R;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.bill.adapter.BaseBillBriefAdapter;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillBriefFragment extends Fragment {

    /**
     * Keys of the arguments Bundle that the hosting code must fill; initArguments reads the title,
     * template GUID and right model from it.
     */
    public static final String EXTRA_BILLTITLE = "EXTRA_BILLTITLE";
    public static final String EXTRA_BILLTEMPLATEGUID = "EXTRA_BILLTEMPLATEGUID";
    public static final String EXTRA_BILLTYPE = "EXTRA_BILLTYPE";
    public static final String ARGUMENT_RIGHTMODEL = "RightModel";

    private String title;
    private String billTemplateGuid;
    private String rightModel;
    /**
     * Name of the column holding a row's GUID, taken from the config's Keyword entry;
     * openBriefItem uses it when billReference gives no column of its own.
     */
    private String keyword;
    /**
     * Parsed from the config's RELATION_SOURCEKEY; when its currBillKeyword is set, openBriefItem
     * reads that column and passes targetBillDataSourceCode along.
     */
    private BillReference billReference;

    private EditText searchQuery;

    private Button searchButton;
    private Button clearButton;
    private ProgressBar progressBar;
    /**
     * Row index to scroll back to, or -1 when there is nothing to restore; savedTop holds that
     * row's pixel offset from the list top.
     */
    private int savedPosition;
    /**
     * Receives the Bundle built for a tapped row; may be null, in which case taps do nothing
     * visible.
     */
    public BillBriefListener mBillBriefListener;
    private int savedTop;
    /**
     * Performs all loading; its results return through the DataLoadCallback registered in
     * onCreate, and it is cancelled in onDestroy.
     */
    private BillBriefDataController dataController;
    BaseBillBriefAdapter adapter;
    private OnLoadBillBriefConfigListener configListener;
    private OnCreateBriefCardAboutListener cardAboutListener;

    /**
     * Null until onViewCreated, so the methods that touch it need the view to exist first.
     */
    CollectionView collectionView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the controller is built, because the controller takes billTemplateGuid
        // and rightModel from the arguments.
        initArguments();
        dataController = new BillBriefDataController(getActivity(), billTemplateGuid, rightModel);
        dataController.registDataLoadCallback(new BillBriefDataController.DataLoadCallback() {
            @Override
            public void loadFail(String errorMessage) {
                ToastHandler.showError(getActivity(), errorMessage);
                setProgressVisible(false);
            }

            @Override
            public void loadSuccess(RCPDataTable data) {
                showTable(data, false);

                if (cardAboutListener != null) {
                    View cardAboutView = cardAboutListener.onCreateCardAboutView();
                    showCardAboutView(cardAboutView);
                }
            }

            @Override
            public void loadMoreSuccess(RCPDataTable data) {
                // Hidden here because showTable only hides the progress bar for full loads, not
                // for appended pages.
                setProgressVisible(false);
                showTable(data, true);
            }
        });

        adapter = new BaseBillBriefAdapter(dataController);
        adapter.setCallback(new BaseBillBriefAdapter.Callback() {
            @Override
            public void onBriefItemSelected(int position) {
                openBriefItem(position);
            }

            @Override
            public void onBriefLoadMoreItemSelected() {
                loadBriefMoreData();
            }

            @Override
            public void onFilterChanged(CollectionView.Inventory inventory) {
                setProgressVisible(false);
                updateSearchTools();

                collectionView.updateInventory(inventory);

            }
        });
    }


    /**
     * getArguments() must return a Bundle holding EXTRA_BILLTEMPLATEGUID, since its value is
     * trimmed directly.
     */
    private void initArguments() {
        Bundle extras = getArguments();
        title = extras.getString(EXTRA_BILLTITLE);
        billTemplateGuid = extras.getString(EXTRA_BILLTEMPLATEGUID).trim();
        rightModel = extras.getString(ARGUMENT_RIGHTMODEL);

    }

    public void setOnBillBriefListener(BillBriefListener listener) {
        mBillBriefListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 还原列表滚动位置
        if (savedInstanceState != null) {
            // Reads the same keys that onSaveInstanceState writes; -1 means there is no row to
            // restore.
            this.savedPosition = savedInstanceState.getInt("position", -1);
            this.savedTop = savedInstanceState.getInt("top", 0);
        } else {
            this.savedPosition = -1;
            this.savedTop = 0;
        }

        View rootView = inflater.inflate(R.layout.fragment_bill_brief, container, false);
        progressBar = rootView.findViewById(android.R.id.progress);
        searchQuery = rootView.findViewById(R.id.bill_brief_tools_search_query);
        searchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the box after a filter was applied (the clear button is showing) brings
                // back the search button, so the new text can be submitted.
                if (clearButton != null && clearButton.getVisibility() == View.VISIBLE) {
                    showSearchButton();
                }
            }
        });

        searchButton = rootView.findViewById(R.id.bill_brief_tools_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchQuery.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastHandler.showMessage(getActivity(), "筛选条件不能为空");
                    return;
                }
                // Braces are stripped before filtering, so "{abc}" becomes "abc"; input made only
                // of braces reaches applyKeyword as an empty keyword.
                keyword = keyword.replace("{", "").replace("}", "");
                if (!applyKeyword(keyword)) {
                    return;
                }
            }
        });
        clearButton = rootView.findViewById(R.id.bill_brief_tools_search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the box and sends an empty keyword through the same filter
                // path.
                searchQuery.setText("");
                if (!applyKeyword("")) {
                    return;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The config request starts here once the activity exists, since both the request and its
        // failure toast use getActivity().
        loadBillConfig(billTemplateGuid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The buttons used here are found in onCreateView, which runs before this method.
        resetSearchTools();
        setProgressVisible(false);

        collectionView = view.findViewById(android.R.id.list);
        collectionView.setCollectionAdapter(adapter);

    }

    /**
     * Fades the list in from fully transparent to opaque over 250 ms, slowing toward the end.
     */
    public void animateReload() {
        collectionView.setAlpha(0f);
        collectionView.animate().alpha(1.0f).setDuration(250).setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Returns the search bar to its starting state: search button shown, empty box, every tool
     * disabled until a load binds rows. Emptying the text fires afterTextChanged, which does
     * nothing because the clear button is already hidden.
     */
    private void resetSearchTools() {
        clearButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        searchQuery.setText("");
        searchQuery.clearFocus();
        setSearchToolsEnabled(false);
    }

    private void setSearchToolsEnabled(boolean enabled) {
        searchButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        searchQuery.setEnabled(enabled);
    }

    /**
     * Filters only when the adapter holds rows. It then disables the tools and shows progress
     * until onFilterChanged restores them. With no rows it does nothing and returns false.
     */
    private boolean applyKeyword(String keyword) {
        boolean result = true;
        if (adapter != null && adapter.getDataCount() > 0) {
            searchQuery.clearFocus();
            setSearchToolsEnabled(false);
            setProgressVisible(true);
            adapter.handleFilter(keyword);
        } else {
            result = false;
        }
        return result;
    }

    private void updateSearchTools() {
        // The buttons toggle: a visible clear button means the filter was just cleared, so the
        // search button returns; if the clear button is hidden and the box holds "abc", the clear
        // button appears; an empty box keeps the search button.
        boolean noAnyCondition = clearButton.getVisibility() == View.VISIBLE || TextUtils.isEmpty(searchQuery.getText());
        clearButton.setVisibility(noAnyCondition ? View.GONE : View.VISIBLE);
        searchButton.setVisibility(noAnyCondition ? View.VISIBLE : View.GONE);
        searchQuery.clearFocus();
        setSearchToolsEnabled(true);
    }

    private void showSearchButton() {
        clearButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }


    /**
     * Order matters: reset the tools, empty the list and show progress before requesting, since
     * the reply arrives later through loadSuccess or loadFail.
     */
    public void loadBriefData() {
        resetSearchTools();
        clearBriefData();
        setProgressVisible(true);
        dataController.loadData();
    }

    /**
     * The next page arrives through loadMoreSuccess and is appended to the current rows.
     */
    public void loadBriefMoreData() {
        dataController.loadMoreData();
    }


    /**
     * Grouping and sort field are set on the adapter before the reload, and a null filter list
     * becomes an empty one; the whole list is then reloaded with the new filter.
     */
    public void searchWithFilter(String searchKey, List<FilterValue> filterValues, String orderField, BillBriefAdapterGroupType groupType) {
        adapter.setGroup(groupType, orderField);
        if (filterValues == null) {
            filterValues = new ArrayList<>();
        }
        dataController.changeFilter(searchKey, filterValues);
        startLoadBriefData();
    }

    /**
     * Unlike searchWithFilter, the filter list is passed on as given, null included, and grouping
     * is left unchanged.
     */
    public void searchWithNavigationFilter(String searchKey, List<FilterValue> filterValues) {
        dataController.changeNavigationFilter(searchKey, filterValues);
        startLoadBriefData();
    }

    /**
     * Always returns true after starting a full reload.
     */
    private boolean startLoadBriefData() {
        loadBriefData();
        return true;
    }


    /**
     * Does nothing while the fragment is detached; otherwise it reloads from scratch and fades the
     * list back in.
     */
    public void refresh() {
        if (!isAdded()) {
            return;
        }
        loadBriefData();
        animateReload();
    }

    /**
     * Rebuilds the list from rows the adapter already holds, re-reading the normal_cols resource,
     * without a new request; skipped when the adapter is empty. Any saved scroll position is
     * dropped.
     */
    public void reload() {
        if (!isAdded()) {
            return;
        }

        if (adapter != null && adapter.getCount() > 0) {
            adapter.setNormalCols(getResources().getInteger(R.integer.normal_cols));
            CollectionView.Inventory inventory = adapter.refreshData();
            collectionView.updateInventory(inventory);
            savedPosition = -1;
            savedTop = 0;
        }
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        if (dataController != null) {
            // Pending controller work is cancelled before the fragment is destroyed.
            dataController.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isAdded()) {
            // getTop of the first child is the first visible row's pixel offset, negative when it
            // is partly scrolled off (for example -40); an empty list saves offset 0.
            View view = collectionView.getChildAt(0);
            int top = (view == null) ? 0 : view.getTop();
            outState.putInt("position", collectionView.getFirstVisiblePosition());
            outState.putInt("top", top);
        }

        super.onSaveInstanceState(outState);
    }


    private void saveScrollPosition() {
        View view = collectionView.getChildAt(0);
        int top = (view == null) ? 0 : view.getTop();
        savedPosition = collectionView.getFirstVisiblePosition();
        savedTop = top;
    }

    /**
     * An appended page keeps the scroll position captured just before the new rows and restores it
     * afterwards. A full load clears the saved position and rebinds with the current column count,
     * so the list starts at the top.
     */
    private void showTable(RCPDataTable table, boolean dataAppend) {
        CollectionView.Inventory inventory;
        if (dataAppend) {
            saveScrollPosition();
            inventory = adapter.appendData(table);
        } else {
            savedPosition = -1;
            savedTop = 0;
            setProgressVisible(false);
            adapter.setNormalCols(getResources().getInteger(R.integer.normal_cols));
            inventory = adapter.bindData(table);
        }
        collectionView.updateInventory(inventory);
        restoreScrollPosition();
        if (!dataAppend) {
            // After a full load the search tools are enabled only if at least one row was bound.
            setSearchToolsEnabled(adapter.getDataCount() > 0);
        }
    }

    /**
     * Restores once and then marks the position as used with -1; skipped while detached.
     */
    private void restoreScrollPosition() {
        if (savedPosition != -1 && isAdded()) {
            collectionView.setSelectionFromTop(savedPosition, savedTop);
            savedPosition = -1;
        }
    }


    private void clearBriefData() {
        CollectionView.Inventory inventory;
        if (adapter != null) {
            inventory = adapter.clearData();
        } else {
            // Without an adapter an empty inventory is pushed, so the list still shows as empty.
            inventory = new CollectionView.Inventory();
        }
        collectionView.updateInventory(inventory);

    }

    private void showCardAboutView(View aboutView) {
        // A listener that returns null adds no card-about view.
        if (aboutView == null) {
            return;
        }
        adapter.makeCardAbout(getActivity(), aboutView);
    }

    private void loadBillConfig(final String billTemplateGUID) {
        // Asks the remote facade for the brief config of this template. On success each of the
        // five keys read below must be present and non-null, since toString is called on each; the
        // server's BILLTEMPLATEGUID then replaces the local one, the adapter gets the card layout,
        // and the config listener hears true. Otherwise a toast is shown and the listener hears
        // false.
        ERPTokenProtocol protocol = ERPTokenProtocol.instanceDefaultFacade("CloudBaseFacade",
                "GetBillDataSourceConfigForBrief",
                billTemplateGUID);
        FacadeConnectManager.sendDefaultRequest(getActivity(), protocol, new ERPDelegate() {
            @Override
            public void run(Object result, Exception ex) {
                onConfigLoaded((HashMap<String, Object>) result, ex);
            }

            public void onConfigLoaded(HashMap<String, Object> ret, Exception ex) {
                if ((ex == null) && (ret != null) && (ret.size() > 0)) {
                    keyword = ret.get("Keyword").toString();
                    String cardLayout = ret.get("CARDLAYOUT").toString();
                    String billTitle = ret.get("BILLMARK").toString();
                    String referenceCode = ret.get("RELATION_SOURCECODE").toString();
                    String referenceHelper = ret.get("RELATION_SOURCEKEY").toString();

                    billReference = BillUtils.formatBillReference(referenceHelper);

                    saveBillTemplateGuid(ret);
                    adapter.setCardLayout(cardLayout);
                    notifyConfigLoaded(true);
                } else {
                    ToastCell.toast(getActivity(), "未能加载单据配置");
                    notifyConfigLoaded(false);
                }
            }
        });
    }

    private void notifyConfigLoaded(boolean state) {
        if (configListener != null) {
            configListener.onLoadBillBriefConfigCompleted(state);
        }
    }

    private void saveBillTemplateGuid(HashMap<String, Object> ret) {
        billTemplateGuid = ret.get("BILLTEMPLATEGUID").toString();
    }


    /**
     * Picks the GUID column: billReference's currBillKeyword when set, together with its target
     * data source code, otherwise the config Keyword column with a null target. An empty GUID
     * opens nothing; the Bundle carries the keys "GUID" and "brief_expand_datasource_code".
     */
    private void openBriefItem(int position) {
        String guid;
        String targetReference = null;
        if (billReference != null && !TextUtils.isEmpty(billReference.currBillKeyword)) {
            guid = adapter.getItemValue(position, billReference.currBillKeyword).toString();
            targetReference = billReference.targetBillDataSourceCode;
        } else {
            guid = adapter.getItemValue(position, keyword).toString();
        }
        if (TextUtils.isEmpty(guid)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("GUID", guid);
        bundle.putString("brief_expand_datasource_code", targetReference);


        if (mBillBriefListener != null) {
            mBillBriefListener.onBillBriefListItemSelected(bundle);
        }
    }

    public void setOnCreateBriefCardAboutListener(OnCreateBriefCardAboutListener cardAboutListener) {
        this.cardAboutListener = cardAboutListener;
    }

    public void setOnLoadBillBriefConfigListener(OnLoadBillBriefConfigListener listener) {
        this.configListener = listener;
    }

    /**
     * Supplies an optional view added to the adapter after each successful full load.
     */
    public interface OnCreateBriefCardAboutListener {
        View onCreateCardAboutView();
    }

    /**
     * Told whether the brief config request succeeded.
     */
    public interface OnLoadBillBriefConfigListener {
        void onLoadBillBriefConfigCompleted(boolean ret);
    }
}
