/*
 * Shows a server-backed record picker, as a dialog or an embedded fragment: the user enters a
 * search criterion, pages through matching rows in a main list, opens a row's details in a sliding
 * panel and picks one row or marks several. The picked row becomes a Bundle of column values that
 * goes to a DataSelectListener. onCreate reads the arguments and builds the stream loader and both
 * adapters. onCreateView wires the views, and onActivityCreated attaches the main list and may
 * query at once. Each query loads page 1, and the main adapter asks for later pages through
 * tryLoadMoreData. Subclasses supply the query parameters in formatRequestArgs.
 */
package com.welritor.erp.library.ui.rmwidget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DataSelectBaseFragment extends DialogFragment implements OnStreamLoaderListener {

  /**
   * Used both as the message code in dismissWithHander and as the base of the first-page test in
   * streamFirstLoad (requestPage <= 1).
   */
  public static final int STREAM_LOADER_ID = 0;
  protected Button _SelectBackListBtn;
  protected Button _SelectOneBtn;
  /**
   * When true, a first page holding exactly one row is confirmed automatically by checkPageData.
   */
  protected boolean isOnlyOneDefaultSelect = false;
  protected DataSelectAdapterForMain mainAdapter;
  protected String dataSelectName;
  protected String inputInfo;
  private DataSelectListener listener;
  private View detailBottomBar;
  private ListView mainListView;
  private ListView detailListView;
  private TextView filterText;
  private DataSelectAdapterForDetail detailAdapter;
  private CheckBox markCheckBox;
  private EditText scanCodeEdit;
  private SlidingUpPanelLayout slidingLayout;
  private String handlerName;
  private String queryType;
  /**
   * Scroll position restored from saved state; -1 means nothing to restore, and it is reset to -1
   * once applied after a load.
   */
  private int listPosition;
  private int listTop;
  /**
   * List position whose details are shown in the sliding panel; selectDetailItem confirms this
   * position in single-select mode.
   */
  private int detailPosition = -1;
  private RefreshStatus refreshStatus;
  private Button okBtn;
  private Button cancelBtn;
  private RmStreamLoader streamLoader;
  /**
   * Set once the first-page empty or single-row check has acted; nothing here clears it, so that
   * check fires at most once per fragment.
   */
  private boolean noDataNotified = false;
  private boolean multiSelect = false;
  /**
   * Replaced by the "datatselect_cookie_key" argument when present, and passed to the stream
   * loader.
   */
  private String cookieKey = "facade_app";
  private boolean inputEnabled = false;
  private boolean bottomBarEnabled = false;
  /**
   * Last page loaded successfully; it moves only on success, so a failed page is requested again
   * by the next load-more.
   */
  private int currentPage = 0;
  /**
   * Page currently being requested; set before each request and copied into currentPage when the
   * response arrives.
   */
  private int requestPage = 0;

  private String emptyText;

  /**
   * When false, onActivityCreated never queries on its own, even if all query arguments are
   * present.
   */
  private boolean autoQuery = true;

  public void setDataSelectDialogListener(DataSelectListener listener) {
    this.listener = listener;
  }

  public void enableAutoTryQuery(boolean autoQuery) {
    this.autoQuery = autoQuery;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null here, because containsKey is called on it directly.
    Bundle args = getArguments();

    if (args.containsKey("datatselect_cookie_key")) {
      cookieKey = args.getString("datatselect_cookie_key", "facade_app");
    }

    // The loader is built before setupAdapter, because the adapter's load-more callback queries
    // its state.
    streamLoader = new RmStreamLoader(getActivity(), cookieKey);
    setupArguments(args);
    // setupAdapter reads multiSelect, so setIsMuliteSelect must be called before onCreate for it
    // to reach the main adapter.
    setupAdapter();
  }

  protected void setupArguments(Bundle args) {
    dataSelectName = args.getString("dataselect_name", "");
    handlerName = args.getString("dataselect_handlername", "");
    queryType = args.getString("dataselect_querytype", "");
    inputInfo = args.getString("dataselect_inputinfo", "");
    emptyText = args.getString("dataselect_empty_text", "");
  }

  public DataTable getMainBindData() {
    return mainAdapter.getBindData();
  }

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
        // Returns true only when no request is in flight and the last response reported a next
        // page, which keeps requests from overlapping.
        boolean isLoading = isStreamLoading();
        boolean hasMoreResult = streamHasMoreResults();
        if (!isLoading && hasMoreResult) {
          loadMoreResults();//递增当前分页数
          return true;
        }
        return false;
      }
    });
    detailAdapter = new DataSelectAdapterForDetail(getActivity());

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      listPosition = savedInstanceState.getInt("position", -1);
      listTop = savedInstanceState.getInt("top", 0);
    } else {
      listPosition = -1;
      listTop = 0;
    }

    // Order matters: initDetailViews creates markCheckBox, which updateBottomButtons reads from
    // initBottomBar, so the detail views must be set up first.
    View layoutView = onCreateFragmentRootLayout(inflater, container);

    initSearchBar(layoutView);
    initFilterAndList(layoutView);
    initDetailViews(layoutView);
    initSlidingPanel(layoutView);
    initBottomBar(layoutView);

    return layoutView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Only the detail adapter is attached here; the main adapter is attached in onActivityCreated,
    // right before any automatic query.
    detailListView.setAdapter(detailAdapter);
  }

  protected View onCreateFragmentRootLayout(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.lib_layout_dataselect, container, false);
  }

  public void enableInput(boolean inputEnable) {
    this.inputEnabled = inputEnable;
  }

  protected void enableBottomBar(boolean bottomBarEnabled) {
    this.bottomBarEnabled = bottomBarEnabled;
  }

  public void setIsMuliteSelect(boolean muliteSelect) {
    this.multiSelect = muliteSelect;
  }

  private void initSearchBar(View fragmentView) {
    View scanCodeView = fragmentView.findViewById(R.id.dataselect_scancode_container);
    // The inputEnabled flag is read only here, so enableInput must be called before the view is
    // created.
    scanCodeView.setVisibility(this.inputEnabled ? View.VISIBLE : View.GONE);
    this.scanCodeEdit = scanCodeView.findViewById(R.id.scancode_value);
    this.scanCodeEdit.setHint("请输入检索条件");
    scanCodeView.findViewById(R.id.scancode_submit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onScanCodeeEditValueSubmitted();
      }
    });

    this.scanCodeEdit.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the down and up events of Enter are consumed, but only the down event submits, so
        // one key press submits once.
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
          if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onScanCodeeEditValueSubmitted();
          }
          return true;
        }
        return false;
      }
    });
    this.scanCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Soft-keyboard Done and Next also submit the criterion.
        if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT) {
          onScanCodeeEditValueSubmitted();
          return true;
        }
        return false;
      }
    });
    // Ties the refresh container, the submit button and the progress view together; refreshing()
    // and refreshed() switch between them during a first-page load.
    this.refreshStatus = RefreshStatus.newInstance(
        scanCodeView.findViewById(R.id.refresh_layout),
        scanCodeView.findViewById(R.id.scancode_submit),//确认按钮
        scanCodeView.findViewById(R.id.refreshing));//加载中提示

    View quickFilterView = fragmentView.findViewById(R.id.scan_quick_search);
    quickFilterView.setVisibility(this.inputEnabled ? View.VISIBLE : View.GONE);

    quickFilterView.findViewById(R.id.dataselect_search_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSearchAll();
      }
    });
    quickFilterView.findViewById(R.id.dataselect_search_with_percent).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSearchPercent();
      }
    });

  }

  private void onSearchAll() {
    // Sends the literal "*" as the criterion through the normal submit path.
    scanCodeEdit.setText("*");
    onScanCodeeEditValueSubmitted();
  }

  private void onSearchPercent() {
    String searchInfo = scanCodeEdit.getText().toString();
    if (TextUtils.isEmpty(searchInfo)) {
      ToastHandler.showMessage(getActivity(), "请输入检索条件后,才可使用 % 匹配检索");
      return;
    }

    // Prefixes "%" only once; for example "abc" becomes "%abc", while "%abc" stays unchanged.
    if (!searchInfo.startsWith("%")) {
      searchInfo = "%" + searchInfo;
    }
    scanCodeEdit.setText(searchInfo);

    onScanCodeeEditValueSubmitted();

  }

  private void onScanCodeeEditValueSubmitted() {
    // The submitted text becomes inputInfo and the box is cleared, so the field is empty again
    // after each search.
    inputInfo = scanCodeEdit.getText().toString();
    scanCodeEdit.setText("");
    queryData(inputInfo);
  }

  //请求数据事件：检索条件
  private void queryData(String scanCodeValue) {
    // Collapses the detail panel directly, without the collapse hook; loadData then resets the
    // bottom buttons itself.
    if (slidingLayout.isExpanded()) {
      slidingLayout.collapsePane();
    }
    if (TextUtils.isEmpty(scanCodeValue)) {
      Toast.makeText(getActivity(), "检索条件不能为空", Toast.LENGTH_SHORT).show();
    } else {
      updateFilterText(scanCodeValue);
      // Clears the list before the new first page arrives, so rows from the previous criterion are
      // not shown while loading.
      mainAdapter.bindData(null);
      refreshStatus.refreshing();
      loadData();
    }
  }

  private void updateFilterText(String filterWord) {
    filterText.setText(String.format("当前检索条件：%s", TextUtils.isEmpty(filterWord) ? "" : filterWord));
  }

  private void initBottomBar(View fragmentView) {
    View bottomBarView = fragmentView.findViewById(R.id.dataselect_bottom_bar);
    // Like inputEnabled, bottomBarEnabled is read only when the view is built.
    bottomBarView.setVisibility(this.bottomBarEnabled ? View.VISIBLE : View.GONE);

    this.okBtn = bottomBarView.findViewById(R.id.dataselect_ok);
    this.okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A negative index means no row is selected; confirmSelection then shows a prompt instead
        // of returning a result.
        int index = mainAdapter.getSelectedItem();
        confirmSelection(index);
      }
    });

    this.cancelBtn = bottomBarView.findViewById(R.id.dataselect_cancel);
    this.cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null message makes noticeCanceledListener dismiss without calling the listener's
        // onCancel.
        onCanceled(null);
      }
    });

    this._SelectOneBtn = bottomBarView.findViewById(R.id.dataselect_select_one);
    this._SelectOneBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSelectOneClick();
      }
    });

    this._SelectBackListBtn = bottomBarView.findViewById(R.id.dataselect_back_list);
    this._SelectBackListBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        collapseDetailPane();
      }
    });

    if (multiSelect) {
      this.okBtn.setVisibility(View.VISIBLE);
    } else {
      this.okBtn.setVisibility(View.GONE);
    }
    this.cancelBtn.setVisibility(View.VISIBLE);
    this._SelectOneBtn.setVisibility(View.GONE);
    this._SelectBackListBtn.setVisibility(View.GONE);

    updateBottomButtons(false);

  }

  //选择按钮事件
  protected void onSelectOneClick() {
    // Acts only while the detail panel is open. In multi-select mode the button toggles: a marked
    // row is unmarked and the panel closes, otherwise the row is marked.
    if (slidingLayout.isExpanded()) {
      if (multiSelect) {
        if (detailAdapter.isSelected()) {
          setMarkChecked(false);
          int mainIndex = detailAdapter.getParentIndex();
          mainAdapter.selected(mainIndex, false);//标记选中状态
          collapseDetailPane();
        } else {
          selectDetailItem();
        }
      } else {
        selectDetailItem();
      }
    }
  }

  private void collapseDetailPane() {
    slidingLayout.collapsePane();
    onDetailListCollapsePane();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getShowsDialog()) {
      // The title is set only when shown as a dialog. The panel, expanded during view setup, is
      // collapsed here.
      getDialog().setTitle(dataSelectName);
    }
    slidingLayout.collapsePane();
    mainListView.setAdapter(mainAdapter);
    //发出查询要求
    if (hasQueryArgs() && autoQuery) {
      queryData(inputInfo);
    }
  }

  private boolean hasQueryArgs() {
    // An automatic query needs a handler name, a query type and an initial criterion, all
    // non-empty.
    return !TextUtils.isEmpty(handlerName) && !TextUtils.isEmpty(queryType) && !TextUtils.isEmpty(inputInfo);
  }

  public void isOnlyOneDefaultSelect(boolean isOnlyOneDefaultSelect) {
    this.isOnlyOneDefaultSelect = isOnlyOneDefaultSelect;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (isAdded()) {
      View view = mainListView.getChildAt(0);
      // Saves the first visible position and the pixel offset of its top edge; setSelectionFromTop
      // uses both after the next load.
      int top = (view == null) ? 0 : view.getTop();
      outState.putInt("position", mainListView.getFirstVisiblePosition());
      outState.putInt("top", top);
    }
    super.onSaveInstanceState(outState);
  }

  private void confirmSelection(int selectPosition) {
    // Selection returns nothing when no listener is set.
    if (selectPosition < 0) {
      ToastUtil.showMessage(getActivity(), "请选择一项或者点击系统返回键取消数据选择");
      return;
    }
    if (listener != null) {
      DataTable bindData = mainAdapter.getBindData();
      // The list position is mapped to a data row index, since the adapter's positions may not
      // match table rows.
      int rowIndex = mainAdapter.getDataRowIndex(selectPosition);
      // Subclasses can take over the selection here; returning true stops the result from being
      // built and sent.
      if (hasSelectedResultOtherHandler(bindData, rowIndex)) {
        return;
      }
      Bundle results = onCreateSelectedResult(bindData, rowIndex);
      completedSelected(results);
    }
  }

  /**
   * 判断当前选择的结果，是否需要触发其它处理
   *
   * @param dataTable 数据表
   * @param rowIndex  选择行
   * @return 是否需要触发其它处理
   */
  protected boolean hasSelectedResultOtherHandler(DataTable dataTable, int rowIndex) {
    return false;
  }

  protected DataTable getMainData() {
    if (mainAdapter != null) {
      return mainAdapter.getBindData();
    }
    return null;
  }

  protected Pair<DataTable, Integer> getDetailData() {
    DataTable data = detailAdapter.getBindData();
    int index = detailAdapter.getParentIndex();
    return new Pair<>(data, index);
  }

  /**
   * The second argument is a table row index, not a list position. For columns [CODE, NAME] the
   * bundle holds COLUMNS=[CODE, NAME] plus CODE and NAME, each the cell value as a string.
   */
  protected Bundle onCreateSelectedResult(DataTable dataTable, int selectPosition) {

    Bundle bundle = new Bundle();
    bundle.putStringArrayList("COLUMNS", dataTable.columnNames);
    for (String column : dataTable.columnNames) {
      String value = RCPDataTableCellUtils.get(dataTable, selectPosition, column, false).toString();
      bundle.putString(column, value);
    }
    return bundle;

  }

  protected void completedSelected(Bundle bundle) {
    noticeSelectedListener(bundle);
  }

  protected void onCanceled(String message) {
    noticeCanceledListener(message);
  }

  protected void noticeSelectedListener(Bundle bundle) {
    List<Bundle> datas = new ArrayList<>();
    datas.add(bundle);

    // The dialog is dismissed only when the listener returns true, so a listener can keep the
    // picker open.
    if (listener.onSelected(datas)) {
      dismissWithHander();
    }
  }

  protected void dismissWithHander() {
    if (getShowsDialog()) {
      // The dismissal is posted to the current thread's looper rather than run at once, so it
      // happens after the current callback returns. It is skipped when the fragment is not shown
      // as a dialog.
      new Handler() {

        @Override
        public void handleMessage(Message msg) {
          DataSelectBaseFragment.this.dismiss();
        }

      }.sendEmptyMessage(STREAM_LOADER_ID);
    }
  }

  protected void noticeCanceledListener(String message) {
    // Dismisses first, then notifies onCancel only for a non-empty message, as from the
    // empty-result check.
    dismissWithHander();
    if (!TextUtils.isEmpty(message) && listener != null) {
      listener.onCancel(message);
    }
  }

  //主列表点击事件
  protected void onMainListItemSelected(int position) {
    // A tap on a main row marks it and confirms it immediately.
    mainAdapter.selected(position, true);
    confirmSelection(position);
  }

  //主列表：显示详细事件
  protected void onMainListItemMoreSelected(int position) {
    DataTable bindData = mainAdapter.getBindData();
    boolean isSelected = mainAdapter.isselected(position);
    // The mark checkbox is synced before the panel opens, so updateBottomButtons labels the select
    // button from the row's current state.
    setMarkChecked(isSelected);
    detailPosition = position;
    detailAdapter.bindData(bindData, mainAdapter.getDataRowIndex(position), isSelected);
    detailListView.smoothScrollToPosition(0);
    slidingLayout.expandPane();
    onDetailListExpandPane(bindData, position);
  }

  protected void onDetailListExpandPane(DataTable mainData, int index) {
    // Overrides should call super, or the bottom bar stays in list mode while details are shown.
    updateBottomButtons(true);
  }

  protected void onDetailListCollapsePane() {
    updateBottomButtons(false);
  }

  private void initFilterAndList(View fragmentView) {
    filterText = fragmentView.findViewById(R.id.dataselect_filter);
    updateFilterText("");
    mainListView = fragmentView.findViewById(R.id.dataselect_list_main);
  }

  private void initDetailViews(View fragmentView) {
    detailBottomBar = fragmentView.findViewById(R.id.dataselect_list_detail_bottom);
    // The mark checkbox row appears only in multi-select mode.
    detailBottomBar.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
    markCheckBox = fragmentView.findViewById(R.id.dataselect_list_detail_ismark);
    markCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        markCheckBox.setText(isChecked ? "已选择" : "未选择");
      }
    });
    // The label is set explicitly, because setChecked(false) on a box that is already unchecked
    // does not fire the change listener.
    markCheckBox.setText("未选择");
    setMarkChecked(false);
    detailListView = fragmentView.findViewById(R.id.dataselect_list_detail);
  }

  private void setMarkChecked(boolean checked) {
    markCheckBox.setChecked(checked);
  }

  private void initSlidingPanel(View fragmentView) {
    slidingLayout = fragmentView.findViewById(R.id.sliding_layout);
    slidingLayout.enableChangeInterceptTouchEvent(true);
    // A panel height of zero hides the collapsed panel completely; the detail view opens only
    // through expandPane.
    slidingLayout.setPanelHeight(0);
    slidingLayout.setDragView(fragmentView.findViewById(R.id.dataselect_detail));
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
   * Subclasses add the query fields for the given page to the request map; it already holds
   * "PAGE".
   */
  protected abstract void formatRequestArgs(int page, HashMap<String, Object> encode);

  protected void checkPageData(int page) {
    // Checks only the first page, and only once. No rows cancels with emptyText or a default
    // message; exactly one row with isOnlyOneDefaultSelect confirms position 0.
    if (page <= 1 && !noDataNotified) {
      //只检查第一页
      int dataCount = mainAdapter.getDataCount();//得到数据大小
      if (dataCount == 0) {
        noDataNotified = true;
        onCanceled(TextUtils.isEmpty(emptyText) ? "查询无数据,请更换检索条件" : emptyText);
      } else if (dataCount == 1 && isOnlyOneDefaultSelect) {
        noDataNotified = true;
        confirmSelection(0);
      }
    }
  }

  public void loadMoreResults() {
    if (isAdded()) {
      loadMoreData();
    }
  }

  private void loadPage(int targetPage) {
    this.requestPage = targetPage;
    RequestParams request = onCreateRequestParams(requestPage);
    this.streamLoader.load(request, new ResponseListener() {

      @Override
      public void onSuccess(Object value) {
        handleResult((DataTable) value);
      }

      public void handleResult(DataTable value) {
        currentPage = requestPage;
        // A null result or any "HASNEXTPAGE" value other than "1" ends paging.
        boolean hasMoreResults = value == null ? false : TextUtils.equals(value.getExtendedProperty("HASNEXTPAGE"), "1");
        streamLoader.execSuccess(hasMoreResults);
        // requestPage of 1 replaces the list and ends the refreshing indicator; later pages are
        // appended.
        if (streamFirstLoad()) {
          refreshStatus.refreshed();
          onLoadFinished(value);//加载成功
        } else {
          onLoadMoreFinished(value);
        }
      }

      @Override
      public void onError(ResponseError errorBundle) {
        streamLoader.execFail(errorBundle.getMessage());
        // Only first-page failures update the search bar and show an error. A failed later page is
        // recorded in the loader, and currentPage stays put so the same page is requested again.
        if (streamFirstLoad()) {
          refreshStatus.refreshed();
          ToastHandler.showError(getActivity(), streamError());
        }
      }
    });
  }

  protected RequestParams onCreateRequestParams(int targetPage) {
    HashMap<String, Object> args = new HashMap<>();
    // "PAGE" is 1-based and is put before formatRequestArgs, so a subclass can overwrite it.
    args.put("PAGE", targetPage);
    formatRequestArgs(targetPage, args);
    return new RequestParams(handlerName, queryType, args);
  }

  protected void onLoadFinished(DataTable value) {
    // A stored loader error is shown, but the data is still bound.
    if (streamHasError()) {
      ToastHandler.showError(getActivity(), streamError());
    }
    mainAdapter.bindData(value);
    if (listPosition != -1 && isAdded()) {
      mainListView.setSelectionFromTop(listPosition, listTop);
      listPosition = -1;
    }
    // currentPage is 1 after a first-page load, so the empty and single-row check runs here and
    // not after appended pages.
    checkPageData(currentPage);
  }

  protected void onLoadMoreFinished(DataTable value) {
    mainAdapter.appendData(value);
    if (listPosition != -1 && isAdded()) {
      mainListView.setSelectionFromTop(listPosition, listTop);
      listPosition = -1;
    }
  }

  protected void loadData() {
    updateBottomButtons(false);
    // Resetting to 0 makes the next request page 1.
    currentPage = 0;
    loadPage(currentPage + 1);
  }

  protected void loadMoreData() {
    loadPage(currentPage + 1);
  }

  @Override
  public void onDestroy() {
    if (streamLoader != null) {
      // An in-flight request is cancelled before the fragment is destroyed.
      if (streamLoader.isLoading()) {
        streamLoader.cancel();
      }
    }
    super.onDestroy();
  }

  @Override
  public boolean streamHasMoreResults() {
    return streamLoader != null ? streamLoader.hasMoreResult() : false;
  }

  @Override
  public boolean isStreamLoading() {
    return streamLoader != null ? streamLoader.isLoading() : false;
  }

  @Override
  public boolean streamHasError() {
    return streamLoader != null ? streamLoader.hasError() : false;
  }

  @Override
  public String streamError() {
    return streamLoader != null ? streamLoader.getError() : null;
  }

  @Override
  public boolean streamFirstLoad() {
    // Both page 0 and page 1 count as a first load.
    return requestPage <= STREAM_LOADER_ID + 1;
  }

  private void updateBottomButtons(boolean isExpanded) {
    // The checkbox is read first, because in multi-select mode the select button's label depends
    // on whether the shown row is marked.
    boolean checked = markCheckBox.isChecked();
    if (detailAdapter != null) {
      if (isExpanded) {
        okBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        _SelectOneBtn.setVisibility(View.VISIBLE);
        _SelectBackListBtn.setVisibility(View.VISIBLE);

        if (multiSelect) {
          // A marked row shows "取消选择" (unselect), matching the toggle in onSelectOneClick.
          _SelectOneBtn.setText(checked ? "取消选择" : "选择");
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

  private void selectDetailItem() {
    setMarkChecked(true);
    int mainIndex = detailAdapter.getParentIndex();
    // The detail adapter keeps the row's list position as its parent index, so the same row is
    // marked in the main list.
    mainAdapter.selected(mainIndex, true);
    if (multiSelect) {
      collapseDetailPane();
    } else {
      // Single-select mode returns the result at once for the row whose details are shown.
      confirmSelection(detailPosition);
    }
  }

}
