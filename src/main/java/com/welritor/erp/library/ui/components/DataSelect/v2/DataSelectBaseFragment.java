/*
 * Base dialog fragment that runs a paged query against a remote table, shows the rows in a list,
 * and reports the chosen row or rows to a DataSelectDelegate as Bundles. onCreate reads the
 * arguments and builds the loader and adapters. onCreateView wires the views, and
 * onActivityCreated binds the main list and may start a query. doSearch resets paging through
 * loadData and loadPage, which ask the subclass for a request object and hand it to the loader.
 * The callback binds page 1 or appends later pages, and the adapter's loadMore callback pulls the
 * next page. Tapping a row's more icon opens a detail list in a sliding panel, and whether that
 * panel is open decides which bottom-bar buttons are shown.
 */
package com.welritor.erp.library.ui.components.DataSelect.v2;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.scanner.components.ScannerInputView;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.components.DataSelectAdapter;
import com.welritor.erp.library.ui.components.DataSelectCustomDelegate;
import com.welritor.erp.library.ui.components.DataSelectDelegate;
import com.welritor.erp.library.ui.components.DataSelectDetailAdapter;
import com.welritor.erp.library.ui.components.DataSelectDetailBottom;
import com.welritor.erp.library.ui.components.DataSelectDetailCustomDelegate;
import com.welritor.erp.library.ui.components.DataSelectEmptyDelegate;
import com.welritor.erp.library.ui.widget.SlidingUpPanelLayout;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public abstract class DataSelectBaseFragment<P, L extends DataSteamBaseLoader<P>> extends DialogFragment implements OnStreamLoaderListener {

    public static final String DATASELECT_COOKIE_KEY = "datatselect_cookie_key";
    public static final String DATASELECT_NAME = "dataselect_name";
    public static final String DATASELECT_HANDLERNAME = "dataselect_handlername";
    public static final String DATASELECT_QUERYTYPE = "dataselect_querytype";
    public static final String DATASELECT_INPUTINFO = "dataselect_inputinfo";
    public static final String DATASELECT_MULTI_SELECT = "dataselect_multi_select";
    /**
     * Keys of each result Bundle built by onCreateSelectedResult: the table row index, the list of
     * all column names, and, when requested, the columns not marked hidden. Each column's value is
     * also stored under its own column name.
     */
    public static final String RESULT_POSITIONS = "POSITIONS";
    public static final String RESULT_COLUMNS = "COLUMNS";
    public static final String RESULT_COLUMNS_DISPLAY = "COLUMNS_DISPLAY";
    public static final String DATASELECT_EMPTY_TEXT = "dataselect_empty_text";
    public static final String DATASELECT_NEED_DISPLAY_COLUMNS = "dataselect_need_display_columns";
    /**
     * Created once in onCreate by the subclass. Every stream query method below returns false or
     * null while it is null.
     */
    protected L dataSteamLoader;
    protected String dataSelectName;
    protected String handlerName;
    protected String queryType;
    protected String inputInfo;
    //仅有一个默认选项
    protected boolean isOnlyOneDefaultSelect = false;
    /**
     * Both are cleared by loadData for each new search and refilled only from the extended
     * properties of the first page.
     */
    protected String pageFilter;
    protected String dataLayout;
    protected DataSelectAdapter mainAdapter;
    protected SlidingUpPanelLayout mSlidLayout;
    protected TextView detailTitleTextView;
    protected TextView selectOneBtn;
    protected TextView selectBackListBtn;

    protected View bottomBar;
    /**
     * mCurrPage is the last page loaded successfully, 0 before any load. mTargetPage is the page
     * currently requested. After page 2 loads, mCurrPage is 2 and loadMoreData asks for 3. If page
     * 3 fails, mCurrPage stays 2, so the next attempt requests 3 again.
     */
    protected int mCurrPage = 0;
    protected int mTargetPage = 0;
    private ActionBar actionBar;
    private RecyclerView mainListView;
    private TextView filterTextView;
    private TextView emptyTextView;
    private ProgressBar progressBar;
    private RecyclerView detailListView;
    private DataSelectDetailAdapter detailAdapter;
    private DataSelectDetailBottom detailBottom;
    private ScannerInputView scannerInput;
    private RefreshStatus refreshStatus;
    private TextView cancelBtn;
    private TextView okBtn;
    private TextView customButton;
    private DataSelectDelegate delegate;
    /**
     * Makes checkPageData's no-data or single-row action fire at most once per search. loadData
     * resets it.
     */
    private boolean queryResultNotified = false;
    private boolean isMultiSelect = false;
    /**
     * Default used unless the arguments carry DATASELECT_COOKIE_KEY.
     */
    private String cookieKey = "facade_app";

    /**
     * Read only while the views are built in onCreateView, so set both flags before the view
     * exists.
     */
    private boolean inputEnabled = false;
    private boolean bottomBarEnabled = false;


    private String emptyText;

    /**
     * Read when the bottom bar is built and each time updateBottomBarState runs.
     */
    private boolean cancelEnabled = true;
    private boolean selectEnabled = true;

    /**
     * Checked once in onActivityCreated.
     */
    private boolean autoTryQuery = true;

    private boolean needDisplayColumns = false;

    /**
     * Read in initMainList. enableAutoFocus is read in every onResume.
     */
    private boolean filterPromptEnabled = true;
    private boolean enableAutoFocus = false;

    /**
     * selectRow and completeSelection deliver nothing while no delegate is set.
     */
    public void setDataSelectDelegate(DataSelectDelegate dataSelectDelegate) {
        delegate = dataSelectDelegate;
    }

    /**
     * 是否需要使输入条件中默认执行一次查询操作
     *
     * @param autoTryQuery true 默认执行查询操作 false 不执行查询
     */
    public void enableAutoTryQuery(boolean autoTryQuery) {
        this.autoTryQuery = autoTryQuery;
    }

    /**
     * Takes effect on the next onResume, and only when the input field is visible.
     */
    public void setEnableAutoFocus(boolean enableAutoFocus) {
        this.enableAutoFocus = enableAutoFocus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args.containsKey(DATASELECT_COOKIE_KEY)) {
            cookieKey = args.getString(DATASELECT_COOKIE_KEY, "facade_app");
        }
        dataSteamLoader = onCreateSteamLoader();
        setupArguments(args);
        setupAdapter();
    }

    public String getCookieKey() {
        return cookieKey;
    }

    /**
     * Missing string keys become "", which hasQueryParams treats as absent. The multi-select flag
     * is assigned in every case, false when the key is missing, so setIsMultiSelect only takes
     * effect if called after onCreate and before onCreateView.
     */
    protected void setupArguments(Bundle args) {
        dataSelectName = args.getString(DATASELECT_NAME, "");
        handlerName = args.getString(DATASELECT_HANDLERNAME, "");
        queryType = args.getString(DATASELECT_QUERYTYPE, "");
        inputInfo = args.getString(DATASELECT_INPUTINFO, "");
        emptyText = args.getString(DATASELECT_EMPTY_TEXT, "");
        if (args.containsKey(DATASELECT_MULTI_SELECT)) {
            isMultiSelect = args.getBoolean(DATASELECT_MULTI_SELECT, false);
        } else {
            isMultiSelect = false;
        }
        if (args.containsKey(DATASELECT_NEED_DISPLAY_COLUMNS)) {
            needDisplayColumns = args.getBoolean(DATASELECT_NEED_DISPLAY_COLUMNS, false);
        } else {
            needDisplayColumns = false;
        }
    }

    public RCPDataTable getMainBindData() {
        return mainAdapter.getBindData();
    }

    /**
     * The loadMore callback requests the next page only when no load is running and the loader
     * reports more results. It returns true only when a request was actually started. Custom
     * delegates are attached only when the subclass hooks return non-null.
     */
    protected void setupAdapter() {
        mainAdapter = new DataSelectAdapter(getActivity(), this);
        mainAdapter.setIsMultipleSelected(isMultiSelect);
        mainAdapter.setDataSelectAdapterDelegate(new DataSelectAdapter.DataSelectAdapterDelegate() {
            @Override
            public void onItemSelected(int position) {
                onHeaderListItemSelected(position);
            }

            @Override
            public void onItemMoreClick(int position) {
                onMainListItemMoreSelected(position);
            }

            @Override
            public boolean loadMore() {
                if (!isStreamLoading() && streamHasMoreResults()) {
                    loadMoreResults();
                    return true;
                } else {
                    return false;
                }
            }
        });
        DataSelectCustomDelegate customDelegate = onCreateDataSelectCustomDelegate();
        if (customDelegate != null) {
            mainAdapter.setCustomDelegate(customDelegate);
        }
        detailAdapter = new DataSelectDetailAdapter(getActivity());
        DataSelectDetailCustomDelegate detailCustomDelegate = onCreateDataSelectDetailCustomDelegate();
        if (detailCustomDelegate != null) {
            detailAdapter.setCustomDelegate(detailCustomDelegate);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = onCreateFragmentRootLayout(inflater, container);
        actionBar = rootLayout.findViewById(R.id.action_bar);
        actionBar.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitleColor(0xff212121);
        actionBar.setItemsBackgroundColor(0x0f000000, false);
        actionBar.setBackButtonImage(R.drawable.ic_close_grey600_24dp);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    dismissWithHandler();
                }
            }
        });
        initScanSearch(rootLayout);
        initMainList(rootLayout);
        initDetailList(rootLayout);
        initSlidingLayout(rootLayout);
        initBottomBar(rootLayout);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail adapter is attached here, while the main adapter is attached later in
        // onActivityCreated.
        detailListView.setAdapter(detailAdapter);
    }


    protected View onCreateFragmentRootLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.erp_layout_data_select, container, false);
    }

    public void enableInput(boolean enableInput) {
        inputEnabled = enableInput;
    }

    public void enableBottomBar(boolean enableBottomBar) {
        bottomBarEnabled = enableBottomBar;
    }

    /**
     * This setter and setEnableSelectBtn keep the two flags consistent: multi-select forces the
     * select button on, and disabling that button turns multi-select off. The later call wins.
     */
    public void setIsMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
        if (isMultiSelect) {
            selectEnabled = true;
        }
    }

    public void setEnableSelectBtn(boolean enable) {
        this.selectEnabled = enable;
        if (!selectEnabled) {
            this.isMultiSelect = false;
        }
    }

    /**
     * The scan-input container is visible only when input is enabled and no preset inputInfo came
     * in the arguments. The quick-search row is visible whenever input is enabled.
     */
    private void initScanSearch(View rootLayout) {
        View scanCode = rootLayout.findViewById(R.id.dataselect_scancode_container);
        scanCode.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        if (inputEnabled) {
            scanCode.setVisibility(TextUtils.isEmpty(inputInfo) ? View.VISIBLE : View.GONE);
        }
        scannerInput = rootLayout.findViewById(R.id.scancode_value);
        scannerInput.setSingleLine(true);
        scannerInput.setPrimaryColor(getResources().getColor(R.color.text_primary));
        scannerInput.setHint("点击输入检索条件");
        scannerInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to the down event keeps one Enter press from searching twice.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchByInput();
                    return true;
                }
                return false;
            }
        });
        scannerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards may pass a null event, so null is accepted alongside an
                // ACTION_DOWN event. Both Done and Next trigger the search.
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchByInput();
                    return true;
                }
                return false;
            }
        });

        View quickSearch = rootLayout.findViewById(R.id.scan_quick_search);
        quickSearch.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        quickSearch.findViewById(R.id.dataselect_search_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAll();
            }
        });
        quickSearch.findViewById(R.id.dataselect_search_with_percent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWithPercent();
            }
        });
        TextView btn = quickSearch.findViewById(R.id.dataselect_search_submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByInput();
            }
        });
        // Disables the submit button and swaps its label while a first page loads. loadPage's
        // callback restores it.
        refreshStatus = RefreshStatus.newInstance(btn, R.string.dataselect_search, R.string.dataselect_search_progress);
    }

    /**
     * Puts "*" into the field and runs the normal input search, which then clears the field again.
     */
    private void searchAll() {
        scannerInput.setText("*");
        searchByInput();
    }

    protected void hideKeyboard() {
        if (scannerInput != null) {
            AndroidUtilities.hideKeyboard(scannerInput);
        }
    }

    /**
     * Prefixes the input with "%" unless it already starts with one. "abc" becomes "%abc", "%abc"
     * is left as is, and empty input only shows a toast.
     */
    private void searchWithPercent() {
        String percent = "%";

        String input = scannerInput.getText().toString();
        if (TextUtils.isEmpty(input)) {
            ToastCell.toast(getActivity(), "请输入检索条件后,才可使用 % 匹配检索");
            return;
        }
        if (!input.startsWith(percent)) {
            input = percent + input;
        }
        scannerInput.setText(input);
        searchByInput();
    }

    /**
     * The text is moved into inputInfo and the field is cleared, so the active filter is shown by
     * filterTextView rather than by the input.
     */
    private void searchByInput() {
        inputInfo = scannerInput.getText().toString();
        scannerInput.setText("");
        hideKeyboard();
        doSearch(inputInfo);
    }

    /**
     * Collapses an open detail pane so it does not show a row from the old result. An empty filter
     * only shows a toast and starts no load. Otherwise the list is emptied with bindData(null)
     * before the first page is requested.
     */
    private void doSearch(String filter) {
        if (mSlidLayout.isExpanded()) {
            mSlidLayout.collapsePane();
        }
        if (TextUtils.isEmpty(filter)) {
            ToastCell.toast(getActivity(), "检索条件不能为空");
        } else {
            updateFilterText(filter);
            mainAdapter.bindData(null);
            refreshStatus.refreshing();
            loadData();
        }
    }

    private void updateFilterText(String filter) {
        filterTextView.setText(String.format("当前检索条件：%s", TextUtils.isEmpty(filter) ? "" : filter));
    }

    /**
     * The OK button sends every row position the main adapter reports as selected. Its visibility,
     * and that of the other buttons, is set again by the closing updateBottomBarState(false).
     */
    private void initBottomBar(View rootLayout) {
        bottomBar = rootLayout.findViewById(R.id.dataselect_bottom_bar);
        bottomBar.setVisibility(bottomBarEnabled ? View.VISIBLE : View.GONE);
        okBtn = bottomBar.findViewById(R.id.dataselect_ok);
        RxViewAction.clickNoDouble(okBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                List<Integer> positions = mainAdapter.getSelectedItem();
                completeSelection(positions);
            }
        });
        cancelBtn = bottomBar.findViewById(R.id.dataselect_cancel);
        cancelBtn.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
        RxViewAction.clickNoDouble(cancelBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onCanceled(null);
            }
        });
        selectOneBtn = bottomBar.findViewById(R.id.dataselect_select_one);
        selectOneBtn.setVisibility(View.GONE);
        RxViewAction.clickNoDouble(selectOneBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onSelectOneClick();
            }
        });

        selectBackListBtn = bottomBar.findViewById(R.id.dataselect_back_list);
        RxViewAction.clickNoDouble(selectBackListBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                collapseDetailPane();
            }
        });
        if (isMultiSelect) {
            okBtn.setVisibility(View.VISIBLE);
        } else {
            okBtn.setVisibility(View.GONE);
        }
        selectBackListBtn.setVisibility(View.GONE);

        customButton = bottomBar.findViewById(R.id.dataselect_custom_button);
        customButton.setVisibility(View.GONE);
        if (enableSelectCustomButton()) {
            onSetupSelectCustomButton(customButton);
        }
        updateBottomBarState(false);
    }

    /**
     * Acts only while the detail pane is open. In multi-select the button toggles: an already
     * selected detail row is unchecked, deselected in the main list and the pane closes. Otherwise
     * selectParentItem marks the row. In single-select it always selects and completes.
     */
    protected void onSelectOneClick() {
        if (mSlidLayout.isExpanded()) {
            if (isMultiSelect) {
                if (detailAdapter.isSelected()) {
                    detailBottom.setChecked(false);
                    int position = detailAdapter.getParentIndex();
                    mainAdapter.selected(position, false);
                    collapseDetailPane();
                } else {
                    selectParentItem();
                }
            } else {
                selectParentItem();
            }
        }
    }

    /**
     * Also restores the list-mode bottom bar through onDetailListCollapsePane. The direct
     * collapsePane calls in doSearch and onActivityCreated skip that hook.
     */
    private void collapseDetailPane() {
        mSlidLayout.collapsePane();
        onDetailListCollapsePane();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getShowsDialog()) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setTitle(dataSelectName);
        } else {
            actionBar.setVisibility(View.GONE);
        }
        mSlidLayout.collapsePane();
        mainListView.setAdapter(mainAdapter);
        changeEmptyText(true, true);
        if (autoTryQuery) {
            queryData(inputInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enableAutoFocus) {
            if (scannerInput != null && scannerInput.getVisibility() == View.VISIBLE) {
                scannerInput.requestFocus();
                AndroidUtilities.showKeyboard(scannerInput);
            }
        }
    }

    /**
     * The input is stored even when the handler or query type is missing, but a search starts only
     * when all three values are non-empty.
     */
    public void queryData(String inputInfo) {
        this.inputInfo = inputInfo;
        if (hasQueryParams()) {
            doSearch(this.inputInfo);
        }
    }

    private boolean hasQueryParams() {
        return !TextUtils.isEmpty(handlerName)
                && !TextUtils.isEmpty(queryType)
                && !TextUtils.isEmpty(inputInfo);
    }

    public void isOnlyOneDefaultSelect(boolean isOnlyOne) {
        isOnlyOneDefaultSelect = isOnlyOne;
    }

    /**
     * rowIndex is a list position, converted to a table row with getDataRowIndex. Returns true
     * only when a result Bundle reached the delegate. A negative index or an index at or past
     * getDataCount shows a toast; for example, index 5 with 5 rows is out of range. It also
     * returns false with no delegate, or when hasSelectedResultOtherHandler handles the row.
     */
    private boolean selectRow(int rowIndex) {
        if (rowIndex < 0) {
            ToastCell.toast(getActivity(), "请选择一项或者点击系统返回键取消数据选择");
            return false;
        }
        if (delegate != null) {
            if (rowIndex >= mainAdapter.getDataCount()) {
                ToastCell.toast(getActivity(), "选择项超出数据索引界限");
                return false;
            }
            RCPDataTable mainBindData = mainAdapter.getBindData();
            int dataRowIndex = mainAdapter.getDataRowIndex(rowIndex);
            boolean isCompeleted = hasSelectedResultOtherHandler(mainBindData, dataRowIndex);
            if (!isCompeleted) {
                Bundle result = onCreateSelectedResult(mainBindData, dataRowIndex);
                completedSelected(result);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * An empty position list only shows a toast. Rows claimed by hasSelectedResultOtherHandler are
     * left out, and the remaining list, even if empty, is still passed on.
     */
    private void completeSelection(List<Integer> rowIndex) {
        if (rowIndex.size() <= 0) {
            ToastCell.toast(getActivity(), "请选择一项或者点击系统返回键取消数据选择");
            return;
        }
        if (delegate != null) {
            RCPDataTable mainBindData = mainAdapter.getBindData();
            List<Bundle> list = new ArrayList<>();
            for (Integer i : rowIndex) {
                int dataRowIndex = mainAdapter.getDataRowIndex(i);
                boolean isCompeleted = hasSelectedResultOtherHandler(mainBindData, dataRowIndex);
                if (!isCompeleted) {
                    Bundle result = onCreateSelectedResult(mainBindData, dataRowIndex);
                    list.add(result);
                }
            }
            completedSelected(list);
        }
    }

    protected RCPDataTable getMainData() {
        if (mainAdapter != null) {
            return mainAdapter.getBindData();
        }
        return null;
    }

    /**
     * Pairs the detail table with the index the detail adapter was bound with in
     * onMainListItemMoreSelected.
     */
    protected Pair<RCPDataTable, Integer> getDetailData() {
        return new Pair<>(detailAdapter.getBindData(), detailAdapter.getParentIndex());
    }

    /**
     * The instance form always includes the displayed-column list.
     */
    protected Bundle onCreateSelectedResult(RCPDataTable dataTable, int rowIndex) {
        return onCreateSelectedResult(dataTable, rowIndex, true);
    }

    /**
     * Each column value is stored as a string under the column name. With needDisplayColumns, a
     * column is listed as displayed when its HIDDEN property is empty or "0". HIDDEN set to "1",
     * for example, leaves it out.
     */
    public static Bundle onCreateSelectedResult(RCPDataTable dataTable, int rowIndex, boolean needDisplayColumns) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_POSITIONS, rowIndex);
        bundle.putStringArrayList(RESULT_COLUMNS, dataTable.ColumnNames);
        ArrayList<String> displayColumnNames = new ArrayList<>();
        for (String columnName : dataTable.ColumnNames) {
            bundle.putString(columnName, RCPDataTableCellUtils.get(dataTable, rowIndex, columnName, false).toString());
            if (needDisplayColumns) {
                String hide = dataTable.GetColExtendedPropertity(columnName, "HIDDEN");
                if (TextUtils.isEmpty(hide) || TextUtils.equals(hide, "0")) {
                    displayColumnNames.add(columnName);
                }
            }
        }
        if (needDisplayColumns) {
            bundle.putStringArrayList(RESULT_COLUMNS_DISPLAY, displayColumnNames);
        }
        return bundle;
    }

    /**
     * Overridable steps between choosing rows and notifying the delegate. The single and list
     * forms both end in the list form of noticeSelectedListener.
     */
    protected void completedSelected(Bundle result) {
        noticeSelectedListener(result);
    }

    protected void completedSelected(List<Bundle> result) {
        noticeSelectedListener(result);
    }

    protected void onCanceled(String msg) {
        noticeCanceledListener(msg);
    }

    /**
     * Wraps one result in a one-element list, so the delegate has a single entry point.
     */
    protected void noticeSelectedListener(Bundle result) {
        List<Bundle> list = new ArrayList<>();
        list.add(result);
        noticeSelectedListener(list);
    }

    /**
     * The dialog closes only when the delegate's onSelected returns true; otherwise it stays open.
     */
    protected void noticeSelectedListener(List<Bundle> result) {
        if (delegate.onSelected(result)) {
            dismissWithHandler();
        }
    }

    /**
     * Posts the dismiss to the UI thread, and does nothing when the fragment is embedded instead
     * of shown as a dialog.
     */
    protected void dismissWithHandler() {
        if (getShowsDialog()) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    protected void noticeCanceledListener(String msg) {
        dismissWithHandler();
        if (delegate != null) {
            delegate.onCancel(msg);
        }
    }

    /**
     * Called when the first page is empty. Delegates that implement DataSelectEmptyDelegate get
     * onNoQueryData, falling back to onCancel if that throws. Other delegates get onCancel
     * directly.
     */
    protected void noticeNoQueryDataDelegate(String msg) {
        dismissWithHandler();
        if (delegate != null) {
            if (delegate instanceof DataSelectEmptyDelegate) {
                try {
                    ((DataSelectEmptyDelegate) delegate).onNoQueryData(msg);
                } catch (Exception ex) {
                    delegate.onCancel(msg);
                }
            } else {
                delegate.onCancel(msg);
            }

        }
    }

    protected void onHeaderListItemSelected(int rowIndex) {
        selectRow(rowIndex);
    }

    /**
     * The detail checkbox mirrors the row's selection in the main list. The reused detail list is
     * scrolled to the top before the pane opens. The hook then switches the bottom bar to detail
     * mode.
     */
    protected void onMainListItemMoreSelected(int rowIndex) {
        RCPDataTable dataTable = mainAdapter.getBindData();
        boolean isSelected = mainAdapter.isSelected(rowIndex);
        setDetailChecked(isSelected);
        detailAdapter.bindData(dataTable, mainAdapter.getDataRowIndex(rowIndex), isSelected);
        detailListView.smoothScrollToPosition(0);
        mSlidLayout.expandPane();
        onDetailListExpandPane(dataTable, rowIndex);
    }

    protected void onDetailListExpandPane(RCPDataTable dataTable, int rowIndex) {
        updateBottomBarState(true);
    }

    protected void onDetailListCollapsePane() {
        updateBottomBarState(false);
    }

    /**
     * The filter label starts with an empty condition until a search runs.
     */
    private void initMainList(View rootLayout) {
        filterTextView = rootLayout.findViewById(R.id.dataselect_filter);
        filterTextView.setVisibility(filterPromptEnabled ? View.VISIBLE : View.GONE);
        updateFilterText("");

        mainListView = rootLayout.findViewById(R.id.dataselect_list_main);
        mainListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyTextView = rootLayout.findViewById(R.id.empty_text);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setLineSpacing(AndroidUtilities.dp(4), 1.0f);

        progressBar = rootLayout.findViewById(R.id.progress);
    }

    /**
     * The mark checkbox appears only in multi-select, where it shows whether the open row is
     * selected.
     */
    private void initDetailList(View rootLayout) {
        detailTitleTextView = rootLayout.findViewById(R.id.dataselect_list_detail_title);
        detailTitleTextView.setText("详细信息");
        detailBottom = rootLayout.findViewById(R.id.dataselect_list_detail_ismark);
        detailBottom.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        detailBottom.setChecked(false);
        setDetailChecked(false);
        detailListView = rootLayout.findViewById(R.id.dataselect_list_detail);
        detailListView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void setDetailChecked(boolean checked) {
        detailBottom.setChecked(checked);
    }

    /**
     * A panel height of 0 hides the collapsed panel completely, and dragging is limited to the
     * detail view. The pane is expanded here and then collapsed in onActivityCreated.
     */
    private void initSlidingLayout(View rootLayout) {
        mSlidLayout = rootLayout.findViewById(R.id.sliding_layout);
        mSlidLayout.enableChangeInterceptTouchEvent(true);
        mSlidLayout.setPanelHeight(0);
        mSlidLayout.setDragView(rootLayout.findViewById(R.id.dataselect_detail));
        mSlidLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
            }

            @Override
            public void onPanelExpanded(View panel) {

            }
        });
        mSlidLayout.expandPane();
    }

    /**
     * mTargetPage is set before the request, so streamFirstLoad in the callback refers to this
     * request. On success mCurrPage advances, page 1 also reads the extended properties, and there
     * is a next page only when HASNEXTPAGE is exactly "1". The loader is told the outcome before a
     * first page is bound, with the empty text, or a later page is appended. On error mCurrPage is
     * unchanged and the list is redrawn.
     */
    private void loadPage(int page) {
        changeLoadingProgress(true);
        changeEmptyText(false);
        mTargetPage = page;
        P request = onCreateProtocol(mTargetPage);
        dataSteamLoader.load(request, new DataSteamBaseLoader.LoaderDelegate() {
            @Override
            public void run(RCPDataTable dataTable, Exception error) {
                changeLoadingProgress(false);
                if (error == null) {
                    boolean hasNext = false;
                    mCurrPage = mTargetPage;
                    if (dataTable != null) {
                        if (mCurrPage <= 1) {
                            formatDataDefaultExtend(dataTable);
                        }
                        hasNext = TextUtils.equals(dataTable.GetExtendedPropertity("HASNEXTPAGE"), "1");
                    }
                    dataSteamLoader.loadSuccess(hasNext);
                    if (streamFirstLoad()) {
                        refreshStatus.refreshed();
                        onLoadFinished(dataTable);
                        changeEmptyText(mainAdapter.isEmpty());
                    } else {
                        onLoadMoreFinished(dataTable);
                    }
                } else {
                    if (streamFirstLoad()) {
                        refreshStatus.refreshed();
                    }
                    ToastCell.toast(getActivity(), String.format("加载数据发生异常！原因：%s", error.getMessage()));
                    dataSteamLoader.loadFail(error.getMessage());
                    mainAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * RCP 返回的扩展数据
     *
     * @param dataTable 扩展数据
     */
    protected void formatDataDefaultExtend(RCPDataTable dataTable) {
        // PAGEFILTER is always overwritten. DATALAYOUT is copied only when the key exists, so
        // otherwise it stays null from loadData.
        if (dataTable != null) {
            pageFilter = dataTable.GetExtendedPropertity("PAGEFILTER");
            if (dataTable.isExistExtendedPropertyKey("DATALAYOUT")) {
                dataLayout = dataTable.GetExtendedPropertity("DATALAYOUT");
            }
        }
    }

    public String getDataSelectDataLayoutConfig() {
        return dataLayout;
    }

    /**
     * Acts only on the first page, and once per search. No rows reports no data, which also
     * dismisses the dialog; the custom empty text is used when set. Exactly one row with
     * isOnlyOneDefaultSelect selects row 0 automatically.
     */
    protected void checkPageData(int currentPage) {
        if (currentPage <= 1) {
            if (!queryResultNotified) {
                int count = mainAdapter.getDataCount();
                if (count == 0) {
                    queryResultNotified = true;
                    noticeNoQueryDataDelegate(TextUtils.isEmpty(emptyText) ? "查询无数据,请更换检索条件" : emptyText);
                } else if (count == 1 && isOnlyOneDefaultSelect) {
                    queryResultNotified = true;
                    selectRow(0);
                }
            }
        }
    }

    /**
     * The isAdded check keeps a loadMore callback that arrives after the fragment is detached from
     * starting a request.
     */
    public void loadMoreResults() {
        if (isAdded()) {
            loadMoreData();
        }
    }

    /**
     * A loader error is shown but the table is still bound, then the first-page checks run.
     */
    protected void onLoadFinished(RCPDataTable dataTable) {
        if (streamHasError()) {
            ToastHandler.showError(getActivity(), streamError());
        }
        mainAdapter.bindData(dataTable);
        checkPageData(mCurrPage);
    }

    protected void onLoadMoreFinished(RCPDataTable dataTable) {
        mainAdapter.appendData(dataTable);
    }

    /**
     * Resets all per-search state. mCurrPage 0 makes the request ask for page 1.
     */
    protected void loadData() {
        updateBottomBarState(false);
        mCurrPage = 0;
        pageFilter = null;
        dataLayout = null;
        queryResultNotified = false;
        loadPage(mCurrPage + 1);
    }

    protected void loadMoreData() {
        loadPage(mCurrPage + 1);
    }

    protected void changeLoadingProgress(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void changeEmptyText(boolean visible) {
        changeEmptyText(visible, false);
    }

    /**
     * With clearText only the hint is shown. Otherwise the custom empty text, or a default message
     * when it is empty, comes first on its own line.
     */
    protected void changeEmptyText(boolean visible, boolean clearText) {
        if (emptyTextView != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!clearText) {
                builder.append(TextUtils.isEmpty(emptyText) ? "无数据" : emptyText);
                builder.append("\n");
            }
            builder.append(buildHintSpan());
            emptyTextView.setText(builder);
            emptyTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the "#" in the hint with the same more icon the rows show, so the hint points at
     * the real control.
     */
    private CharSequence buildHintSpan() {

        String hintText = "小提示\n 点击查询结果每一行的 # 图标可以查看结果详情";

        SpannableString span = new SpannableString(hintText);
        int startSpan = hintText.indexOf("#");
        ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.ic_more_vert_grey600_24dp);
        span.setSpan(imageSpan, startSpan, startSpan + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onDestroy() {
        if (dataSteamLoader != null && dataSteamLoader.isLoading()) {
            dataSteamLoader.cancel();
        }
        hideKeyboard();
        super.onDestroy();

    }

    @Override
    public boolean streamHasMoreResults() {
        return dataSteamLoader != null ? dataSteamLoader.hasMoreResult() : false;
    }

    @Override
    public boolean isStreamLoading() {
        return dataSteamLoader != null ? dataSteamLoader.isLoading() : false;
    }

    @Override
    public boolean streamHasError() {
        return dataSteamLoader != null ? dataSteamLoader.hasError() : false;
    }

    @Override
    public String streamError() {
        return dataSteamLoader != null ? dataSteamLoader.getError() : null;
    }

    @Override
    public boolean streamFirstLoad() {
        return mTargetPage <= 1;
    }

    /**
     * Detail mode hides OK and Cancel and shows the select and back buttons, plus the custom
     * button when enabled. In multi-select the select button is labelled from the checkbox state.
     * List mode restores OK for multi-select and Cancel when enabled. The bar itself shows in
     * detail mode or when enabled.
     */
    private void updateBottomBarState(boolean detailExpend) {
        boolean detailSelect = detailBottom.isChecked();
        if (detailAdapter != null) {
            if (detailExpend) {
                okBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                selectOneBtn.setVisibility(selectEnabled ? View.VISIBLE : View.GONE);
                selectBackListBtn.setVisibility(View.VISIBLE);
                customButton.setVisibility(enableSelectCustomButton() ? View.VISIBLE : View.GONE);
                if (isMultiSelect) {
                    selectOneBtn.setText(detailSelect ? "取消选择" : "选择");
                } else {
                    selectOneBtn.setText("选择");
                }
            } else {
                if (isMultiSelect) {
                    okBtn.setVisibility(View.VISIBLE);
                } else {
                    okBtn.setVisibility(View.GONE);
                }
                cancelBtn.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);

                selectOneBtn.setVisibility(View.GONE);
                selectOneBtn.setText("选择");
                selectBackListBtn.setVisibility(View.GONE);
                customButton.setVisibility(View.GONE);
            }
            setBottomVisibility(detailExpend || bottomBarEnabled);
        }
    }

    /**
     * Marks the open row in both the checkbox and the main list. In multi-select it only closes
     * the pane and leaves confirmation to OK. In single-select it completes at once through
     * selectRow.
     */
    private void selectParentItem() {
        setDetailChecked(true);
        int position = detailAdapter.getParentIndex();
        mainAdapter.selected(position, true);
        if (isMultiSelect) {
            collapseDetailPane();
        } else {
            selectRow(position);
        }
    }

    public void setEnableCancelBtn(boolean enable) {
        this.cancelEnabled = enable;
    }

    /**
     * Public way to pick a row by list position, with the same checks and result as selectRow.
     */
    public boolean trySelect(int rowIndex) {
        return selectRow(rowIndex);
    }

    public void setEnableFilterPrompt(boolean enable) {
        filterPromptEnabled = enable;
    }

    /**
     * isShown also depends on the bar's ancestors, so the hook may receive false even when the bar
     * itself is set visible.
     */
    protected void setBottomVisibility(boolean visible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            onBottomVisibilityChange(bottomBar.isShown());
        }
    }

    protected void onBottomVisibilityChange(boolean isShown) {
    }

    /**
     * Returning true calls onSetupSelectCustomButton once during initBottomBar and shows the
     * custom button in detail mode.
     */
    protected boolean enableSelectCustomButton() {
        return false;
    }

    protected abstract void formatRequestArgs(int pageIndex, HashMap<String, Object> args);

    /**
     * Called once in onCreate, before the arguments are read.
     */
    protected abstract L onCreateSteamLoader();

    /**
     * Called by loadPage with the page index, counted from 1.
     */
    protected abstract P onCreateProtocol(int pageIndex);

    /**
     * Returning true means the subclass handled the row itself, so no result Bundle is built for
     * it.
     */
    protected boolean hasSelectedResultOtherHandler(RCPDataTable mainBindData, int dataRowIndex) {
        return false;
    }

    /**
     * Returning null from either factory attaches no custom delegate.
     */
    protected DataSelectCustomDelegate onCreateDataSelectCustomDelegate() {
        return null;
    }

    protected DataSelectDetailCustomDelegate onCreateDataSelectDetailCustomDelegate() {
        return null;
    }

    protected void onSetupSelectCustomButton(TextView customButton) {

    }

    /**
     * Switches a button between two string-resource labels and disables clicks while busy. The
     * constructor starts it in the idle state.
     */
    static class RefreshStatus {
        private final TextView textView;
        private final int idleText;
        private final int refreshingText;
        private boolean refreshing = false;

        public RefreshStatus(TextView textView, int idleText, int refreshingText) {
            this.textView = textView;
            this.idleText = idleText;
            this.refreshingText = refreshingText;
            refreshed();
        }

        public static RefreshStatus newInstance(TextView textView, int idleText, int refreshingText) {
            return new RefreshStatus(textView, idleText, refreshingText);
        }

        public void refreshing() {
            refreshing = true;
            applyState(refreshing);
        }

        public void refreshed() {
            refreshing = false;
            applyState(refreshing);
        }

        /**
         * true means busy: the view is disabled and unclickable and shows the busy label.
         */
        private void applyState(boolean state) {
            textView.setEnabled(!state);
            textView.setClickable(!state);
            textView.setText(state ? refreshingText : idleText);
        }
    }
}
