/*
 * Runs a searchable, paged pick-list dialog that returns the chosen row as a Bundle to a
 * DataSelectListener. onCreate reads the arguments and builds the stream loader and both adapters,
 * onCreateView wires the views, and onActivityCreated binds the main list and may start a search
 * on its own. A search flows from startSearch to loadData and loadPage, and the loader callback
 * then feeds onLoadFinished or onLoadMoreFinished, with checkPageData handling empty or single-row
 * first pages. requestedPage and currentPage are shared by the request, the callback and the
 * load-more logic, and detailListPosition ties the sliding detail panel to its row in the main
 * list. Subclasses supply the query parameters through formatRequestArgs.
 */
package com.welritor.erp.library.ui.DataSelect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.DataSteamLoader;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSteamBaseLoader;
import com.welritor.erp.library.ui.widget.RefreshStatus;
import com.welritor.erp.library.ui.widget.SlidingUpPanelLayout;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.ToastUtil;
import com.welritor.erp.library.ui.rmwidget.DataSelectMainAdapterListenerForMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DataSelectBaseFragment extends DialogFragment implements OnStreamLoaderListener {
    public static final int STREAM_LOADER_ID = 0;
    /**
     * Page of the request now in flight. It is copied to currentPage only when that request
     * succeeds, so a failed load-more asks for the same page again next time.
     */
    private int requestedPage;
    private int currentPage;
    private DataSteamLoader streamLoader;

    protected String dataSelectName;
    protected String inputInfo;
    private String handlerName;
    private String queryType;
    private String emptyText;

    /**
     * Defaults to "facade_app" and can be replaced by the "datatselect_cookie_key" argument. It is
     * passed both to the stream loader and to every request protocol.
     */
    private String cookieKey;

    private DataSelectListener listener;

    private ListView mainListView;
    private ListView detailListView;
    private SlidingUpPanelLayout slidingLayout;
    private CheckBox detailMarkCheckBox;
    private View detailBottomBar;
    protected Button _SelectOneBtn;
    protected Button _SelectBackListBtn;
    private TextView filterText;

    private EditText scanCodeInput;
    private RefreshStatus refreshStatus;

    private Button okButton;
    private Button cancelButton;

    protected DataSelectAdapterForMain mainAdapter;
    private DataSelectAdapterForDetail detailAdapter;
    /**
     * When true and the first page holds exactly one row, checkPageData picks that row without
     * waiting for the user.
     */
    protected boolean isOnlyOneDefaultSelect = false;
    /**
     * Set the first time checkPageData cancels on an empty result or auto-selects a single row,
     * and never cleared here. Either action therefore happens at most once per fragment instance.
     */
    private boolean emptyResultShown = false;
    /**
     * Main-list scroll position restored after the next load, with -1 meaning there is nothing to
     * restore. savedTop holds the pixel offset that goes with it.
     */
    private int savedPosition;
    private int savedTop;
    /**
     * Main-list index of the row whose details are open. The detail panel's Select button and the
     * multi-select toggle use it to mark that row.
     */
    private int detailListPosition;

    private boolean autoQuery;
    private boolean multiSelect = false;
    private boolean inputEnabled;
    private boolean bottomBarEnabled;

    public DataSelectBaseFragment() {
        super();
        this.cookieKey = "facade_app";
        this.currentPage = 0;
        this.requestedPage = 0;
        this.autoQuery = true;
        this.inputEnabled = false;
        this.bottomBarEnabled = false;
    }

    public void setDataSelectDialogListener(DataSelectListener listener) {
        this.listener = listener;
    }

    public void enableAutoTryQuery(boolean auto) {
        this.autoQuery = auto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments Bundle is dereferenced directly, so the fragment must be created with one.
        if (args.containsKey("datatselect_cookie_key")) {
            this.cookieKey = args.getString("datatselect_cookie_key", "facade_app");
        }
        // The loader is built only after the cookie key is resolved, so it picks up any override
        // from the arguments.
        this.streamLoader = new DataSteamLoader(getActivity(), this.cookieKey);
        setupArguments(args);
        // setupAdapter reads multiSelect here, so setIsMuliteSelect has to be called before
        // onCreate to take effect.
        setupAdapter();
    }

    protected void setupArguments(Bundle args) {
        this.dataSelectName = args.getString("dataselect_name", "");
        this.handlerName = args.getString("dataselect_handlername", "");
        this.queryType = args.getString("dataselect_querytype", "");
        this.inputInfo = args.getString("dataselect_inputinfo", "");
        this.emptyText = args.getString("dataselect_empty_text", "");
    }

    public RCPDataTable getMainBindData() {
        return mainAdapter.getBindData();
    }

    protected void setupAdapter() {
        mainAdapter = new DataSelectAdapterForMain(getActivity(), this);
        mainAdapter.setIsMultipleSelected(multiSelect);
        mainAdapter.setDataSelectListener(new DataSelectMainAdapterListenerForMore() {

            @Override
            public void onItemSelected(int selectedIndex) {
                DataSelectBaseFragment.this.onMainListItemSelected(selectedIndex);
            }

            @Override
            public void onItemMoreClicked(int dataRow) {
                DataSelectBaseFragment.this.onMainListItemMoreSelected(dataRow);
            }

            @Override
            public boolean tryLoadMoreData() {
                // Returns true only when a request was actually started. Nothing happens while a
                // load is running or after the server reported no further page.
                if ((!isStreamLoading()) && streamHasMoreResults()) {
                    loadMoreResults();
                    return true;
                }
                return false;
            }
        });
        this.detailAdapter = new DataSelectAdapterForDetail(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values written by onSaveInstanceState. They are applied by onLoadFinished or
        // onLoadMoreFinished once data arrives, not here.
        if (savedInstanceState != null) {
            this.savedPosition = savedInstanceState.getInt("position", -1);
            this.savedTop = savedInstanceState.getInt("top", 0);
        } else {
            this.savedPosition = -1;
            this.savedTop = 0;
        }
        View fragmentView = onCreateFragmentRootLayout(inflater, container);
        // Order matters: initBottomBar calls setDetailMode, which reads the checkbox found in
        // initDetailList and the buttons found earlier in initBottomBar. The flags inputEnabled,
        // bottomBarEnabled and multiSelect must already be set, because they are read only at this
        // point.
        initScanCodeBar(fragmentView);
        initFilterAndMainList(fragmentView);
        initDetailList(fragmentView);
        initSlidingLayout(fragmentView);
        initBottomBar(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail adapter was created in onCreate. The main adapter is attached later, in
        // onActivityCreated.
        detailListView.setAdapter(detailAdapter);
    }

    protected View onCreateFragmentRootLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.lib_layout_dataselect, container, false);
    }

    public void enableInput(boolean input) {
        this.inputEnabled = input;
    }

    protected void enableBottomBar(boolean enable) {
        this.bottomBarEnabled = enable;
    }

    public void setIsMuliteSelect(boolean multi) {
        this.multiSelect = multi;
    }

    private void initScanCodeBar(View root) {
        View containerView = root.findViewById(R.id.dataselect_scancode_container);
        // The bar is hidden unless enableInput(true) was called, but its listeners are attached
        // either way.
        containerView.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        scanCodeInput = containerView.findViewById(R.id.scancode_value);
        scanCodeInput.setHint("请输入检索条件");
        containerView.findViewById(R.id.scancode_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitScanCode();
            }
        });

        scanCodeInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key-down and key-up, and only key-down submits, so one
                // press sends one search.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitScanCode();
                    }
                    return true;
                }
                return false;
            }
        });
        scanCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                        submitScanCode();
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Toggles between the submit button and a progress view while a first page loads.
        // startSearch starts it and the loader callback ends it.
        refreshStatus = RefreshStatus.newInstance(containerView.findViewById(R.id.refresh_layout), containerView.findViewById(R.id.scancode_submit), containerView.findViewById(R.id.refreshing));

        View searchBar = root.findViewById(R.id.scan_quick_search);
        searchBar.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        searchBar.findViewById(R.id.dataselect_search_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchAll();
            }
        });
        searchBar.findViewById(R.id.dataselect_search_with_percent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchWithPercent();
            }
        });
    }

    private void searchAll() {
        // Puts "*" in the box and submits it exactly as if it had been typed.
        scanCodeInput.setText("*");
        submitScanCode();
    }

    private void searchWithPercent() {
        String value = scanCodeInput.getText().toString();
        // An empty box is rejected with a toast. Otherwise a leading "%" is added once: "abc"
        // becomes "%abc", while "%abc" is sent unchanged.
        if (TextUtils.isEmpty(value)) {
            ToastHandler.showMessage(getActivity(), "请输入检索条件后,才可使用 % 匹配检索");
            return;
        }
        if (!value.startsWith("%")) {
            value = "%" + value;
        }
        scanCodeInput.setText(value);
        submitScanCode();
    }

    private void submitScanCode() {
        // Stores the text in inputInfo, which subclasses send as INPUTINFO, and then empties the
        // box for the next entry.
        inputInfo = scanCodeInput.getText().toString();
        scanCodeInput.setText("");
        startSearch(inputInfo);
    }

    private void startSearch(String searchValue) {
        // An open detail panel is closed before any search. Empty text only shows a toast and
        // leaves the current list as it is.
        if (slidingLayout.isExpanded()) {
            slidingLayout.collapsePane();
        }
        if (TextUtils.isEmpty(searchValue)) {
            Toast.makeText(getActivity(), "检索条件不能为空", Toast.LENGTH_SHORT).show();
        } else {
            updateFilterText(searchValue);
            // clear the list before reloading
            mainAdapter.bindData(null);
            this.refreshStatus.refreshing();
            loadData();
        }
    }

    private void updateFilterText(String searchValue) {
        filterText.setText(String.format("当前检索条件：%s", TextUtils.isEmpty(searchValue) ? "" : searchValue));
    }

    private void initBottomBar(View root) {
        View bottomView = root.findViewById(R.id.dataselect_bottom_bar);
        // The whole bar is hidden unless enableBottomBar(true) was called. OK appears only in
        // multi-select mode, because single-select returns a row as soon as it is tapped.
        bottomView.setVisibility(bottomBarEnabled ? View.VISIBLE : View.GONE);
        okButton = bottomView.findViewById(R.id.dataselect_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the index is negative, and selectItem answers with a toast
                // instead of returning a row.
                int selectedItem = mainAdapter.getSelectedItem();
                selectItem(selectedItem);
            }
        });
        cancelButton = bottomView.findViewById(R.id.dataselect_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null message dismisses the dialog without calling listener.onCancel, since
                // noticeCanceledListener skips empty messages.
                onCanceled(null);
            }
        });
        _SelectOneBtn = bottomView.findViewById(R.id.dataselect_select_one);
        _SelectOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectOneClick();
            }
        });
        _SelectBackListBtn = bottomView.findViewById(R.id.dataselect_back_list);
        _SelectBackListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseDetailPanel();
            }
        });

        if (multiSelect) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }
        cancelButton.setVisibility(View.VISIBLE);

        _SelectOneBtn.setVisibility(View.GONE);
        _SelectBackListBtn.setVisibility(View.GONE);
        // Starts in list mode: Select and Back are hidden, and OK and Cancel follow multiSelect.
        setDetailMode(false);

    }

    protected void onSelectOneClick() {
        // Acts only while the detail panel is open. In multi-select the button toggles: an already
        // selected row is unmarked and the panel closes, otherwise the row is marked. In
        // single-select the row is returned at once.
        if (slidingLayout.isExpanded()) {
            if (multiSelect) {
                if (detailAdapter.isSelected()) {
                    detailMarkCheckBox.setChecked(false);
                    mainAdapter.selected(detailListPosition, false);
                    collapseDetailPanel();
                } else {
                    confirmDetailSelection();
                }
            } else {
                confirmDetailSelection();
            }
        }
    }

    private void collapseDetailPanel() {
        // Collapsing the pane alone leaves the buttons in detail mode, so onDetailListCollapsePane
        // must follow it.
        slidingLayout.collapsePane();
        onDetailListCollapsePane();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getShowsDialog()) {
            getDialog().setTitle(dataSelectName);
        }
        // initSlidingLayout left the pane expanded, so it is collapsed here before the list is
        // shown.
        slidingLayout.collapsePane();
        mainListView.setAdapter(mainAdapter);

        // An automatic search needs a handler name, a query type and an initial inputInfo, and
        // runs only if enableAutoTryQuery did not turn it off.
        if (canAutoQuery()) {
            if (autoQuery) {
                startSearch(inputInfo);
            }
        }
    }

    private boolean canAutoQuery() {
        return (!TextUtils.isEmpty(handlerName))
                && (!TextUtils.isEmpty(queryType))
                && (!TextUtils.isEmpty(inputInfo));
    }

    public void isOnlyOneDefaultSelect(boolean isOnlyOneDefaultSelect) {
        this.isOnlyOneDefaultSelect = isOnlyOneDefaultSelect;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isAdded()) {
            // Saves the first visible position and the pixel offset of its top, so the list can be
            // restored to the same scroll point. An empty list saves offset 0.
            View topView = mainListView.getChildAt(0);
            int top = (topView == null) ? 0 : topView.getTop();
            outState.putInt("position", mainListView.getFirstVisiblePosition());
            outState.putInt("top", top);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * index is a main-list position and is turned into a table row through getDataRowIndex.
     * Without a listener nothing happens, and a subclass can take over through
     * hasSelectedResultOtherHandler.
     */
    private void selectItem(int index) {
        if (index < 0) {
            ToastUtil.showMessage(getActivity(), "请选择一项或者点击系统返回键取消数据选择");
        } else if (listener != null) {
            RCPDataTable data = mainAdapter.getBindData();
            int dataRow = mainAdapter.getDataRowIndex(index);
            if (!hasSelectedResultOtherHandler(data, dataRow)) {
                Bundle results = onCreateSelectedResult(data, dataRow);
                completedSelected(results);
            }
        }
    }

    protected RCPDataTable getMainData() {
        if (mainAdapter != null) {
            return mainAdapter.getBindData();
        }
        return null;
    }

    protected Pair<RCPDataTable, Integer> getDetailData() {
        return new Pair<>(detailAdapter.getBindData(), detailAdapter.getParentIndex());
    }

    /**
     * The Bundle holds the column-name list under "COLUMNS" plus each cell as a string under its
     * column name. For example, columns CODE and NAME give the keys COLUMNS, CODE and NAME.
     */
    protected Bundle onCreateSelectedResult(RCPDataTable data, int dataRow) {
        Bundle results = new Bundle();
        results.putStringArrayList("COLUMNS", data.ColumnNames);
        for (String column : data.ColumnNames) {
            results.putString(column, RCPDataTableCellUtils.get(data, dataRow, column, false).toString());
        }
        return results;
    }

    protected void completedSelected(Bundle result) {
        noticeSelectedListener(result);
    }

    protected void onCanceled(String message) {
        noticeCanceledListener(message);
    }

    protected void noticeSelectedListener(Bundle result) {
        // The listener always receives a single-element list here. Returning true closes the
        // dialog.
        List<Bundle> list = new ArrayList<Bundle>();
        list.add(result);
        if (listener.onSelected(list)) {
            dismissWithHander();
        }
    }

    protected void dismissWithHander() {
        // Only a fragment shown as a dialog is dismissed. The call is posted through a Handler on
        // the current thread's looper, so it runs after the current callback returns.
        if (getShowsDialog()) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismiss();
                }
            }.sendEmptyMessage(0);
        }
    }

    protected void noticeCanceledListener(String message) {
        // The dialog is dismissed before onCancel runs. onCancel is called only for a non-empty
        // message and a set listener.
        dismissWithHander();
        if ((!TextUtils.isEmpty(message)) && listener != null) {
            listener.onCancel(message);
        }
    }

    protected void onMainListItemSelected(int index) {
        // The row is marked in the adapter before it is returned, so a negative result from
        // selectItem still leaves it shown as selected.
        mainAdapter.selected(index, true);
        selectItem(index);
    }

    protected void onMainListItemMoreSelected(int index) {
        RCPDataTable mainData = mainAdapter.getBindData();
        // The row's current selection state is copied to the detail checkbox and the detail
        // adapter, so the Select button label matches it.
        boolean isSelected = mainAdapter.isselected(index);
        detailListPosition = index;

        setMarkChecked(isSelected);
        detailAdapter.bindData(mainData, mainAdapter.getDataRowIndex(index), isSelected);
        // Scrolls the detail list to the top, because it may still be scrolled from a previously
        // opened row.
        detailListView.smoothScrollToPosition(0);
        slidingLayout.expandPane();
        onDetailListExpandPane(mainData, index);
    }

    /**
     * Hook that subclasses may override. Overrides must keep calling setDetailMode(true), or the
     * list-mode buttons stay visible.
     */
    protected void onDetailListExpandPane(RCPDataTable mainData, int index) {
        setDetailMode(true);
    }

    protected void onDetailListCollapsePane() {
        setDetailMode(false);
    }

    private void initFilterAndMainList(View fragmentView) {
        filterText = fragmentView.findViewById(R.id.dataselect_filter);
        // Shows the label with an empty condition until the first search.
        updateFilterText("");

        mainListView = fragmentView.findViewById(R.id.dataselect_list_main);

    }

    private void initDetailList(View fragmentView) {
        detailBottomBar = fragmentView.findViewById(R.id.dataselect_list_detail_bottom);
        // The mark checkbox bar is visible only in multi-select mode.
        detailBottomBar.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        detailMarkCheckBox = fragmentView.findViewById(R.id.dataselect_list_detail_ismark);
        detailMarkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                detailMarkCheckBox.setText(isChecked ? "已选择" : "未选择");
            }
        });
        detailMarkCheckBox.setText("未选择");
        setMarkChecked(false);
        detailListView = fragmentView.findViewById(R.id.dataselect_list_detail);
    }

    private void setMarkChecked(boolean checked) {
        detailMarkCheckBox.setChecked(checked);
    }

    private void initSlidingLayout(View fragmentView) {
        slidingLayout = fragmentView.findViewById(R.id.sliding_layout);
        slidingLayout.enableChangeInterceptTouchEvent(true);
        // A height of 0 hides the collapsed panel completely rather than leaving a strip showing.
        slidingLayout.setPanelHeight(0);// you can use different height here
        slidingLayout.setDragView(fragmentView.findViewById(R.id.dataselect_detail));
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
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

        slidingLayout.expandPane();
    }

    protected void checkPageData(int page) {
        // Runs only for the first page and at most once. Zero rows cancel with emptyText or a
        // default message, which dismisses the dialog and notifies the listener. Exactly one row
        // with isOnlyOneDefaultSelect set is returned at once.
        if (page <= 1) {
            if (!emptyResultShown) {
                int count = mainAdapter.getDataCount();
                if (count == 0) {
                    emptyResultShown = true;
                    onCanceled(TextUtils.isEmpty(emptyText) ? "查询无数据,请更换检索条件" : emptyText);
                } else if (count == 1 && isOnlyOneDefaultSelect) {
                    emptyResultShown = true;
                    selectItem(0);
                }
            }
        }
    }

    public void loadMoreResults() {
        // The isAdded check skips load-more requests from a fragment no longer attached to its
        // activity.
        if (isAdded()) {
            loadMoreData();
        }
    }

    private void loadPage(int page) {
        requestedPage = page;
        ERPTokenProtocol protocol = onCreateRequestParams(requestedPage);
        streamLoader.load(protocol, new DataSteamBaseLoader.LoaderDelegate() {
            @Override
            public void run(RCPDataTable data, Exception e) {
                // On success the page becomes current and the loader learns whether more pages
                // exist. Only the first page stops the refresh indicator, and it replaces the list
                // while later pages are appended. On failure only a first-page error is shown, so
                // load-more failures stay silent.
                if (e == null) {
                    currentPage = requestedPage;
                    boolean hasMore;
                    if (data != null) {
                        // Only the extended property value "1" means more pages; any other value,
                        // or a null table, ends paging.
                        hasMore = TextUtils.equals(data.GetExtendedPropertity("HASNEXTPAGE"), "1");
                    } else {
                        hasMore = false;
                    }
                    streamLoader.loadSuccess(hasMore);
                    if (streamFirstLoad()) {
                        refreshStatus.refreshed();
                        onLoadFinished(data);
                    } else {
                        onLoadMoreFinished(data);
                    }
                } else {
                    streamLoader.loadFail(e.getMessage());
                    if (streamFirstLoad()) {
                        refreshStatus.refreshed();
                        ToastHandler.showError(getActivity(), streamError());
                    }
                }
            }
        });
    }

    protected ERPTokenProtocol onCreateRequestParams(int page) {
        HashMap<String, Object> params = new HashMap<>();
        // PAGE is put before formatRequestArgs runs, so a subclass that writes the same key
        // replaces it.
        params.put("PAGE", page);
        formatRequestArgs(page, params);

        return ERPTokenProtocol.instance(cookieKey, handlerName, queryType, params);
    }

    /**
     * Subclasses add the query-specific parameters for the given 1-based page.
     */
    protected abstract void formatRequestArgs(int page, HashMap<String, Object> params);

    protected void onLoadFinished(RCPDataTable data) {
        // A loader error is shown, and the data is still bound.
        if (streamHasError()) {
            ToastHandler.showError(getActivity(), streamError());
        }
        mainAdapter.bindData(data);
        if (savedPosition != -1) {
            if (isAdded()) {
                mainListView.setSelectionFromTop(savedPosition, savedTop);
                savedPosition = -1;
            }
        }
        // currentPage equals the page just loaded, so this is 1 after a fresh search.
        checkPageData(currentPage);
    }

    protected void onLoadMoreFinished(RCPDataTable moreData) {
        // Appended pages are never checked for emptiness or auto-selection.
        mainAdapter.appendData(moreData);
        if (savedPosition != -1) {
            if (isAdded()) {
                mainListView.setSelectionFromTop(savedPosition, savedTop);
                savedPosition = -1;
            }
        }
    }

    protected void loadData() {
        setDetailMode(false);
        // Every new search starts over at page 1: currentPage is reset to 0, so 0 + 1 is
        // requested.
        currentPage = 0;
        int page = currentPage + 1;
        loadPage(page);
    }

    protected void loadMoreData() {
        // Asks for the page after the last one that succeeded. After page 2 has loaded this
        // requests 3, and after a failed page 3 it asks for 3 again.
        int page = currentPage + 1;
        loadPage(page);
    }

    @Override
    public void onDestroy() {
        // Cancels any request still in flight when the fragment is destroyed.
        if (streamLoader != null && streamLoader.isLoading()) {
            streamLoader.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returning true means the subclass handled the row itself, so no result Bundle is built or
     * delivered.
     */
    protected boolean hasSelectedResultOtherHandler(RCPDataTable data, int dataRow) {
        return false;
    }

    @Override
    public boolean streamHasMoreResults() {
        if (streamLoader != null) {
            return streamLoader.hasMoreResult();
        }
        return false;
    }

    @Override
    public boolean isStreamLoading() {
        if (streamLoader != null) {
            return streamLoader.isLoading();
        }
        return false;
    }

    @Override
    public boolean streamHasError() {
        if (streamLoader != null) {
            return streamLoader.hasError();
        }
        return false;
    }

    @Override
    public String streamError() {
        if (streamLoader != null) {
            return streamLoader.getError();
        }
        return null;
    }

    @Override
    public boolean streamFirstLoad() {
        // True for page 0 or 1. The callback uses this to choose between replacing and appending.
        return requestedPage <= 1;
    }

    private void setDetailMode(boolean isDetail) {
        // In multi-select detail mode the label says deselect when the checkbox is ticked and
        // select otherwise. List mode resets the label and shows OK only for multi-select.
        boolean checked = detailMarkCheckBox.isChecked();
        if (detailAdapter != null) {
            if (isDetail) {
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                _SelectOneBtn.setVisibility(View.VISIBLE);
                _SelectBackListBtn.setVisibility(View.VISIBLE);
                if (multiSelect) {
                    _SelectOneBtn.setText(checked ? "取消选择" : "选择");
                } else {
                    _SelectOneBtn.setText("选择");
                }
            } else {
                if (multiSelect) {
                    okButton.setVisibility(View.VISIBLE);
                } else {
                    okButton.setVisibility(View.GONE);
                }
                cancelButton.setVisibility(View.VISIBLE);
                _SelectOneBtn.setVisibility(View.GONE);
                _SelectBackListBtn.setVisibility(View.GONE);
                _SelectOneBtn.setText("选择");
            }
        }
    }

    private void confirmDetailSelection() {
        // The main row is marked. Multi-select goes back to the list so more rows can be picked,
        // while single-select returns the row right away.
        setMarkChecked(true);
        int parentIndex = detailListPosition;
        mainAdapter.selected(parentIndex, true);
        if (multiSelect) {
            collapseDetailPanel();
        } else {
            selectItem(parentIndex);
        }
    }
}
