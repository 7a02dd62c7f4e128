/*
 * Shows a simple filter form for one report, loads the report's filter definition from the server,
 * and passes the chosen conditions on to a report viewer. onCreate builds a page container,
 * creates the filter list page plus one input page per id in pageIds, and then calls
 * loadFilterConfig. That call fetches the config over one of two transports and turns its tables
 * into up to three filter groups. The list's adapter asks those groups for its row count, view
 * types and binding. Tapping a row either toggles a checkbox in place or slides to the matching
 * input page through setPage, and currentPage records which page is showing. The query button
 * serializes every group's fields to JSON, and finishWithFilter then opens the report content or
 * chart screen.
 */
package com.welritor.erp.library.bi;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.model.ReportItem;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.UIHelper;
import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.erp.library.ui.cells.ActionCell;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.cells.HeaderCell;
import com.welritor.android.ui.cells.TextCheckCell;
import com.welritor.erp.library.ui.input.cells.TextDetailCell;
import com.welritor.erp.library.ui.input.cells.TextValueCell;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;
import com.welritor.erp.library.ui.input.erp.ERPWorkshop;
import com.welritor.erp.library.ui.input.erp.filter.ERPBillStateFilter;
import com.welritor.erp.library.ui.input.erp.filter.ERPConditFilter;
import com.welritor.erp.library.ui.input.erp.filter.ERPDefaultFilter;
import com.welritor.erp.library.ui.input.erp.pages.ERPDataSelectPage;
import com.welritor.erp.library.ui.input.erp.pages.ERPDatePage;
import com.welritor.erp.library.ui.input.erp.pages.ERPLookupPage;
import com.welritor.erp.library.ui.input.erp.pages.ERPTimePage;
import com.welritor.erp.library.ui.input.erp.pages.ERPValuePage;
import com.welritor.erp.library.ui.input.erp.pages.IERPCheckboxPageTemplate;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.pages.InputPage;
import com.welritor.erp.library.ui.input.pages.PageDelegate;
import com.welritor.erp.library.ui.phone.ReportContentActivity;
import com.welritor.material.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * 报表简单筛选Activity
 */

public class ReportFilterActivity extends CustomBaseDarkActivity implements ERPPageDelegate {
    /**
     * A holder with no extra state; each filter group finds and fills its cell type itself in
     * onBindViewHolder.
     */
    static class CellViewHolder extends RecyclerView.ViewHolder {
        public CellViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds no rows of its own. The row count, the view type of each position and the binding all
     * come from whichever of the three activity-level filter groups are non-null, asked in a fixed
     * order: default, condition, bill state.
     */
    class FilterAdapter extends RecyclerView.Adapter {
        /**
         * The total number of rows across all present groups, recomputed only by updateItems.
         */
        private int itemCount;

        /**
         * Must run after the filter groups are built or replaced, otherwise getItemCount reports a
         * stale total.
         */
        public void updateItems() {
            // Each present group is passed the running count and its return value becomes the new
            // count. With groups returning 3, then 5, then 7, the list has 7 rows; with no groups
            // it stays 0.
            itemCount = 0;
            if (defaultFilter != null)
                itemCount = defaultFilter.updateAdapter(itemCount);
            if (conditFilter != null)
                itemCount = conditFilter.updateAdapter(itemCount);
            if (billStateFilter != null)
                itemCount = billStateFilter.updateAdapter(itemCount);
            // Refreshes every row, because any group may have changed size or content.
            notifyDataSetChanged();
        }

        /**
         * Asks the groups in the same order as updateItems; the first one that does not return -1
         * for this position decides the type.
         */
        @Override
        public int getItemViewType(int position) {
            if (defaultFilter != null) {
                int pageId = defaultFilter.getRowViewType(position);
                if (pageId != -1)
                    return pageId;
            }
            if (conditFilter != null) {
                int pageId = conditFilter.getRowViewType(position);
                if (pageId != -1)
                    return pageId;
            }
            if (billStateFilter != null) {
                int pageId = billStateFilter.getRowViewType(position);
                if (pageId != -1)
                    return pageId;
            }
            // No group claimed the position, so onCreateViewHolder's fallback branch gives it a
            // plain TextDetailCell.
            return 0;
        }

        /**
         * Builds a white, full-width, wrap-height cell chosen by view type. Several of these types
         * are also page ids in pageIds, which is why 103 and 100 share TextDetailCell, and 104,
         * 109 and 105 share TextValueCell.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // 103 and 100 are the value and data-select page ids in onCreateInputItemView; their
            // rows show detail text.
            if (viewType == 103 || viewType == 100) {
                TextDetailCell cell = new TextDetailCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = cell;
            } else if (viewType == 102) {
                TextCheckCell checkCell = new TextCheckCell(parent.getContext());
                checkCell.setBackgroundColor(Color.WHITE);
                checkCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = checkCell;
            } else if (viewType == 101) {
                HeaderCell cell = new HeaderCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = cell;
            } else if (viewType == 107) {
                EmptyCell cell = new EmptyCell(parent.getContext());
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cell.setHeight(AndroidUtilities.dp(16));
                view = cell;
            } else if (viewType == 104
                    || viewType == 109
                    || viewType == 105
                    || viewType == 108) {
                TextValueCell cell = new TextValueCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = cell;
            } else {
                TextDetailCell cell = new TextDetailCell(parent.getContext());
                cell.setBackgroundColor(Color.WHITE);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = cell;
            }
            return new CellViewHolder(view);
        }

        /**
         * Offers the holder to all present groups at every position. Each receives a delegate that
         * forwards a tapped template to onTemplateSelected, so the navigation rules stay in one
         * place.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (defaultFilter != null) {
                defaultFilter.onBindViewHolder(holder, position, new ERPWorkshop.HolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate template) {
                        onTemplateSelected(template);
                    }
                });
            }
            if (conditFilter != null) {
                conditFilter.onBindViewHolder(holder, position, new ERPWorkshop.HolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate template) {
                        onTemplateSelected(template);
                    }
                });
            }
            if (billStateFilter != null) {
                billStateFilter.onBindViewHolder(holder, position, new ERPWorkshop.HolderDelegate() {
                    @Override
                    public void onCellPressed(IPageTemplate template) {
                        onTemplateSelected(template);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }


    /**
     * The filter list page, shown as page -1. It holds a recycler that takes all spare height and
     * a query button beneath it that calls submit.
     */
    class FilterContent extends InputPage {
        private RecyclerView recyclerView;
        private FilterAdapter adapter;
        private ActionCell queryButton;

        public FilterContent(Context context, PageDelegate delegate) {
            super(context, delegate);
            // Fills the page with an opaque light grey and an 8dp inset on all sides.
            setBackgroundColor(0xfff0f0f0);
            setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Zero height with weight 1 lets the list take whatever vertical space the button
            // leaves.
            addView(recyclerView, LayoutHelper.createLinear(-1, 0, 1f));
            queryButton = new ActionCell(context);
            queryButton.setValue("查询");
            addView(queryButton, LayoutHelper.createLinear(-1, -2));
            // Each click the subscription receives runs submit, which itself ignores clicks while
            // loading is true.
            RxViewAction.clickNoDouble(queryButton).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    submit();
                }
            });
            adapter = new FilterAdapter();
            recyclerView.setAdapter(adapter);
            // Stays disabled until a filter config arrives without error; loadFilterConfig's
            // success paths are the only callers that enable it.
            setQueryEnabled(false);
        }

        /**
         * Switches both the button's look and its clickability, so a disabled button neither looks
         * primary nor reacts.
         */
        private void setQueryEnabled(boolean enabled) {
            if (enabled) {
                queryButton.setPrimaryAction();
                queryButton.setClickable(true);
            } else {
                queryButton.setNormalAction();
                queryButton.setClickable(false);
            }
        }

        /**
         * When setPage returns to this page, the template and bundle passed along go through
         * onUpdateValue, so a value chosen on an input page is written back before onShow redraws
         * the rows.
         */
        @Override
        public void setParams(IPageTemplate params, Bundle args) {
            super.setParams(params, args);
            if (params != null) {
                params.onUpdateValue(args);
            }
        }

        /**
         * Runs on every setPage to this page, so edits made on an input page appear in the list.
         */
        @Override
        public void onShow() {
            updateAdapter();
        }

        /**
         * Uses the report title taken from the intent, or "" when none was supplied.
         */
        @Override
        public String getHeaderName() {
            return reportTitle;
        }

        @Override
        public boolean needBackButton() {
            return true;
        }

        @Override
        public boolean needNextButton() {
            return false;
        }

        @Override
        public boolean needOtherMenu() {
            return false;
        }

        public void updateAdapter() {
            adapter.updateItems();
        }
    }

    /**
     * Intent extra keys shared with the screens that start this activity and with the report
     * content screen it opens.
     */
    public static final String EXTRA_KEY_REPORT = "report";
    public static final String EXTRA_REPORT_TYPE = "report_type";
    public static final String EXTRA_REPORT_TITLE = "report_title";
    public static final String EXTRA_REPORT_GUID = "report_guid";
    public static final String EXTRA_REPORT_FIXEDSIZE = "report_fixedsize";
    public static final String EXTRA_REPORT_FILTER_DESC = "report_filter_desc";
    public static final String EXTRA_REPORT_FILTER_STRING = "report_filter_string";

    /**
     * Taken from the intent, then possibly replaced by the GUID in the config's REPORT_INFO table;
     * onFilterCompleted writes the final value back into reportItem.
     */
    private String reportTitle;
    private String reportGuid;
    private ReportItem reportItem;
    /**
     * Selects the server connection for every request and input page; overridden by a
     * TARGET_COOKIE_KEY extra.
     */
    protected String currCookieKey = "facade_app";

    protected FilterContent valueView;
    private FrameLayout pageContainer;

    protected ActionBarMenu actionBarMenu;
    private ActionBarMenuItem nextButton;
    private ActionBarMenuItem moreButton;
    private ProgressBarCircularIndeterminate progressBar;

    /**
     * Each group stays null until applyFilterSet finds the matching table or value, and every null
     * check in the adapter and in submit depends on that.
     */
    private ERPDefaultFilter defaultFilter;
    private ERPConditFilter conditFilter;
    private ERPBillStateFilter billStateFilter;

    // input page types: value, date, time, lookup, data select
    private final int[] pageIds = {
            103,
            104,
            109,
            105,
            100
    };
    /**
     * Input pages keyed by page id; the filter list page is held separately in valueView.
     */
    private final SparseArray<InputPage> pages = new SparseArray<>();
    /**
     * -1 means the filter list page is showing, any other value is a key in pages.
     */
    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the layout from resizing when the soft keyboard opens; set before super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        // Must run before onCreateInputViews and loadFilterConfig, which both need currCookieKey
        // and reportItem.
        processIntentExtras();
        ActionBarLayout.LinearLayoutContainer content = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        content.addView(actionBar);
        FrameLayout frameLayout = new FrameLayout(this);
        content.addView(frameLayout, LayoutHelper.createLinear(-1, -1));
        pageContainer = new FrameLayout(this);
        frameLayout.addView(pageContainer, LayoutHelper.createFrame(-1, -1, Gravity.TOP));
        progressBar = new ProgressBarCircularIndeterminate(this, null);
        progressBar.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        frameLayout.addView(progressBar, LayoutHelper.createFrame(40, 40, Gravity.CENTER));
        setContentView(content, actionBar);
        setActionBarTitle(actionBar, getString(R.string.app_name));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    ReportFilterActivity.this.onBackPressed();
                } else {
                    ReportFilterActivity.this.onActionBarMenuClick(id);
                }
            }
        });
        // The view hierarchy and the title are set a second time, here together with the menu that
        // holds the next and more items.
        setContentView(content, actionBar);
        setActionBarTitle(actionBar, getString(R.string.app_name));
        actionBarMenu = actionBar.createMenu();
        // Item id 0 is the next button and id 1 the more button; setPage shows each only when the
        // current page asks for it.
        nextButton = actionBarMenu.addItem(0, R.drawable.ic_check_white_24dp);
        moreButton = actionBarMenu.addItem(1, R.drawable.ic_more_vert_white_24dp);
        // Back (-1) goes through onBackPressed so an input page can handle it first; id 0 forwards
        // to the current page's onNextPressed, and any other id reaches onActionBarMenuClick.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    ReportFilterActivity.this.onBackPressed();
                } else if (id == 0) {
                    ReportFilterActivity.this.getPage(currentPage).onNextPressed();
                } else {
                    ReportFilterActivity.this.onActionBarMenuClick(id);
                }
            }
        });
        // Needs pageContainer and the action bar to exist already, because it adds the pages to
        // the container and sets the back image and title.
        onCreateInputViews(pageIds);
        setLoading(false);
        // Called last, after valueView exists, because its callbacks enable the query button and
        // refresh the adapter.
        loadFilterConfig();
    }

    /**
     * Hook for subclasses, called with the new page id on every setPage after currentPage is
     * updated.
     */
    protected void onPageChanged(int page) {
    }

    protected void onActionBarMenuClick(int actionId) {

    }

    private boolean loading = false;
    /**
     * The flag gates submit, and the progress spinner mirrors it.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        this.progressBar.setVisibility(loading?View.VISIBLE:View.GONE);
    }

    /**
     * Requires non-null extras carrying a ReportItem under EXTRA_KEY_REPORT; either one missing
     * ends in a NullPointerException. The cookie key is read first because isErpApi is derived
     * from it.
     */
    protected void processIntentExtras() {
        Bundle args = getIntent().getExtras();
        if (args.containsKey("TARGET_COOKIE_KEY")) {
            currCookieKey = args.getString("TARGET_COOKIE_KEY", "facade_app");
        }
        isErpApi = CloudFacadesManager.IsERPApi(currCookieKey);
        reportTitle = args.getString(EXTRA_REPORT_TITLE, "");
        reportItem = args.getParcelable(EXTRA_KEY_REPORT);
        reportGuid = reportItem.getERPReportId();
    }

    private boolean isErpApi = false;

    /**
     * Chooses between two request styles using isErpApi, and between code and GUID lookup using
     * the report's code mode. Both callbacks stop the spinner, enable the query button on success,
     * build the filters, and show the error message as a toast on failure.
     */
    private void loadFilterConfig() {
        setLoading(true);
        final boolean infoTypeCode = reportItem.isReportCodeMode();
        final String infoValue = reportItem.getERPReportId();
        if (!isErpApi) {
            String configPlugin = "CloudBaseFacade";
            // In code mode the report id is sent to the by-code handler, otherwise to the by-GUID
            // handler.
            String configHandler = infoTypeCode ? "GetReportFilterConfigByCode" : "GetReportFilterConfigByGuid";

            ERPTokenProtocol protocol = ERPTokenProtocol.instance(currCookieKey, configPlugin, configHandler, infoValue);
            FacadeConnectManager.sendRequest(this,currCookieKey, protocol, new ERPDelegate() {
                @Override
                public void run(Object result, Exception error) {
                    onSetResult((RCPDataSet) result, error);
                }

                public void onSetResult(RCPDataSet dataSet, Exception error) {
                    setLoading(false);
                    if (error == null) {
                        valueView.setQueryEnabled(true);
                        // applyFilterSet returns true when no filter group was created; the screen
                        // then opens the report by itself after 300 ms with an empty description
                        // and an empty filter string.
                        if (applyFilterSet(dataSet)) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithFilter(new Pair<CharSequence, String>("", ""));
                                }
                            }, 300);
                        }
                    } else {
                        UIHelper.toast(ReportFilterActivity.this, error.getMessage());
                    }
                }
            });
        } else {
            String handlerName = "cloudfacade";
            String queryName = "getreportfilterconfig";

            HashMap<String, String> args = new HashMap<>();
            // The same code-or-GUID choice, passed here as a named argument.
            String argKey = infoTypeCode ? "CODE" : "GUID";
            args.put(argKey, infoValue);

            new ERPApiSimpleRequest.Builder(currCookieKey)
                    .withHandlerName(handlerName)
                    .withQueryType(queryName)
                    .withArgs(args)
                    .create(classGuid, new ERPDelegate() {
                @Override
                public void run(Object result, Exception error) {
                    onNodeResult((JsonNode) result, error);
                }

                public void onNodeResult(JsonNode result, Exception error) {
                    setLoading(false);
                    if (error == null) {
                        valueView.setQueryEnabled(true);
                        try {
                            // This transport returns the data set as JSON text inside the node.
                            // Any parse or build failure is shown as a toast, and the query button
                            // stays enabled.
                            RCPDataSet dataSet = RCPJsonUtils.toObjectForSpecial(result.asText(), RCPDataSet.class);
                            if (applyFilterSet(dataSet)) {
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishWithFilter(new Pair<CharSequence, String>("", ""));
                                    }
                                }, 300);
                            }
                        } catch (Exception jsonException) {
                            UIHelper.toast(ReportFilterActivity.this, jsonException.getMessage());
                        }
                    } else {
                        UIHelper.toast(ReportFilterActivity.this, error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Overridable factory for the filter list page; onCreateInputViews calls it once per rebuild.
     */
    protected FilterContent onCreateValueView() {
        return new FilterContent(this, this);
    }


    /**
     * Collects filter fields in a fixed order: default fields, condition fields, bill state fields
     * or one empty bill state field, then two fixed fields with value "0". It serializes the list
     * to JSON and passes it on as the filter string.
     */
    private void submit() {
        if (loading) {
            ToastCell.toast(this, "正在加载过滤条件数据...");
            return;
        }
        List<FilterField> filterlist = new ArrayList<>();
        if (defaultFilter != null) {
            filterlist.addAll(defaultFilter.createFilterField());
        }
        if (conditFilter != null) {
            filterlist.addAll(conditFilter.createFilterField());
            // The fixed size sent on to the report viewer comes only from the condition group;
            // without one it stays 0.
            fixedSize = conditFilter.getFixedSize();
        }
        if (billStateFilter != null) {
            filterlist.addAll(billStateFilter.createFilterField());
        } else {
            filterlist.add(ERPBillStateFilter.createEmptyFilterField());
        }
        filterlist.add(new FilterField("[替换条件]", "0", " "));
        filterlist.add(new FilterField("[选择条件]", "0", " "));

        try {
            String variants = JacksonMapper.getInstance().writeValueAsString(filterlist);
            finishWithFilter(new Pair<CharSequence, String>("", variants));
        } catch (JsonProcessingException e) {
            ToastCell.toast(ReportFilterActivity.this, "解析过滤条件发生异常");
            return;
        }
    }

    /**
     * Packs the cookie key, title, GUID, fixed size, description and filter string into the bundle
     * for the report content screen, and stores the filter string in slot 0 of reportItem before
     * passing both on.
     */
    private void finishWithFilter(Pair<CharSequence, String> filter) {
        // 查询
        Bundle bundle = new Bundle();
        bundle.putString("TARGET_COOKIE_KEY", currCookieKey);
        bundle.putString(ReportFilterActivity.EXTRA_REPORT_TITLE, reportTitle);
        bundle.putString(ReportFilterActivity.EXTRA_REPORT_GUID, reportGuid);
        bundle.putCharSequence(ReportFilterActivity.EXTRA_REPORT_FILTER_DESC, filter.first);
        bundle.putInt(ReportFilterActivity.EXTRA_REPORT_FIXEDSIZE, getFixedSize());
        bundle.putString(ReportFilterActivity.EXTRA_REPORT_FILTER_STRING, filter.second);
        reportItem.setFilterJson(0,filter.second);
        onFilterCompleted(reportItem, bundle, false);
    }

    /**
     * With navigateUp the updated report goes back to the caller as a RESULT_OK result; otherwise
     * a viewer is started. The activity finishes in both cases. finishWithFilter always passes
     * false.
     */
    protected void onFilterCompleted(ReportItem reportItem, Bundle reportBundle, boolean navigateUp) {
        reportItem.updateReportGuid(reportGuid);
        Bundle bundle = new Bundle();
        bundle.putString("TARGET_COOKIE_KEY", currCookieKey);
        if (navigateUp) {
            Intent intent = new Intent();
            bundle.putParcelable(EXTRA_KEY_REPORT, reportItem);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent;
            // Non-chart reports get the full reportBundle plus the font size; chart reports get a
            // new bundle with a one-item list of reports, so their filter reaches the viewer only
            // through reportItem.
            if (!reportItem.isChart()) {
                intent = new Intent(this, ReportContentActivity.class);
                reportBundle.putInt("FontSize", ReportConfig.getFontSize());
                intent.putExtras(reportBundle);
            } else {
                intent = new Intent(this, BIReportActivity.class);
                ArrayList<ReportItem> reportItems = new ArrayList<>();
                reportItems.add(reportItem);
                bundle.putParcelableArrayList("reports", reportItems);
                bundle.putInt("FontSize", ReportConfig.getFontSize());
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Set by submit from the condition group; 0 on the automatic path that runs when no filters
     * exist.
     */
    private int fixedSize = 0;

    private int getFixedSize() {
        return fixedSize;
    }

    /**
     * Builds the filter groups from the config tables and refreshes the list. It returns true only
     * when none of the three groups was created, for example when the config has no KEYFIELD or
     * CONDITDEFINE table, or its default group is empty and both strings are blank or "null".
     */
    private boolean applyFilterSet(RCPDataSet dataSet) {
        if (dataSet.containTable("REPORT_INFO")) {
            RCPDataTable infoTable = dataSet.getTable("REPORT_INFO");
            if (infoTable != null && infoTable.RowsCount() > 0) {
                // The first row's GUID replaces the one from the intent and is sent on to the
                // viewer.
                reportGuid = infoTable.GetDataCell(0, "GUID").toString();
            }
        }
        boolean isEmpty = true;
        if (dataSet.containTable("KEYFIELD")) {
            defaultFilter = new ERPDefaultFilter(this, currCookieKey, dataSet.getTable("KEYFIELD"));
            // A default group is kept even when it is empty, but only a non-empty one counts
            // toward the result.
            if (!defaultFilter.isEmpty()) isEmpty = false;
        }
        if (dataSet.containTable("CONDITDEFINE")) {
            RCPDataTable conditDefineTable = dataSet.getTable("CONDITDEFINE");
            String groupCondit = RCPDataTableCellUtils.getString(conditDefineTable, 0, "GROUPCONDIT");
            // Text equal to "null" in any letter case is treated as no value, the same as an empty
            // string.
            if (groupCondit != null && groupCondit.length() > 0 && !groupCondit.equalsIgnoreCase("null")) {
                conditFilter = new ERPConditFilter(this, currCookieKey, groupCondit);
                isEmpty = false;
            }
            String billState = RCPDataTableCellUtils.getString(conditDefineTable, 0, "BILLSTATE").trim();
            if (billState != null && billState.length() > 0 && !billState.equalsIgnoreCase("null")) {
                billStateFilter = new ERPBillStateFilter(this, currCookieKey, billState);
                isEmpty = false;
            }
        }
        // Refreshes the rows now, because the groups were just created or replaced.
        valueView.updateAdapter();
        return isEmpty;
    }

    /**
     * Rebuilds every page from scratch: clears pages and the container, creates the filter list
     * page and one input page per id, adds them all hidden and full size, then shows the filter
     * list through setPage with currentPage -1.
     */
    protected final void onCreateInputViews(int[] inputPages) {
        pages.clear();
        pageContainer.removeAllViews();
        valueView = onCreateValueView();
        valueView.setVisibility(View.GONE);
        pageContainer.addView(valueView, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.TOP));
        int imageRes = valueView.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0;
        for (int pageId : inputPages) {
            // A duplicate id overwrites the earlier page in the map, so only one page per id is
            // kept.
            pages.put(pageId, onCreateInputItemView(pageId));
        }
        int pageSize = pages == null ? 0 : pages.size();
        for (int position = 0; position < pageSize; position++) {
            final InputPage page = pages.valueAt(position);
            page.setVisibility(View.GONE);
            pageContainer.addView(page);
            // The layout params produced by the container's addView are reused and set to fill the
            // container from the top-left corner.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) page.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            page.setLayoutParams(layoutParams);
        }
        ActionBar actionBar = getMyActionBar();
        actionBar.setBackButtonImage(imageRes);
        actionBar.setTitle(valueView.getHeaderName());

        currentPage = -1;
        // page and currentPage are both -1 here, so the non-animated branch hides valueView and
        // then shows it again with the header and menu state of the filter list.
        setPage(currentPage, false, null, null, false);
    }

    /**
     * Maps the five ids in pageIds to their page classes and returns null for any other id;
     * onCreateInputViews dereferences every page it gets, so only these ids may be passed.
     */
    protected final InputPage onCreateInputItemView(int pageId) {
        if (pageId == 103) {
            return new ERPValuePage(this, currCookieKey, this);
        } else if (pageId == 104) {
            return new ERPDatePage(this, currCookieKey, this);
        } else if (pageId == 109) {
            return new ERPTimePage(this, currCookieKey, this);
        } else if (pageId == 105) {
            return new ERPLookupPage(this, currCookieKey, this);
        } else if (pageId == 100) {
            return new ERPDataSelectPage(this, currCookieKey, this);
        }
        return null;
    }


    /**
     * Lets the filter list page and every input page release their resources, then cancels the
     * requests registered for this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (valueView != null) {
            valueView.onDestroyActivity();
        }
        int pageSize = pages.size();
        InputPage page;
        for (int position = 0; position < pageSize; position++) {
            page = pages.valueAt(position);
            if (page != null) {
                page.onDestroyActivity();
            }
        }
        XConnectionManager.getInstance().cancelRequest(this);
    }

    /**
     * Flattens a bundle into preferences. Strings and ints are written under their key, or under
     * prefix + "_|_" + key when a prefix is given; a nested bundle is written with its own key as
     * the prefix; all other value types are dropped. A nested bundle "page" holding "v"="x"
     * becomes "page_|_v".
     */
    private void saveBundleToPrefs(Bundle bundle, SharedPreferences.Editor editor, String prefix) {
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object obj = bundle.get(key);
            if (obj instanceof String) {
                if (prefix != null) {
                    editor.putString(prefix + "_|_" + key, (String) obj);
                } else {
                    editor.putString(key, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (prefix != null) {
                    editor.putInt(prefix + "_|_" + key, (Integer) obj);
                } else {
                    editor.putInt(key, (Integer) obj);
                }
            } else if (obj instanceof Bundle) {
                saveBundleToPrefs((Bundle) obj, editor, key);
            }
        }
    }

    /**
     * While the filter list shows, back finishes the activity. On an input page whose needFinish
     * returns true, every input page is destroyed and the activity finishes; otherwise the page
     * handles back itself and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        boolean finish = true;
        if (currentPage != -1) {
            if (getPage(currentPage).needFinish()) {
                int size = pages.size();
                for (int position = 0; position < size; position++) {
                    pages.valueAt(position).onDestroyActivity();
                }
            } else {
                getPage(currentPage).onBackPressed();
                finish = false;
            }
        }
        if (finish) {
            needFinishActivity();
        }
    }

    /**
     * -1 returns the filter list page; other ids are looked up in pages and give null when absent.
     */
    protected InputPage getPage(int pageId) {
        if (pageId == -1) {
            return valueView;
        } else {
            return pages.get(pageId);
        }
    }

    public void needFinishActivity() {
        finish();
    }

    /**
     * A null message shows nothing; a null title is passed to the dialog unchanged.
     */
    public void needShowAlert(String title, String text) {
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    public void setPage(int page, boolean animated, IPageTemplate params, boolean back) {
        setPage(page, animated, params, null, back);
    }


    /**
     * Switches to page and updates the back image, title and menu buttons from that page's
     * answers. currentPage changes before onPageChanged and setParams run, so both see the new id.
     */
    public void setPage(int page, boolean animated, IPageTemplate params, Bundle args, boolean back) {
        // Animation is used only when requested and the SDK is above HONEYCOMB_MR2; everything
        // else takes the instant branch below.
        if (animated && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            final InputPage outView = getPage(currentPage);
            final InputPage newPage = getPage(page);
            currentPage = page;


            ActionBar actionBar = getMyActionBar();
            int imageRes = newPage.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0;
            actionBar.setBackButtonImage(imageRes);
            onPageChanged(currentPage);
            newPage.setParams(params, args);
            setActionBarTitle(actionBar, newPage.getHeaderName());
            nextButton.setVisibility(newPage.needNextButton() ? View.VISIBLE : View.GONE);
            moreButton.setVisibility(newPage.needOtherMenu() ? View.VISIBLE : View.GONE);
            newPage.onShow();

            // The new page starts one screen width off to the right when going forward and to the
            // left when going back. On a 1080-pixel-wide screen, forward means it starts at x=1080
            // and slides to 0 while the old page moves to -1080.
            newPage.setX(back ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            outView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the old page has slid out it is hidden and moved back to x 0, so it is
                    // in place the next time it is shown.
                    outView.setVisibility(View.GONE);
                    outView.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(back ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();

            newPage.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The new page becomes visible only when its slide begins, so it is not drawn
                    // before the slide starts.
                    newPage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(0).start();
        } else {
            InputPage newPage = getPage(page);

            ActionBar actionBar = getMyActionBar();
            int imageRes = newPage.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0;
            actionBar.setBackButtonImage(imageRes);


            // Hides the outgoing page before currentPage changes; when both ids are equal the same
            // page is hidden and then shown again.
            getPage(currentPage).setVisibility(View.GONE);
            currentPage = page;
            onPageChanged(currentPage);
            newPage.setParams(params, args);
            newPage.setVisibility(View.VISIBLE);
            setActionBarTitle(actionBar, newPage.getHeaderName());
            nextButton.setVisibility(newPage.needNextButton() ? View.VISIBLE : View.GONE);
            moreButton.setVisibility(newPage.needOtherMenu() ? View.VISIBLE : View.GONE);
            newPage.onShow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * Clears the whole "step_by_step" preferences file, then writes the current page id, that
     * page's state and, when an input page is showing, the filter list's state as well. Any
     * exception is logged instead of rethrown, so saving state never interrupts the lifecycle
     * call.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", currentPage);
            getPage(currentPage).saveStateParams(bundle);
            if (currentPage != -1) {
                getPage(-1).saveStateParams(bundle);
            }
            SharedPreferences preferences = getSharedPreferences("step_by_step", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            saveBundleToPrefs(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    @Override
    public void gotoPage(int pageId, boolean animated, IPageTemplate params, Bundle bundle, boolean back) {
        setPage(pageId, animated, params, bundle, back);
    }

    /**
     * This screen has no record columns to offer, so every field lookup from a page gets null.
     */
    @Override
    public String findColumnValue(String fieldName) {
        return null;
    }

    @Override
    public void pageNeedProgress(String msg) {
        needShowProgress(msg);
    }

    @Override
    public void pageHideProgress() {
        needHideProgress();
    }

    /**
     * A template of type 102 is toggled in place when it implements the checkbox interface and
     * never opens a page. Any other type opens, with a forward animation, the input page
     * registered under that id, and types not in pages are ignored.
     */
    private void onTemplateSelected(IPageTemplate templateField) {
        if (templateField.getInputType() == 102) {
            if (templateField instanceof IERPCheckboxPageTemplate)
                ((IERPCheckboxPageTemplate) templateField).toggleValue();
            return;
        }
        int inputType = templateField.getInputType();
        if (pages.indexOfKey(inputType) >= 0) {
            setPage(inputType, true, templateField, false);
        }
    }

}
