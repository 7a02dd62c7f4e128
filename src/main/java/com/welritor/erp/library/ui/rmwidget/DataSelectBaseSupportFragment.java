/*
 * Base dialog fragment for picking one row, or marking several, from a paged server query. Bundle
 * arguments give the handler name, query type and search text. A search box or quick-search button
 * calls startQuery, and loadPage fetches one page at a time through the RmStreamLoader. The first
 * page replaces the main list and runs checkPageData; later pages are appended when the main
 * adapter calls tryLoadMoreData. A row's "more" action opens a sliding detail pane, and the bottom
 * bar switches between OK/Cancel and Select/Back to match. A confirmed row becomes a Bundle of
 * column values sent to DataSelectListener. Subclasses supply formatRequestArgs. setIsMuliteSelect
 * must be called before onCreate; enableInput and enableBottomBar must be called before
 * onCreateView.
 */
package com.welritor.erp.library.ui.rmwidget;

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

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.loader.RmStreamLoader;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.ui.widget.RefreshStatus;
import com.welritor.erp.library.ui.widget.SlidingUpPanelLayout;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.ToastUtil;
import com.welritor.material.views.ProgressBarCircularIndeterminate;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DataSelectBaseSupportFragment extends DialogFragment implements OnStreamLoaderListener {
    public static final int STREAM_LOADER_ID = 0;

    /**
     * When true and the first page holds exactly one row, checkPageData selects that row without
     * user action.
     */
    protected boolean isOnlyOneDefaultSelect = false;
    /**
     * Set once checkPageData has cancelled or auto-selected, and never cleared, so that handling
     * runs at most once for each fragment instance.
     */
    private boolean pageCheckDone = false;
    protected String dataSelectName;
    private boolean multiSelect = false;
    /**
     * Default cookie key for the stream loader; onCreate replaces it when the
     * "datatselect_cookie_key" argument is present.
     */
    private String cookieKey = "facade_app";
    private boolean inputEnabled = false;
    private boolean bottomBarEnabled = false;
    // controller
    private SlidingUpPanelLayout slidingLayout;
    private ProgressBarCircularIndeterminate progressBar;
    // bottom bar
    private Button okBtn;
    private Button cancelBtn;

    protected Button _SelectOneBtn;
    protected Button _SelectBackListBtn;
    // main list
    private ListView mainListView;
    private TextView filterText;
    // detail list
    private ListView detailListView;
    private View detailBottomBar;

    private CheckBox detailMarkCheck;
    // scan code
    private EditText scanCodeEdit;
    // adapter
    protected DataSelectAdapterForMain mainAdapter;
    private DataSelectAdapterForDetail detailAdapter;
    // holder state
    private int restorePosition;
    /**
     * Scroll state saved in onSaveInstanceState; restorePosition -1 means nothing to restore.
     * After a load applies it once, it is reset to -1.
     */
    private int restoreTop;
    private RmStreamLoader streamLoader;
    // current page
    private int currentPage = 0;
    /**
     * currentPage is the last page that loaded successfully, and requestPage is the page in
     * flight. currentPage only takes requestPage on success, so after a failed page the next
     * loadMoreData asks for the same page again.
     */
    private int requestPage = 0;
    /**
     * Main-list position whose detail is shown; single-select mode passes it to completeSelection
     * from the detail pane.
     */
    private int detailPosition = -1;
    /**
     * Current search text: it is shown in the filter label and subclasses read it when building
     * request arguments.
     */
    protected String inputInfo;
    private String handlerName;
    private String queryType;
    private String emptyText;
    /**
     * When true, onActivityCreated runs queryData with the inputInfo taken from the arguments.
     */
    private boolean autoTryQuery = true;

    private DataSelectListener dataSelectListener;
    private RefreshStatus refreshStatus;


    public void setDataSelectDialogListener(DataSelectListener dataSelectListener) {
        this.dataSelectListener = dataSelectListener;
    }

    public void enableAutoTryQuery(boolean enable) {
        autoTryQuery = enable;
    }

    /**
     * getArguments() must not be null, because containsKey is called on it directly. The loader is
     * created first, then the arguments are read, then the adapters are built; setupAdapter reads
     * multiSelect, so that flag must already be set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle.containsKey("datatselect_cookie_key")) {
            cookieKey = bundle.getString("datatselect_cookie_key", "facade_app");
        }
        streamLoader = new RmStreamLoader(getActivity(), cookieKey);
        setupArguments(bundle);
        setupAdapter();
    }

    /**
     * Missing keys become empty strings, which hasQueryParams treats as absent.
     */
    protected void setupArguments(Bundle bundle) {

        dataSelectName = bundle.getString("dataselect_name", "");
        handlerName = bundle.getString("dataselect_handlername", "");
        queryType = bundle.getString("dataselect_querytype", "");
        inputInfo = bundle.getString("dataselect_inputinfo", "");
        emptyText = bundle.getString("dataselect_empty_text", "");

    }

    public DataTable getMainBindData() {
        return mainAdapter.getBindData();
    }

    /**
     * Wires the main adapter's callbacks back into this fragment; the detail adapter gets no
     * listener here.
     */
    protected void setupAdapter() {
        mainAdapter = new DataSelectAdapterForMain(getActivity(), this);
        mainAdapter.setIsMultipleSelected(multiSelect);
        mainAdapter.setDataSelectListener(new DataSelectMainAdapterListenerForMore() {
            @Override
            public void onItemSelected(int position) {
                onMainListItemSelected(position);
            }

            @Override
            public void onItemMoreClicked(int position) {
                onMainListItemMoreSelected(position);
            }

            @Override
            public boolean tryLoadMoreData() {
                // Returning false while a request is running, or when the last response reported
                // no next page, tells the adapter that no new page request was started.
                if (isStreamLoading()) {
                    return false;
                }
                if (streamHasMoreResults()) {
                    loadMoreResults();
                    return true;
                }
                return false;
            }
        });

        detailAdapter = new DataSelectAdapterForDetail(getActivity());
    }

    /**
     * The init calls must stay in this order: initBottomBar ends with updateBottomBarState, which
     * reads detailMarkCheck, and that field is only set in initDetailList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restorePosition = savedInstanceState.getInt("position", -1);
            restoreTop = savedInstanceState.getInt("top", 0);
        } else {
            restorePosition = -1;
            restoreTop = 0;
        }

        View rootView = onCreateFragmentRootLayout(inflater, container);

        initScanCodeView(rootView);

        initMainList(rootView);

        initDetailList(rootView);

        initSlidingPanel(rootView);

        initBottomBar(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail adapter is attached here; the main adapter is attached later, in
        // onActivityCreated.
        detailListView.setAdapter(detailAdapter);
    }

    /**
     * A subclass may return a different layout, but it must contain every id the init methods look
     * up.
     */
    protected View onCreateFragmentRootLayout(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.lib_layout_dataselect, container, false);
        return rootView;
    }

    public void enableInput(boolean enable) {
        this.inputEnabled = enable;
    }

    public void enableBottomBar(boolean enable) {
        this.bottomBarEnabled = enable;
    }

    public void setIsMuliteSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    // 数据输入
    private void initScanCodeView(View rootView) {
        // Shown only when input is enabled and no initial search text came in the arguments. For
        // example, with inputEnabled true and inputInfo "ABC" the box stays hidden while the
        // quick-search row is visible.
        View scancodeContainer = rootView.findViewById(R.id.dataselect_scancode_container);
        scancodeContainer.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);

        if (inputEnabled) {
            scancodeContainer.setVisibility(TextUtils.isEmpty(inputInfo) ? View.VISIBLE : View.GONE);
        }

        scanCodeEdit = scancodeContainer.findViewById(R.id.scancode_value);
        scanCodeEdit.setHint("请输入检索条件");
        scancodeContainer.findViewById(R.id.scancode_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
        scanCodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up, so no other handler sees it, but
                // only key down submits, so one press queries once.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitInput();
                    }
                    return true;
                }
                return false;
            }
        });
        scanCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done and Next actions submit just like the submit button.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_NEXT) {
                    submitInput();
                    return true;
                }
                return false;
            }
        });

        // The refresh indicator switches to refreshing in startQuery and back in loadPage's
        // callbacks, but only for the first page.
        refreshStatus = RefreshStatus.newInstance(scancodeContainer.findViewById(R.id.refresh_layout),
                scancodeContainer.findViewById(R.id.scancode_submit), scancodeContainer.findViewById(R.id.refreshing));

        View quickSearchView = rootView.findViewById(R.id.scan_quick_search);
        quickSearchView.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        quickSearchView.findViewById(R.id.dataselect_search_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAll();
            }
        });

        quickSearchView.findViewById(R.id.dataselect_search_with_percent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWithPercent();
            }
        });

    }

    /**
     * Sends the literal "*" as the search text through the normal submit path.
     */
    private void searchAll() {
        scanCodeEdit.setText("*");
        submitInput();
    }

    /**
     * Prefixes the text with "%" unless it already starts with one: "abc" becomes "%abc", while
     * "%abc" is unchanged. Empty text shows a toast and starts no query.
     */
    private void searchWithPercent() {
        String search = scanCodeEdit.getText().toString();
        if (TextUtils.isEmpty(search)) {
            ToastHandler.showMessage(getActivity(), "请输入检索条件后,才可使用 % 匹配检索");
            return;
        }

        if (!search.startsWith("%")) {
            search = "%" + search;
        }
        scanCodeEdit.setText(search);
        submitInput();
    }

    private void submitInput() {
        inputInfo = scanCodeEdit.getText().toString();
        // The box is cleared after reading so the next scan starts empty; the text itself lives on
        // in inputInfo.
        scanCodeEdit.setText("");
        startQuery(inputInfo);
    }

    /**
     * Collapses the detail pane before anything else. Empty text only shows a toast; otherwise the
     * label updates, the list is emptied, the spinner starts and page 1 is requested.
     */
    private void startQuery(String inputInfo) {
        if (slidingLayout.isExpanded()) {
            slidingLayout.collapsePane();
        }
        if (TextUtils.isEmpty(inputInfo)) {
            Toast.makeText(getActivity(), "检索条件不能为空", Toast.LENGTH_SHORT).show();
        } else {
            updateFilterText(inputInfo);
            // Clearing the bound data first means rows from the previous search never stay visible
            // while the new page loads.
            mainAdapter.bindData(null);
            refreshStatus.refreshing();
            loadData();
        }
    }

    private void updateFilterText(String title) {
        // Null or empty text yields the label with nothing after the colon.
        filterText.setText(String.format("当前检索条件：%s", TextUtils.isEmpty(title) ? "" : title));
    }

    /**
     * OK appears only in multi-select mode; in single-select a row tap completes the choice
     * directly.
     */
    private void initBottomBar(View rootView) {
        View bottomBar = rootView.findViewById(R.id.dataselect_bottom_bar);
        bottomBar.setVisibility(bottomBarEnabled ? View.VISIBLE : View.GONE);

        okBtn = bottomBar.findViewById(R.id.dataselect_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative selected position makes completeSelection prompt the user instead of
                // finishing.
                int position = mainAdapter.getSelectedItem();
                completeSelection(position);
            }
        });

        cancelBtn = bottomBar.findViewById(R.id.dataselect_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCanceled(null);
            }
        });

        _SelectOneBtn = bottomBar.findViewById(R.id.dataselect_select_one);
        _SelectOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectOneClick();
            }
        });
        _SelectBackListBtn = bottomBar.findViewById(R.id.dataselect_back_list);
        _SelectBackListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseDetail();
            }
        });

        if (multiSelect) {
            okBtn.setVisibility(View.VISIBLE);
        } else {
            okBtn.setVisibility(View.GONE);
        }
        cancelBtn.setVisibility(View.VISIBLE);
        _SelectOneBtn.setVisibility(View.GONE);
        _SelectBackListBtn.setVisibility(View.GONE);

        updateBottomBarState(false);
    }

    // 在子明细界面中选择一条数据
    protected void onSelectOneClick() {
        // Acts only while the detail pane is open. In multi-select the button toggles: if the
        // detail row is already marked, it unmarks the parent row in the main list and closes the
        // pane; otherwise it marks the row. In single-select it always selects and completes.
        if (slidingLayout.isExpanded()) {
            if (multiSelect) {
                if (detailAdapter.isSelected()) {
                    detailMarkCheck.setChecked(false);
                    int parentIndex = detailAdapter.getParentIndex();
                    mainAdapter.selected(parentIndex, false);
                    collapseDetail();
                } else {
                    selectDetailItem();
                }
            } else {
                selectDetailItem();
            }
        }
    }

    /**
     * Closing the pane and resetting the bottom bar go together; the hook restores the OK/Cancel
     * layout.
     */
    private void collapseDetail() {
        slidingLayout.collapsePane();
        onDetailListCollapsePane();
    }

    /**
     * The title is set only when shown as a dialog. The pane, expanded in initSlidingPanel, is
     * collapsed here before the main adapter is attached and the automatic query runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getShowsDialog()) {
            getDialog().setTitle(dataSelectName);
        }
        slidingLayout.collapsePane();
        mainListView.setAdapter(mainAdapter);

        if (autoTryQuery) {
            queryData(inputInfo);
        }
    }

    /**
     * The text is always stored, but the query starts only when the handler name, query type and
     * text are all non-empty.
     */
    public void queryData(String inputInfo) {
        this.inputInfo = inputInfo;
        if (hasQueryParams()) {
            startQuery(this.inputInfo);
        }
    }

    private boolean hasQueryParams() {
        return !(TextUtils.isEmpty(handlerName) || TextUtils.isEmpty(queryType) || TextUtils.isEmpty(inputInfo));
    }

    public void isOnlyOneDefaultSelect(boolean isOnly) {
        isOnlyOneDefaultSelect = isOnly;
    }


    /**
     * Saves the first visible position and the top child's pixel offset. For example, position 12
     * with top -40 later restores item 12 scrolled 40 pixels up. This is skipped when the fragment
     * is not added.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (isAdded()) {
            View topView = mainListView.getChildAt(0);
            int top = (topView == null) ? 0 : topView.getTop();
            outState.putInt("position", mainListView.getFirstVisiblePosition());
            outState.putInt("top", top);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing when no listener is set. The list position is mapped to a data row, and when
     * hasSelectedResultOtherHandler returns true no default result Bundle is built.
     */
    private void completeSelection(int position) {
        if (position < 0) {
            ToastUtil.showMessage(getActivity(), "请选择一项或者点击系统返回键取消数据选择");
        } else {
            if (dataSelectListener != null) {
                final DataTable mainTable = mainAdapter.getBindData();
                int dataRowIndex = mainAdapter.getDataRowIndex(position);
                boolean multi = hasSelectedResultOtherHandler(mainTable, dataRowIndex);
                if (!multi) {
                    Bundle result = onCreateSelectedResult(mainTable, dataRowIndex);
                    completedSelected(result);
                }
            }
        }
    }

    /**
     * Hook for subclasses that report the selection themselves; returning false keeps the default
     * Bundle path.
     */
    protected boolean hasSelectedResultOtherHandler(final DataTable mainTable, int dataRowIndex) {
        return false;
    }

    protected DataTable getMainData() {
        if (mainAdapter != null) {
            return mainAdapter.getBindData();
        }
        return null;
    }

    protected Pair<DataTable, Integer> getDetailData() {
        return new Pair<DataTable, Integer>(detailAdapter.getBindData(), detailAdapter.getParentIndex());
    }

    /**
     * The result holds the column-name list under COLUMNS, plus one string entry per column name
     * with that row's cell value.
     */
    protected Bundle onCreateSelectedResult(DataTable mainTable, int dataRowIndex) {
        Bundle result = new Bundle();
        result.putStringArrayList(DataSelectDic.RET_KEY_COLUMNS, mainTable.columnNames);
        for (String key : mainTable.columnNames) {
            Object value = RCPDataTableCellUtils.get(mainTable, dataRowIndex, key, false);
            result.putString(key, value.toString());
        }
        return result;
    }

    protected void completedSelected(Bundle result) {
        noticeSelectedListener(result);
    }

    protected void onCanceled(String reason) {
        noticeCanceledListener(reason);
    }

    /**
     * Wraps the single result in a list and dismisses only when the listener returns true. Callers
     * must ensure dataSelectListener is set; completeSelection checks this.
     */
    protected void noticeSelectedListener(Bundle result) {

        List<Bundle> data = new ArrayList<Bundle>();
        data.add(result);
        if (dataSelectListener.onSelected(data)) {
            dismissWithHander();
        }
    }

    /**
     * The dismiss is sent as a Handler message on the current thread's looper, so it runs after
     * the current callback returns. When the fragment is not shown as a dialog, nothing happens.
     */
    protected void dismissWithHander() {
        if (getShowsDialog()) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismiss();
                }
            }.sendEmptyMessage(0);
        }
    }

    /**
     * Although dismissal is requested first, it is posted, so the listener's onCancel runs before
     * the dialog actually closes.
     */
    protected void noticeCanceledListener(String reason) {
        dismissWithHander();
        if (dataSelectListener != null) {
            dataSelectListener.onCancel(reason);
        }
    }

    /**
     * Marks the row and completes the selection with it immediately, in both single and
     * multi-select mode.
     */
    protected void onMainListItemSelected(int position) {
        mainAdapter.selected(position, true);
        completeSelection(position);
    }

    /**
     * The checkbox takes the row's selected state before the expand hook runs, so
     * updateBottomBarState sees the new state when it labels the Select button.
     */
    protected void onMainListItemMoreSelected(int position) {
        DataTable mainTable = mainAdapter.getBindData();
        boolean isselected = mainAdapter.isselected(position);
        setDetailMarked(isselected);
        // Kept so single-select can complete from the detail pane with the main-list position.
        detailPosition = position;
        detailAdapter.bindData(mainTable, mainAdapter.getDataRowIndex(position), isselected);
        detailListView.smoothScrollToPosition(0);
        slidingLayout.expandPane();

        onDetailListExpandPane(mainTable, position);
    }

    /**
     * Hook called after the detail pane opens; the default only switches the bottom bar to
     * Select/Back.
     */
    protected void onDetailListExpandPane(DataTable mainTable, int position) {
        updateBottomBarState(true);
    }


    /**
     * Hook called after the detail pane closes; the default restores OK/Cancel.
     */
    protected void onDetailListCollapsePane() {
        updateBottomBarState(false);
    }

    private void initMainList(View rootView) {
        filterText = rootView.findViewById(R.id.dataselect_filter);
        updateFilterText("");
        // 1 DATA
        mainListView = (ListView) rootView.findViewById(R.id.dataselect_list_main);
        // 2 UI
        progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.progress);
    }

    /**
     * The mark row is visible only in multi-select mode. The checkbox label switches between
     * "selected" and "not selected" whenever its state changes.
     */
    private void initDetailList(View rootView) {
        detailBottomBar = rootView.findViewById(R.id.dataselect_list_detail_bottom);
        detailBottomBar.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        detailMarkCheck = rootView.findViewById(R.id.dataselect_list_detail_ismark);
        detailMarkCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                detailMarkCheck.setText(isChecked ? "已选择" : "未选择");
            }
        });
        detailMarkCheck.setText("未选择");
        setDetailMarked(false);
        detailListView = rootView.findViewById(R.id.dataselect_list_detail);

    }

    private void setDetailMarked(boolean selected) {
        detailMarkCheck.setChecked(selected);
    }

    /**
     * A panel height of 0 hides the collapsed pane completely; the starting expanded state is
     * undone in onActivityCreated.
     */
    private void initSlidingPanel(View rootView) {
        slidingLayout = rootView.findViewById(R.id.sliding_layout);
        slidingLayout.enableChangeInterceptTouchEvent(true);
        slidingLayout.setPanelHeight(0);
        slidingLayout.setDragView(rootView.findViewById(R.id.dataselect_detail));
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelExpanded(View panel) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
            }

        });
        slidingLayout.expandPane();
    }

    /**
     * 加载数据
     */
    private void loadPage(int page) {
        // requestPage is set before the request so streamFirstLoad can tell, inside the callbacks,
        // whether this is page 1.
        switchLoadProgress(true);
        requestPage = page;
        RequestParams params = onCreateRequestParams(requestPage);
        streamLoader.load(params, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                handleLoadResult((DataTable) response);
            }

            private void handleLoadResult(DataTable table) {
                switchLoadProgress(false);
                // Only a successful response moves currentPage forward.
                currentPage = requestPage;
                boolean hasNext = false;
                if (table != null) {
                    // A next page exists only when the table's HASNEXTPAGE property equals "1"; a
                    // null table counts as the last page.
                    hasNext = TextUtils.equals(table.getExtendedProperty("HASNEXTPAGE"), "1");
                }
                // The loader is updated before the result is handed on, so streamHasMoreResults
                // already reflects this response when the adapter next asks.
                streamLoader.execSuccess(hasNext);
                if (streamFirstLoad()) {
                    refreshStatus.refreshed();
                    onLoadFinished(table);
                } else {
                    onLoadMoreFinished(table);
                }
            }

            @Override
            public void onError(RequestError requestError) {
                switchLoadProgress(false);
                // The loader records the error message, and onLoadFinished shows it through
                // streamHasError and streamError.
                streamLoader.execFail(requestError.getMessage());
                if (streamFirstLoad()) {
                    refreshStatus.refreshed();
                }
                ToastHandler.showError(getActivity(), requestError);
                mainAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void checkPageData(int pageNumber) {
        // Runs only for page 0 or 1 and only once per fragment. For example, 0 rows cancels with
        // emptyText or a default message, and 1 row with isOnlyOneDefaultSelect set selects
        // position 0; 2 or more rows do nothing.
        if (pageNumber <= 1 && !pageCheckDone) {
            int count = mainAdapter.getDataCount();
            if (count == 0) {
                pageCheckDone = true;
                onCanceled(TextUtils.isEmpty(emptyText) ? "查询无数据,请更换检索条件" : emptyText);
            } else if (count == 1) {
                if (isOnlyOneDefaultSelect) {
                    pageCheckDone = true;
                    completeSelection(0);
                }
            }
        }
    }

    /**
     * Guarded by isAdded, so a late adapter callback does not start a request for a detached
     * fragment.
     */
    public void loadMoreResults() {
        if (isAdded()) {
            loadMoreData();
        }
    }

    /**
     * PAGE is 1-based and is put in before formatRequestArgs, so a subclass can read or override
     * it.
     */
    protected RequestParams onCreateRequestParams(int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("PAGE", page);
        formatRequestArgs(page, params);
        return new RequestParams(handlerName, queryType, params);
    }


    /**
     * Subclasses add their own query arguments here for each page request.
     */
    protected abstract void formatRequestArgs(int page, HashMap<String, Object> params);

    /**
     * Shows any stored loader error, replaces the list, applies a saved scroll position once, then
     * runs the empty and single-row checks.
     */
    protected void onLoadFinished(DataTable table) {
        if (streamHasError()) {
            ToastHandler.showError(getActivity(), streamError());
        }
        mainAdapter.bindData(table);
        if (restorePosition != -1) {
            if (isAdded()) {
                mainListView.setSelectionFromTop(restorePosition, restoreTop);
                restorePosition = -1;
            }
        }
        checkPageData(currentPage);
    }

    /**
     * Appends the page; checkPageData is not run for later pages.
     */
    protected void onLoadMoreFinished(DataTable table) {
        mainAdapter.appendData(table);
        if (restorePosition != -1) {
            if (isAdded()) {
                mainListView.setSelectionFromTop(restorePosition, restoreTop);
                restorePosition = -1;
            }
        }
    }


    /**
     * Resetting to page 0 makes the request ask for page 1.
     */
    protected void loadData() {
        updateBottomBarState(false);
        currentPage = 0;
        loadPage(currentPage + 1);
    }

    /**
     * Asks for the page after the last one that loaded successfully.
     */
    protected void loadMoreData() {
        loadPage(currentPage + 1);
    }

    protected void switchLoadProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Cancels a request still in flight when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (streamLoader != null && streamLoader.isLoading()) {
            streamLoader.cancel();
        }
        super.onDestroy();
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

    /**
     * True for page 0 or 1, judged by the page in flight rather than the last page loaded.
     */
    @Override
    public boolean streamFirstLoad() {
        return requestPage <= 1;
    }

    /**
     * With the pane open, only Select and Back show; in multi-select Select reads "cancel
     * selection" when the detail row is marked. With the pane closed, Cancel shows, OK shows only
     * in multi-select, and the Select label is reset.
     */
    private void updateBottomBarState(boolean isExpand) {
        boolean marked = detailMarkCheck.isChecked();
        if (detailAdapter != null) {
            if (isExpand) {
                okBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                _SelectOneBtn.setVisibility(View.VISIBLE);
                _SelectBackListBtn.setVisibility(View.VISIBLE);
                if (multiSelect) {
                    _SelectOneBtn.setText(marked ? "取消选择" : "选择");
                } else {
                    _SelectOneBtn.setText("选择");
                }

            } else {
                if (multiSelect) {
                    okBtn.setVisibility(View.VISIBLE);
                } else {
                    okBtn.setVisibility(View.GONE);
                }

                cancelBtn.setVisibility(View.VISIBLE);
                _SelectOneBtn.setVisibility(View.GONE);
                _SelectBackListBtn.setVisibility(View.GONE);
                _SelectOneBtn.setText("选择");
            }
        }
    }

    /**
     * Marks the detail checkbox and the parent row in the main list. Multi-select then closes the
     * pane so more rows can be picked; single-select completes with detailPosition.
     */
    private void selectDetailItem() {
        setDetailMarked(true);
        int parentIndex = detailAdapter.getParentIndex();
        mainAdapter.selected(parentIndex, true);

        if (multiSelect) {
            collapseDetail();
        } else {
            completeSelection(detailPosition);
        }
    }
}
