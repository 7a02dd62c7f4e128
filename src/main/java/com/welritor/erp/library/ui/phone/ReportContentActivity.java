/*
 * Shows one server report as a paged grid with a keyword and per-column filter, a right-hand
 * drawer describing the selected row or column, drill-down into linked reports, and saved column
 * templates. onCreate reads the intent extras, builds the drawer layout and picks a loader by
 * erpApi. It then calls loadReportDefine, whose response fills menuTable and leads through
 * onReportDefineLoaded and reloadReport to loadReportData for page 1. Each page response is
 * converted asynchronously and either bound (page 1 or lower) or appended, while currentPage,
 * requestPage and cacheConfig carry the paging and cache state between requests. The search field
 * keeps filterSpans and filterTexts as parallel lists of column chips, and back handling checks
 * the search field and unsaved template changes before finishing.
 */
package com.welritor.erp.library.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.ReportShare;
import com.welritor.erp.library.helper.DataSteamLoader;
import com.welritor.erp.library.helper.IgnoreHelper;
import com.welritor.erp.library.helper.OpenHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.UIHelper;
import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.model.ReportCacheConfig;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.preference.DebugModePreference;
import com.welritor.erp.library.ui.LibLightActionBarActivity;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.components.DataSelect.v2.Api.DataStreamLoaderForApi;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSteamBaseLoader;
import com.welritor.erp.library.ui.fragment.ReportCacheFragment;
import com.welritor.erp.library.ui.report.ChartUtils;
import com.welritor.erp.library.ui.report.ReportDataConvertAsync;
import com.welritor.erp.library.ui.report.ReportFilterSpan;
import com.welritor.erp.library.ui.report.ReportGrid;
import com.welritor.erp.library.ui.report.ReportGridChart;
import com.welritor.erp.library.ui.report.ReportPreferenceUtils;
import com.welritor.erp.library.ui.report.ReportRowColumnDescAdapter;
import com.welritor.erp.library.ui.report.ReportTemplateUtils;
import com.welritor.extend.chart.charts.GridChart;
import com.welritor.extend.chart.charts.GridChartTemplate;
import com.welritor.extend.chart.charts.GridStyle;
import com.welritor.extend.chart.data.GridData;
import com.welritor.extend.chart.data.GridEntry;
import com.welritor.material.views.ProgressBarIndeterminate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportContentActivity extends LibLightActionBarActivity implements ReportGrid.OnReportTouchListener {

    /**
     * Replaced in onCreate by the TARGET_COOKIE_KEY extra when present; it also decides erpApi and
     * is passed to the loader and to both request kinds.
     */
    private String facadeName = "facade_app";
    /**
     * Chosen in onCreate by erpApi; its isLoading and hasMoreResult flags drive loadNextPage,
     * reloadReport and the cloud icon.
     */
    private DataSteamBaseLoader dataLoader;

    private DrawerLayout drawerLayout;
    private ProgressBarIndeterminate progressBar;
    private ReportGridChart gridChart;

    private ActionBar actionBar;
    private ActionBar rightActionBar;
    private ListView rightListView;

    private ActionBarMenuItem searchItem;
    private ActionBarMenuItem cloudItem;
    private ActionBarMenuItem attachmentItem;
    private ActionBarMenuItem relationItem;

    private String filterString;
    private String reportGuid;
    /**
     * Report definition rows from loadReportDefine; each row supplies MENUNAME, FTYPE,
     * BILLTEMPLATEGUID or REPORTGUID, KEYNAME and KEYVALUE for drill-down, and it stays null until
     * that request succeeds.
     */
    private RCPDataTable menuTable;
    /**
     * Passed to gridChart.setData only when a first page is bound; appended pages don't use it.
     */
    private int fixedSize;

    /**
     * currentPage is the page the server last confirmed, while requestPage is the page in flight;
     * pages start at 1, so 0 means nothing has loaded yet and the next request asks for page 1.
     */
    private int currentPage = 0;
    private int requestPage = 0;

    /**
     * Set true by the first successful response and never reset; searching and opening the
     * template screen are refused until then.
     */
    private boolean dataLoaded = false;

    private String reportTitle;
    private CharSequence filterDesc;

    private ReportRowColumnDescAdapter descAdapter;

    /**
     * Snapshot written by beforeTextChanged so afterTextChanged can work out which characters a
     * deletion removed.
     */
    private int searchSelectionStart;
    private CharSequence previousSearchText;
    private boolean typingFilter;

    /**
     * filterSpans and filterTexts are parallel: index i of filterTexts is the column name of chip
     * i, and every add, remove and clear touches both so searchReport gets the right column names.
     */
    private final List<ReportFilterSpan> filterSpans = new ArrayList<ReportFilterSpan>();
    private final List<String> filterTexts = new ArrayList<String>();

    /**
     * Set true together when the query is non-empty or ends in '#', and false together when it
     * becomes empty.
     */
    private boolean filterMode;
    /**
     * While true, the search TextWatcher skips both its snapshot and its processing.
     */
    private boolean suppressTextWatcher = false;

    /**
     * Built from each page response by updateCacheConfig and cleared before every request; only
     * when it reports data from cache are the attachment item and cache dialog available.
     */
    private ReportCacheConfig cacheConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All report settings come from the extras that openReferenceReport (or another caller)
        // puts on the intent.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("TARGET_COOKIE_KEY")) {
            facadeName = bundle.getString("TARGET_COOKIE_KEY", "facade_app");
        } else {
            facadeName = "facade_app";
        }
        // Decides, for the whole activity, between JSON ERP API requests and token protocol
        // requests for both the definition and the page data.
        erpApi = CloudFacadesManager.IsERPApi(facadeName);
        reportTitle = bundle.getString("report_title");
        reportGuid = bundle.getString("report_guid");
        fixedSize = bundle.getInt("report_fixedsize", 0);

        filterDesc = bundle.getString("report_filter_desc", "");
        filterString = bundle.getString("report_filter_string", "");

        // The font size extra defaults to 14 and is raised to at least 14, so 12 becomes 14 while
        // 16 is kept.
        int displayFontSize = bundle.getInt("FontSize", 14);
        if (displayFontSize < 14) {
            displayFontSize = 14;
        }

        // Content View: DrawerLayout
        drawerLayout = new DrawerLayout(this);
        // The drawer layout hosts two children: the report column at index 0 and the 300dp
        // description panel on the end side.
        drawerLayout.setBackgroundColor(0xffffffff);

        // Left Side
        LinearLayout leftLayout = new LinearLayout(this);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        // Added without a gravity, so the DrawerLayout treats this child as its main content
        // rather than as a drawer.
        drawerLayout.addView(leftLayout, 0, layoutParams);

        //Left: ActionBar
        FrameLayout actionBarLayout = new FrameLayout(this);
        leftLayout.addView(actionBarLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        actionBar = new ActionBar(this);
        actionBarLayout.addView(actionBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));

        progressBar = new ProgressBarIndeterminate(this, null);
        progressBar.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        actionBarLayout.addView(progressBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 2, Gravity.BOTTOM));

        //Left: Body
        gridChart = new ReportGridChart(this);
        leftLayout.addView(gridChart, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // Right Side
        LinearLayout rightLayout = new LinearLayout(this);
        rightLayout.setBackgroundColor(0xffffffff);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        // The end gravity makes this panel the drawer that openDrawer and closeDrawer(Gravity.END)
        // act on throughout the class.
        layoutParams = new DrawerLayout.LayoutParams(AndroidUtilities.dp(300), DrawerLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END;
        drawerLayout.addView(rightLayout, 1, layoutParams);

        // RightSide: ActionBar
        rightActionBar = new ActionBar(this);
        rightLayout.addView(rightActionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // RightSide: Body
        rightListView = new ListView(this);
        rightLayout.addView(rightListView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // The field is reassigned just after from getMyActionBar(), and that instance is the one
        // all later title, subtitle and search calls use.
        this.setContentView(drawerLayout, actionBar);

        actionBar = getMyActionBar();
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_grey600_24dp);

        setActionBarTitle(actionBar, reportTitle);
        // Menu ids: -1 back, 0 next page, 1 refresh, 3 template screen, 4 help, 5 cache dialog, 9
        // share; paging and refresh close an open search field before loading.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                } else if (id == 0) {
                    if (actionBar.isSearchFieldVisible()) {
                        actionBar.closeSearchField();
                    }
                    loadNextPage(false);
                } else if (id == 1) {
                    if (actionBar.isSearchFieldVisible()) {
                        actionBar.closeSearchField();
                    }
                    // Refresh empties the grid first, then reloads from page 1 without resetting
                    // the cache (reset is false).
                    gridChart.clear();
                    reloadReport(false);
                } else if (id == 3) {
                    // The template screen needs loaded data because openReportTemplate builds the
                    // template from the current grid.
                    if (!dataLoaded) {
                        UIHelper.toast(ReportContentActivity.this, "未加载完成报表数据");
                        return;
                    }
                    openReportTemplate();
                } else if (id == 4) {
                    openHelp();
                } else if (id == 5) {
                    showCacheDialog();
                } else if (id == 9) {
                    shareReport();
                }
            }
        });

        ActionBarMenu actionBarMenu = actionBar.createMenu();
        setupSearchItem(actionBarMenu);
        cloudItem = actionBarMenu.addItem(0, R.drawable.ic_cloud_download_grey600_24dp);
        attachmentItem = actionBarMenu.addItem(5, R.drawable.ic_attachment_grey600_24dp);
        // Hidden until a response that came from cache makes updateCacheConfig show it.
        attachmentItem.setVisibility(View.GONE);
        actionBarMenu.addItem(1, R.drawable.ic_refresh_grey600_24dp);
        actionBarMenu.addItem(9, R.drawable.ic_share_grey600_24dp);

        ActionBarMenuItem moreItem = actionBarMenu.addItem(2, R.drawable.ic_more_vert_grey600_24dp);
        moreItem.addSubItem(3, "报表模板", 0);
        moreItem.addSubItem(4, "帮助", 0);

        setupDrawLayout();
        setupRightDrawerLayout();
        // The progress bar starts hidden and is shown again by setLoading or setConverting.
        setProgressVisible(false);

        GridStyle gridStyle = new GridStyle.DefaultBuilder().build();
        gridChart.setGridStyle(gridStyle);

        gridChart.setFontSize(displayFontSize);
        gridChart.setOffset(8f, 8f, 4f, 0);
        gridChart.setOnGridChartRowSelectListener(new GridChart.OnGridChartRowSelectListener() {
            @Override
            public void onSelected(int selectRowIndex) {
                onRowSelected(selectRowIndex);
            }
        });
        gridChart.setOnGridChartColumnSelectListener(new GridChart.OnGridChartColumnSelectListener() {
            @Override
            public void onSelected(int selectColumnIndex) {
                onColumnSelected(selectColumnIndex);
            }
        });

        // The ERP API loader and the token loader share the DataSteamBaseLoader interface, so
        // loadReportData only differs in the protocol object it builds.
        if (erpApi) {
            dataLoader = new DataStreamLoaderForApi(this, facadeName);
        } else {
            dataLoader = new DataSteamLoader(this, facadeName);
        }


        showFilterDesc(filterDesc);

        // Starts the load chain; the tip dialog below is shown at the same time and doesn't wait
        // for it.
        loadReportDefine();
        showReportTip();
    }

    /**
     * Because loadReportData calls clearCacheConfig before sending, a response usually finds the
     * config null here and builds a new one from the returned table.
     */
    private void updateCacheConfig(RCPDataTable table) {
        if (cacheConfig == null) {
            cacheConfig = new ReportCacheConfig(table);
        } else {
            cacheConfig.update(table);
        }
        attachmentItem.setVisibility(cacheConfig.isFromCache() ? View.VISIBLE : View.GONE);
    }

    private void clearCacheConfig() {
        cacheConfig = null;
        attachmentItem.setVisibility(View.GONE);
    }

    /**
     * Only offered when the last response came from cache; resetting reloads page 1 with the reset
     * flag, and loading surplus rows asks for the next page in surplus mode, both after dismissing
     * the fragment.
     */
    private void showCacheDialog() {
        if (cacheConfig != null && cacheConfig.isFromCache()) {
            ReportCacheFragment reportCacheFragment = new ReportCacheFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_REPORT_CATION", reportTitle);
            bundle.putString("KEY_CACHE_TIME", cacheConfig.getCacheTime());
            // The fragment gets the report title, the cache time and the count of rows not yet
            // loaded from the cache config.
            bundle.putInt("KEY_CACHE_SURPLUS_ROWS", cacheConfig.getCacheSurplusRows());

            reportCacheFragment.setArguments(bundle);
            reportCacheFragment.setDelegate(new ReportCacheFragment.Delegate() {
                @Override
                public void resetCache(DialogFragment target) {
                    target.dismiss();
                    reloadReport(true);

                }

                @Override
                public void loadSurplusRows(DialogFragment target) {
                    target.dismiss();
                    loadNextPage(true);
                }
            });
            reportCacheFragment.show(getSupportFragmentManager(), "report_cache");
        }
    }


    private void showFilterDesc(CharSequence filterDesc) {
    }

    /**
     * The tip shows until the user taps either button, since both store the ignore flag; closing
     * it any other way leaves the flag unset, so it appears on the next visit.
     */
    private void showReportTip() {
        final String tag = "IgnoreReportTip";
        if (IgnoreHelper.isIgnore(this, tag, true)) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("小提示")
                .setMessage("更新:报表支持数据列筛选,更加方便快速查询报表中关键字数据.")
                .setPositiveButton("查看帮助", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IgnoreHelper.setIgnore(ReportContentActivity.this, tag, true, true);
                        openHelp();
                    }
                }).setNegativeButton("不在提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IgnoreHelper.setIgnore(ReportContentActivity.this, tag, true, true);
                    }
                }).create();
        alertDialog.show();
    }

    private void openHelp() {
        OpenHelper.openHelpActivity(ReportContentActivity.this, "报表帮助", "file:///android_asset/web/report_help.html");
    }

    /**
     * Expanding or collapsing the search field drops all chips, and collapsing also clears the
     * grid's filter; pressing search sends the trimmed text to searchReport.
     */
    private void setupSearchItem(ActionBarMenu actionBarMenu) {
        searchItem = actionBarMenu.addItem(4, R.drawable.ic_search_grey600_24dp).setIsSearchField(true, false);
        searchItem.getSearchField().setHint("输入筛选条件 (输入'#'可以进行列筛选)");
        searchItem.setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onSearchExpand() {
                clearFilterSpans();
            }

            @Override
            public void onSearchCollapse() {
                clearFilterSpans();
                gridChart.clearFilter();
            }

            @Override
            public void onSearchPressed(EditText editText) {
                String text = editText.getText().toString().trim();
                if (text.equals("") || text == null) {
                    return;
                }
                searchReport(text);
            }

            @Override
            public boolean canCollapseSearch() {
                return true;
            }
        });

        // Tracks edits to the search field so that deleted chips are pruned from the chip lists
        // and a trailing '#' opens the column chooser.
        searchItem.getSearchField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!suppressTextWatcher) {
                    searchSelectionStart = searchItem.getSearchField().getSelectionStart();
                    // Copied as a SpannableString so the snapshot keeps its characters after the
                    // editable changes.
                    previousSearchText = new SpannableString(s);
                }
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressTextWatcher) {
                    return;
                }
                boolean shouldApply = true;
                int currentSelectionEnd = searchItem.getSearchField().getSelectionEnd();
                // Only a shrink in length counts as a deletion; the removed text is the old text
                // between the new caret and the old caret, so a backspace at position 5 leaves the
                // caret at 4 and yields substring(4, 5).
                if (s.toString().length() < previousSearchText.toString().length()) {
                    String deletedText;
                    try {
                        // If the caret positions don't form a valid range in the old text,
                        // substring throws, and the failure is logged and treated as nothing
                        // deleted.
                        deletedText = previousSearchText.toString().substring(currentSelectionEnd, searchSelectionStart);
                    } catch (Exception ex) {
                        FileLog.e(ex);
                        deletedText = "";
                    }
                    // A real deletion blocks the mode update below unless typingFilter and
                    // filterMode were both already on.
                    if (deletedText.length() > 0) {
                        shouldApply = false;
                        if (typingFilter && filterMode) {
                            shouldApply = true;
                        }
                        Spannable spannable = searchItem.getSearchField().getText();
                        // A chip whose span is no longer in the editable reports a start of -1;
                        // walking from the end keeps the remaining indexes valid while the same
                        // index is removed from filterTexts to keep the lists aligned.
                        for (int i = filterSpans.size() - 1; i >= 0; i--) {
                            ReportFilterSpan existingSpan = filterSpans.get(i);
                            if (spannable.getSpanStart(existingSpan) == -1) {
                                filterSpans.remove(existingSpan);
                                filterTexts.remove(i);
                            }
                        }
                    }
                }
                if (shouldApply) {
                    String query = s.toString();
                    // Chips are written as "<<" placeholders, so dropping '<' leaves only typed
                    // text; for example "<< abc" becomes " abc", which is non-empty and turns
                    // filter mode on.
                    query = query.replace("<", "");
                    // A trailing '#' means the user wants a column filter, so the column chooser
                    // opens.
                    if (query.endsWith("#")) {
                        typingFilter = true;
                        filterMode = true;
                        showFilterColumnDialog();
                    } else {
                        if (query.length() != 0) {
                            typingFilter = true;
                            filterMode = true;
                        } else {
                            typingFilter = false;
                            filterMode = false;
                        }
                    }
                }
            }
        });
    }

    private void clearFilterSpans() {
        filterSpans.clear();
        filterTexts.clear();
    }

    /**
     * Lists the grid's displayed column names with the first one preselected; the chosen name
     * becomes a chip and the keyboard comes back.
     */
    private void showFilterColumnDialog() {
        AndroidUtilities.hideKeyboard(searchItem.getSearchField());

        final List<String> labels = gridChart.getDisplayYLabelNames();
        new AlertDialog.Builder(this)
                .setTitle("选择筛选的列")
                .setSingleChoiceItems(labels.toArray(new String[0]),
                        0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addFilterChip(labels.get(which));
                        AndroidUtilities.showKeyboard(searchItem.getSearchField());
                    }
                }).create().show();
    }

    /**
     * Rebuilds the whole field from all chips, so any typed query text is replaced; two chips give
     * "<< << " with spans over 0..2 and 3..5, and the caret moves to the end.
     */
    private ReportFilterSpan addFilterChip(String columnName) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");

        ReportFilterSpan chip = ReportFilterSpan.createChip(columnName);
        filterSpans.add(chip);
        filterTexts.add(columnName);
        for (ImageSpan span : filterSpans) {
            stringBuilder.append("<<");
            // The span covers exactly the two placeholder characters, so deleting either one
            // removes the span and the watcher prunes that chip.
            stringBuilder.setSpan(span, stringBuilder.length() - 2, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(" ");
        }

        EditText searchField = searchItem.getSearchField();
        searchField.setText(stringBuilder);
        searchField.setSelection(stringBuilder.length());

        return chip;
    }

    /**
     * Refuses while no page has loaded; chip placeholders are stripped, so "<< sales" searches
     * "sales" within the columns named in filterTexts, and a text that is empty after stripping is
     * ignored.
     */
    private void searchReport(String filterText) {
        if (!dataLoaded) {
            UIHelper.toast(this, "未加载完成报表数据");
            return;
        }
        if (gridChart != null) {
            filterText = filterText.replace("<", "").trim();
            if ((!TextUtils.isEmpty(filterText))) {
                gridChart.searchDelayed(filterTexts, filterText);
            }
        }
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Negative page numbers are shown as 0; whether more pages exist is read from the loader.
     */
    private void updatePageInfo(int currentPage) {
        showPageInfo(currentPage < 0 ? 0 : currentPage, dataLoader.hasMoreResult());
    }

    /**
     * The subtitle shows the current page and the grid's row count, and the cloud icon switches to
     * the done icon once the loader reports no more results.
     */
    private void showPageInfo(int currentPage, boolean hasMoreResults) {
        setActionBarSubTitle(actionBar, String.format("当前数据 %d页(%d)", currentPage, gridChart.getDataRowCount()));
        if (hasMoreResults) {
            cloudItem.setIcon(R.drawable.ic_cloud_download_grey600_24dp);
        } else {
            cloudItem.setIcon(R.drawable.ic_cloud_done_grey600_24dp);
        }
    }

    /**
     * Both drawers are locked closed so a swipe can't open them; the end drawer is opened only by
     * code when a row or column is selected.
     */
    protected void setupDrawLayout() {
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.theme_primary_dark));
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }

    /**
     * In the description drawer, back closes it and sub-item 1 opens the drill-down list;
     * descAdapter is created once and refilled on each selection.
     */
    public void setupRightDrawerLayout() {
        rightActionBar.setBackgroundColor(0xffeeeeee);
        rightActionBar.setTitleColor(0xff212121);
        rightActionBar.setBackButtonImage(R.drawable.ic_close_grey600_24dp);
        needActionBarDivider(rightActionBar, true);
        rightActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else if (id == 1) {
                    showReportReferenceDialog();
                }
            }
        });

        ActionBarMenu menu = rightActionBar.createMenu();
        relationItem = menu.addItem(0, R.drawable.ic_more_vert_grey600_24dp);
        relationItem.addSubItem(1, "报表关联", 0);
        descAdapter = new ReportRowColumnDescAdapter(this);
        rightListView.setAdapter(descAdapter);
    }


    /**
     * Builds a template from the stored templates for this report and applies it; if the grid
     * returns an error message, that message is shown and the stored templates are deleted so they
     * aren't applied again.
     */
    private void applyColTemplate() {
        GridChartTemplate chartTemplate = ReportTemplateUtils.makeGridChartTemplate(this, reportGuid);
        String error = gridChart.setupTemplate(chartTemplate);
        if (!TextUtils.isEmpty(error)) {
            UIHelper.toast(this, error);
            ReportTemplateUtils.removeColTemplates(this, reportGuid);
        }
    }

    //数据行选中
    private void onRowSelected(int selectRowIndex) {
        // The selected grid row is first mapped through getXLabelIndex, and the row details are
        // then read with the displayed column labels.
        int dataRowIndex = gridChart.getXLabelIndex(selectRowIndex);
        showDescDrawer(0, ChartUtils.getGridChartRowForSort(gridChart.getData(), dataRowIndex, gridChart.getDisplayYLabels()));
    }

    //数据列选中
    private void onColumnSelected(int selectColumnIndex) {
        // The grid column index is converted to a data column index before reading that column's
        // values.
        int dataColumnIndex = gridChart.convertGridIndexToDataIndex(selectColumnIndex);
        showDescDrawer(1, ChartUtils.getGridChartCol(gridChart.getData(), dataColumnIndex));

    }

    /**
     * Type 0 is a row and any other value a column; descList.first goes into the title and
     * descList.second fills the list.
     */
    private void showDescDrawer(int type, Pair<String, ArrayList<ReportRowColumnDescAdapter.ReportDescItem>> descList) {
        String title;
        if (type == 0) {
            title = String.format("选中行 #%s", descList.first);
            // The drill-down menu only makes sense for rows, because openReferenceReport reads key
            // values from the selected row.
            relationItem.setVisibility(View.VISIBLE);
        } else {
            title = String.format("选中列 #%s", descList.first);
            relationItem.setVisibility(View.GONE);
        }
        setActionBarTitle(rightActionBar, title);

        descAdapter.bindData(descList.second);
        rightListView.setAdapter(descAdapter);

        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Lists the MENUNAME of every definition row, so a dialog index is also the menuTable row
     * index that openReference receives.
     */
    private void showReportReferenceDialog() {
        if (menuTable == null) {
            UIHelper.toast(this, "无可用的报表穿透");
            return;
        }
        int rowCount = menuTable.GetDataRows().size();

        if (rowCount > 0) {
            CharSequence[] itemsTable = new CharSequence[rowCount];
            for (int i = 0; i < rowCount; i++) {
                itemsTable[i] = RCPDataTableCellUtils.get(menuTable, i, "MENUNAME", false);
            }
            new AlertDialog.Builder(this).setTitle(R.string.report_reference_dialog_title).setItems(itemsTable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openReference(which);
                }
            }).create().show();
        } else {
            UIHelper.toast(this, "无可用的报表穿透");
        }
    }

    /**
     * Finishes only when handleBack allows it; otherwise the search field was closed or the
     * template dialog, which finishes by itself, is showing.
     */
    @Override
    public void onBackPressed() {
        if (handleBack()) {
            finish();
        }
    }


    /**
     * Set in onCreate from facadeName and read by loadReportDefine, onCreate and loadReportData.
     */
    private boolean erpApi = false;

    /**
     * Loads one page of 200 rows for the current filter string; reload, surplus and page together
     * decide how cacheConfig may adjust the request arguments before the old config is cleared.
     */
    private void loadReportData(int page, boolean reload, final boolean surplus) {
        drawerLayout.closeDrawer(Gravity.END);

        setLoading(true);
        requestPage = page;

        final HashMap<String, Object> args = new HashMap<>();
        args.put("FILTERSTRING", filterString);
        args.put("GUID", reportGuid);
        args.put("PAGE", requestPage);
        args.put("PAGECOUNT", 200);
        // Reset asks the cache to rebuild; surplus asks for the rows the cache left over; a plain
        // load past page 1 tries the next cached page; a plain first-page load adds nothing.
        if (reload) {
            if (cacheConfig != null && cacheConfig.isFromCache()) {
                cacheConfig.resetCache(args);
                cacheConfig = null;
            }
        } else {
            if (surplus) {
                if (cacheConfig != null && cacheConfig.isFromCache()) {
                    cacheConfig.tryLoadSurplusRows(args);
                }
            } else {
                if (page > 1) {
                    if (cacheConfig != null && cacheConfig.isFromCache()) {
                        cacheConfig.tryNextCachePage(args);
                    }
                }
            }
        }

        // Hides the attachment item and drops the config, so only the response decides whether the
        // new data came from cache.
        clearCacheConfig();

        Object remoteProtocol;

        // The ERP API branch hands the loader an unbuilt request builder, while the other branch
        // sends a token protocol call to GetReportData.
        if (erpApi) {
            remoteProtocol = new ERPApiSimpleRequest.Builder(facadeName)
                    .withHandlerName("cloudfacade")
                    .withQueryType("loadreportdata")
                    .withObjArgs(args);
        } else {
            remoteProtocol = ERPTokenProtocol.instance(dataLoader.getCookieKey(), "CloudBaseFacade", "GetReportData", args);
        }

        dataLoader.load(remoteProtocol, new DataSteamBaseLoader.LoaderDelegate() {
            // On success currentPage takes the response's PAGE property when present, else the
            // requested page; for example, requesting page 2 and receiving PAGE "3" makes the next
            // loadNextPage ask for page 4.
            @Override
            public void run(RCPDataTable table, Exception error) {
                setLoading(false);
                if (error == null) {
                    if (!dataLoaded) {
                        dataLoaded = true;
                    }
                    currentPage = requestPage;
                    boolean hasNext = false;
                    if (table != null) {
                        // More pages exist only when HASNEXTPAGE is exactly "1"; a null table
                        // leaves hasNext false.
                        hasNext = TextUtils.equals(table.GetExtendedPropertity("HASNEXTPAGE"), "1");
                        String nextPage = table.GetExtendedPropertity("PAGE");
                        if (!TextUtils.isEmpty(nextPage)) {
                            currentPage = Integer.parseInt(nextPage);
                        } else {
                            currentPage = requestPage;
                        }
                    }
                    // Records the has-next flag in the loader, which loadNextPage and showPageInfo
                    // later read through hasMoreResult.
                    dataLoader.loadSuccess(hasNext);

                    // A request for page 1 or lower replaces the grid data, while later pages are
                    // appended; the cache config is refreshed in both cases.
                    if (requestPage <= 1) {
                        updateCacheConfig(table);
                        bindReportData(table);
                    } else {
                        updateCacheConfig(table);
                        appendReportData(table);
                    }

                } else {
                    // On failure the loader is told, and in error debug mode the raw message
                    // appears in a plain dialog instead of the error dialog.
                    dataLoader.loadFail(error.getMessage());
                    if (DebugModePreference.enableErrorDebugMode(ReportContentActivity.this)) {
                        new AlertDialog.Builder(ReportContentActivity.this)
                                .setTitle("信息")
                                .setMessage("详细信息:" + error.getMessage())
                                .setPositiveButton("确定", null).create().show();
                    } else {
                        showErrorDialog(error.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Cancels any request in flight so its response can't land after the new one, then asks for
     * page 1 with reset passed as the reload flag.
     */
    private void reloadReport(boolean reset) {
        currentPage = 0;
        if (dataLoader.isLoading()) {
            dataLoader.cancel();
        }

        loadReportData(currentPage + 1, reset, false);
    }

    private void showErrorDialog(CharSequence message) {
        new AlertDialog.Builder(this, -1)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle("错误信息")
                .setMessage(message)
                .setPositiveButton(R.string.menu_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Refuses while a load is running and shows a toast when the loader reports no further pages;
     * surplus is passed on unchanged.
     */
    private void loadNextPage(final boolean surplus) {
        if (!dataLoader.isLoading()) {
            if (dataLoader.hasMoreResult()) {
                loadReportData(currentPage + 1, false, surplus);
            } else {
                UIHelper.toast(this, "报表全部数据已加载!");
            }
        } else {
            UIHelper.toast(this, "正在加载报表数据...");
        }
    }

    /**
     * A null or empty table leaves the grid and page info unchanged; otherwise the table is
     * converted asynchronously and the callback sets the data, updates the page info and then
     * checks saved templates against the new columns.
     */
    private void bindReportData(RCPDataTable table) {
        if (table != null && table.RowsCount() > 0) {
            setConverting(true);
            new ReportDataConvertAsync(new ReportDataConvertAsync.Callback() {
                @Override
                public void completed(GridData result) {
                    setConverting(false);
                    gridChart.setData(result, fixedSize);
                    updatePageInfo(currentPage);
                    checkColTemplates();
                }
            }).execute(table);
        }
    }

    /**
     * Same conversion as bindReportData, but the rows are appended and no template check follows.
     */
    private void appendReportData(RCPDataTable table) {
        if (table != null && table.RowsCount() > 0) {
            setConverting(true);
            new ReportDataConvertAsync(new ReportDataConvertAsync.Callback() {
                @Override
                public void completed(GridData result) {
                    setConverting(false);
                    gridChart.appendData(result);
                    updatePageInfo(currentPage);
                }
            }).execute(table);
        }
    }

    /**
     * Loading and converting share the progress bar and overlay, each with its own text; turning
     * either one off shows the no-data text again.
     */
    private void setLoading(boolean loading) {
        setProgressVisible(loading);
        setActionBarTitleOverlayText(actionBar, loading ? "正在加载数据..." : null);
        gridChart.setNoDataText(loading ? "正在加载数据..." : "无数据");
    }

    private void setConverting(boolean converting) {
        setProgressVisible(converting);
        setActionBarTitleOverlayText(actionBar, converting ? "正在处理数据..." : null);
        gridChart.setNoDataText(converting ? "正在处理数据..." : "无数据");
    }

    /**
     * Fetches the report definition for reportGuid; on success it stores menuTable and starts the
     * first page load, and on any error it shows a toast and finishes the activity.
     */
    private void loadReportDefine() {
        if (erpApi) {
            Map<String, String> args = new HashMap<>();
            args.put("GUID", reportGuid);
            new ERPApiSimpleRequest.Builder(facadeName)
                    .withHandlerName("cloudfacade")
                    .withQueryType("getreportbilldefine")
                    .withArgs(args)
                    .create(classGuid, new ERPDelegate() {
                        @Override
                        public void run(Object api, Exception ex) {
                            handleResult((JsonNode) api, ex);
                        }

                        public void handleResult(JsonNode result, Exception ex) {
                            if (ex == null) {
                                try {
                                    // In the ERP API branch the definition arrives as JSON text
                                    // and is parsed into an RCPDataTable; a parse failure is
                                    // handled like a request error.
                                    menuTable = RCPJsonUtils.toObjectForSpecial(result.asText(), RCPDataTable.class);
                                    onReportDefineLoaded();
                                } catch (Exception e) {
                                    UIHelper.toast(ReportContentActivity.this, e.getMessage());
                                    ReportContentActivity.this.finish();
                                }
                            } else {
                                UIHelper.toast(ReportContentActivity.this, ex.getMessage());
                                ReportContentActivity.this.finish();
                            }
                        }
                    });
        } else {
            // The token branch gets an RCPDataTable directly from FacadeConnectManager and stores
            // it without parsing.
            ERPTokenProtocol protocol = ERPTokenProtocol.
                    instance(facadeName, "CloudBaseFacade", "GetReportBillDefineByGuid", reportGuid);
            FacadeConnectManager.sendRequest(ReportContentActivity.this, facadeName, protocol, new ERPDelegate() {
                @Override
                public void run(Object result, Exception exception) {
                    handleResult((RCPDataTable) result, exception);
                }

                public void handleResult(RCPDataTable result, Exception exception) {
                    if (exception == null) {
                        menuTable = result;
                        onReportDefineLoaded();
                    } else {
                        UIHelper.toast(ReportContentActivity.this, exception.getMessage());
                        ReportContentActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * FTYPE 0 takes BILLTEMPLATEGUID and FTYPE 1 takes REPORTGUID; any other type, a missing FTYPE
     * or an empty target does nothing.
     */
    private void openReference(int which) {
        Object ftype = menuTable.GetDataRows().get(which).getCellValue("FTYPE");
        Object targetGuid = null;
        if (ftype != null) {
            switch (Integer.parseInt(ftype.toString())) {
                case 0:
                    targetGuid = menuTable.GetDataRows().get(which).getCellValue("BILLTEMPLATEGUID");
                    break;
                case 1:
                    targetGuid = menuTable.GetDataRows().get(which).getCellValue("REPORTGUID");
                    break;
            }
            if (targetGuid != null) {
                String strReportGuid = targetGuid.toString();
                if (strReportGuid.length() > 0) {
                    try {
                        // The row's MENUNAME becomes the new title, and KEYNAME and KEYVALUE are
                        // passed as text; a ParseException from building filters is shown as a
                        // toast.
                        openReferenceReport(strReportGuid, menuTable.GetDataRows().get(which).getCellValue("MENUNAME").toString(),
                                String.valueOf(menuTable.GetDataRows().get(which).getCellValue("KEYNAME")),
                                String.valueOf(menuTable.GetDataRows().get(which).getCellValue("KEYVALUE")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        UIHelper.toast(this, "无法打开关联报表");
                    }
                }
            }
        }
    }

    /**
     * KEYVALUE lists columns of this grid and KEYNAME the matching filter fields of the target,
     * both comma-separated and paired by position; KEYNAME "A,B" with KEYVALUE "x,y" yields
     * filters A and B from columns x and y of the selected row.
     */
    private void openReferenceReport(String menuguid, String menuName, String keyName, String keyValue) throws ParseException {
        if (TextUtils.isEmpty(keyName)) {
            return;
        }
        if (TextUtils.isEmpty(keyValue)) {
            return;
        }
        // All filter values come from the row chosen before the drawer was opened.
        int selectRowIndex = gridChart.getSelectedRowPosition();
        List<FilterField> fieldList = new ArrayList<>();
        String[] fieldNames = keyName.split(",");
        String[] columnKeys = keyValue.split(",");
        // If the two lists differ in length, no filters are added and the target report still
        // opens unfiltered.
        if (fieldNames.length == columnKeys.length) {
            for (int i = 0; i < fieldNames.length; i++) {
                String filterKey = columnKeys[i];
                GridEntry gridEntry = gridChart.getGridEntryForYLabel(filterKey, selectRowIndex);

                // Date cells keep their raw data with type "2", while other cells are converted
                // with parseStringValue and use type "0".
                if (gridEntry.getDataType() == GridEntry.DataType.Date) {
                    fieldList.add(new FilterField(fieldNames[i], "2", gridEntry.getData()));
                } else {
                    fieldList.add(new FilterField(fieldNames[i], "0", RCPDataTableCellUtils.parseStringValue(gridEntry.getData())));
                }
            }
        }
        // The filter list is serialized to JSON and becomes the target's report_filter_string,
        // which the new activity sends as FILTERSTRING.
        Gson gson = new Gson();
        String jsonfilter = gson.toJson(fieldList);

        Bundle bundle = new Bundle();
        bundle.putString("report_title", menuName);
        bundle.putString("report_guid", menuguid);
        bundle.putCharSequence("report_filter_desc", "");
        bundle.putInt("report_fixedsize", 0);
        bundle.putString("report_filter_string", jsonfilter);

        Intent intent = new Intent(this, ReportContentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Runs only when saved templates exist for this report; the stored preference applies them at
     * once, otherwise a dialog offers to load them, skip, or delete them.
     */
    private void checkColTemplates() {
        if (ReportTemplateUtils.hasColTemplates(this, reportGuid)) {
            boolean autoOnTouch = ReportPreferenceUtils.getIsDefaultLoadReportTemplate(this);
            if (autoOnTouch) {
                applyColTemplate();
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(R.layout.layout_report_load_template_alert, null);
                CheckBox checkBox = view.findViewById(R.id.is_default_load_report_template);
                checkBox.setChecked(autoOnTouch);
                // Toggling the checkbox saves the preference immediately, whatever button the user
                // taps afterwards.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ReportPreferenceUtils.putIsDefaultLoadReportTemplate(ReportContentActivity.this, isChecked);
                    }
                });

                new AlertDialog.Builder(this)
                        .setTitle(TextUtils.isEmpty(reportTitle) ? "报表" : reportTitle)
                        .setView(view)
                        .setPositiveButton("加载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applyColTemplate();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setNeutralButton("删除个性化样式模板", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportTemplateUtils.removeColTemplates(ReportContentActivity.this, reportGuid);
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }
    }

    /**
     * The definition must be loaded before the first page, because drill-down relies on menuTable.
     */
    private void onReportDefineLoaded() {
        reloadReport(false);
    }

    /**
     * Passes the grid's current template as a parcelable; request code 0 is the one
     * onActivityResult checks.
     */
    private void openReportTemplate() {
        Bundle bundle = new Bundle();
        bundle.putString("report_title", reportTitle);
        bundle.putString("report_guid", reportGuid);
        bundle.putParcelable("report_template", gridChart.makeGridChartTemplate());

        Intent intent = new Intent(this, ReportTemplateActivity.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, 0);
    }

    /**
     * After an OK result the stored templates for this report are read again and applied; unlike
     * applyColTemplate, an error is only shown and the stored templates are kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0
                && resultCode == Activity.RESULT_OK) {
            GridChartTemplate chartTemplate = ReportTemplateUtils.makeGridChartTemplate(this, reportGuid);
            String error = gridChart.setupTemplate(chartTemplate);
            if (!TextUtils.isEmpty(error)) {
                UIHelper.toast(this, error);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any request in flight before the activity is torn down.
        if (dataLoader != null) {
            dataLoader.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back first closes the description drawer; if handleBack refuses, the key is consumed,
     * otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return true;
            }
            if (!handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回判断
    private boolean handleBack() {
        if (actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
            return false;
        }
        return checkTemplateChanged();
    }

    /**
     * Leaving is allowed at once when the grid is empty or its template is unchanged; otherwise a
     * dialog asks whether to save, both answers finish the activity, and false is returned so the
     * caller doesn't finish it early.
     */
    private boolean checkTemplateChanged() {
        if (gridChart.isEmpty() || !gridChart.isTemplateChanged()) {
            return true;
        }
        new AlertDialog.Builder(ReportContentActivity.this)
                .setTitle(reportTitle)
                .setMessage("发现报表个性化样式模板有部分改动,是否保存更新配置?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GridChartTemplate chartTemplate = gridChart.makeGridChartTemplate();
                        ReportTemplateUtils.saveGridChartTemplate(ReportContentActivity.this, reportGuid, chartTemplate);

                        UIHelper.toast(ReportContentActivity.this, "成功保存更新个性化样式模板配置");
                        dialog.dismiss();

                        finish();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
        return false;
    }

    @Override
    public void setOnReportTouchStateChange(ReportGrid.ReportTouchState state) {
    }

    /**
     * Shares the grid under the report title, and a toast appears when ReportShare reports
     * failure.
     */
    private void shareReport() {
        if (gridChart != null) {
            boolean success = ReportShare.share(this, reportTitle, gridChart);
            if (!success) {
                ToastCell.toast(this, "暂时无法分享!");
            }
        }
    }
}
