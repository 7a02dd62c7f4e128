/*
 * Shows one BI report as a chart beside a data grid in a split container, with an action-bar menu
 * that switches the layout and shares a screenshot. onCreate builds the views and reads the cookie
 * extra, which decides which of two request paths is used. It then hands the intent's report list
 * to loadReports. Showing a report fetches its table using the report's GUID, filter and column
 * names, binds it into the shared reportData field, and converts it on a background task into a
 * chart item and grid data for the container's left and right panes. Tapping a chart value selects
 * and scrolls to the matching grid row.
 */
package com.welritor.erp.library.bi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.chart.item.BarChartItem;
import com.welritor.erp.library.bi.chart.item.ChartItem;
import com.welritor.erp.library.bi.chart.item.LineChartItem;
import com.welritor.erp.library.bi.chart.item.PieChartItem;
import com.welritor.erp.library.bi.components.ReportContainer;
import com.welritor.erp.library.bi.model.BIReportData;
import com.welritor.erp.library.bi.model.ReportItem;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.extend.chart.charts.GridChart;
import com.welritor.extend.chart.charts.GridStyle;
import com.welritor.extend.chart.data.GridData;
import com.welritor.material.views.ProgressBarCircularIndeterminate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BIReportActivity extends CustomBaseDarkActivity {

    /**
     * Intent extra keys: a parcelable ArrayList of ReportItem, and the index of the one to show
     * first, which defaults to 0.
     */
    public static final String EXTRA_KEY_REPORTS = "reports";
    public static final String EXTRA_KEY_REPORTS_ACTIVATE_INDEX = "reports_activate_index";

    private ReportContainer reportContainer;
    private View progressBar;

    private ActionBarMenuItem flipMenuItem;

    /**
     * The report now on screen; the request callbacks and showError bind their data into whatever
     * this field holds when they run.
     */
    private BIReportData reportData;

    /**
     * Set by the render callback and cleared by resetViews; highlightRow acts only while both
     * views are non-null.
     */
    private Chart chart;
    private GridChart gridChart;

    /**
     * Request target; stays "facade_app" unless the intent carries TARGET_COOKIE_KEY.
     */
    private String cookie = "facade_app";
    /**
     * When true, loadReportData sends an ERPApiSimpleRequest instead of an ERPTokenProtocol
     * request.
     */
    private boolean erpApi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer containerView = new ActionBarLayout.LinearLayoutContainer(this);

        ActionBar actionBar = new ActionBar(this);
        containerView.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        setContentView(containerView, actionBar);

        FrameLayout containerFrame = new FrameLayout(this);
        containerView.addView(containerFrame, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        reportContainer = new ReportContainer(this);
        containerFrame.addView(reportContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));

        progressBar = new ProgressBarCircularIndeterminate(this);
        containerFrame.addView(progressBar, LayoutHelper.createFrame(48, 48, Gravity.CENTER));

        Bundle extras = getIntent().getExtras();


        // A missing extras bundle or a missing key both fall back to the same default cookie.
        if (extras != null && extras.containsKey("TARGET_COOKIE_KEY")) {
            cookie = extras.getString("TARGET_COOKIE_KEY", "facade_app");
        } else {
            cookie = "facade_app";
        }

        erpApi = CloudFacadesManager.IsERPApi(cookie);

        Log.e("erp_cookie", cookie + "==" + erpApi);

        ActionBarMenu actionBarMenu = actionBar.createMenu();
        // Sub-item ids 2 to 7 pick a layout in the click handler below; the separate item with id
        // 1 shares the report.
        flipMenuItem = actionBarMenu.addItem(0, R.drawable.ic_flip_white_24dp);
        flipMenuItem.addSubItem(2, "只显示图形", 0);
        flipMenuItem.addSubItem(3, "只显示表格", 0);
        flipMenuItem.addSubItem(4, "垂直分屏 1:1", 0);
        flipMenuItem.addSubItem(5, "垂直分屏 2:1", 0);
        flipMenuItem.addSubItem(6, "水平分屏 1:1", 0);
        flipMenuItem.addSubItem(7, "水平分屏 2:1", 0);
        actionBarMenu.addItem(1, R.drawable.ic_share_white_24dp);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the id this handler treats as the back button.
                if (id == -1) {
                    onBackPressed();
                } else if (id == 1) {
                    shareReport();
                } else if (id == 2) {
                    reportContainer.onlyShowLeft();
                } else if (id == 3) {
                    reportContainer.onlyShowRight();
                } else if (id == 4) {
                    reportContainer.setSplitOrientation(ReportContainer.SplitOrientation.VERTICAL);
                } else if (id == 5) {
                    // Same vertical split as id 4 but with 65 passed as an extra argument; id 7
                    // does the same for the horizontal split.
                    reportContainer.setSplitOrientation(ReportContainer.SplitOrientation.VERTICAL, 65);
                } else if (id == 6) {
                    reportContainer.setSplitOrientation(ReportContainer.SplitOrientation.HORIZONTAL);
                } else if (id == 7) {
                    reportContainer.setSplitOrientation(ReportContainer.SplitOrientation.HORIZONTAL, 65);
                }
            }
        });

        setActionBarTitle(actionBar, "我的工作表");
        // The spinner stays hidden until a request or conversion starts.
        this.progressBar.setVisibility(View.GONE);

        // Without the reports extra nothing is loaded and the default title remains.
        if (extras != null && extras.containsKey(EXTRA_KEY_REPORTS)) {
            ArrayList<ReportItem> reports = extras.getParcelableArrayList(EXTRA_KEY_REPORTS);
            int activateIndex = extras.getInt(EXTRA_KEY_REPORTS_ACTIVATE_INDEX, 0);
            loadReports(reports, activateIndex);
        }
    }

    /**
     * Converts every item but shows only the one at activateIndex, or the first one when that
     * index is out of range. An empty list leaves reportData null and
     * sends no request.
     */
    private void loadReports(ArrayList<ReportItem> reports, int activateIndex) {

        ArrayList<BIReportData> reportDatas = new ArrayList<BIReportData>();
        for (ReportItem item : reports) {
            reportDatas.add(BIChartUtils.formatItemToData(item));
        }
        // Cleared first so that an empty list leaves no earlier report selected.
        reportData = null;
        if (reportDatas.size() > 0) {
            int index = (activateIndex >= 0 && activateIndex < reportDatas.size()) ? activateIndex : 0;
            showReport(reportDatas.get(index));
        }
    }

    /**
     * The field is set before the request because its callbacks bind the reply into
     * this.reportData, not into their argument.
     */
    private void showReport(BIReportData biReportData) {
        this.reportData = biReportData;
        setReportTitle(this.reportData.name);
        loadReportData(this.reportData);
    }

    private void renderReport(BIReportData biReportData) {
        renderChartAndGrid(biReportData);
    }

    private void setReportTitle(String title) {
        setActionBarTitle(getMyActionBar(), title);
    }

    private void shareReport() {
        String filename = createFileName();
        // saveToGallery returns the saved path and a success flag; the share intent is built only
        // when the flag is true and a report is shown.
        Pair<String, Boolean> pair = reportContainer.saveToGallery(filename, 100);

        if (pair != null && pair.second) {
            BIReportData reportData = this.reportData;
            if (reportData != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pair.first)));

                share.putExtra(Intent.EXTRA_SUBJECT, "Acme移动BI");
                share.putExtra(Intent.EXTRA_TEXT, reportData.name);
                // Needed so the chooser can start its target as a new task.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(share, getTitle()));
            }
        }
    }

    private String createFileName() {
        // Second-level timestamp, so two shares within the same second produce the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return String.format("acme_bi_%s", timeStamp);
    }

    private void setLoading(boolean loading) {
        this.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        //选择报表
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                ReportItem reportItem = data.getParcelableExtra("report");
                showReport(BIChartUtils.formatItemToData(reportItem));
            }
        }
    }

    private void loadReportData(BIReportData reportData) {
        // The spinner is shown and the old views are removed before the call, so no stale chart
        // can trigger a row highlight.
        setLoading(true);
        resetViews();
        HashMap<String, String> params = new HashMap<>();
        // The four server parameters come straight from the report: its GUID, its filter as JSON,
        // and the x and y column names.
        params.put("GUID", reportData.guid);
        params.put("FILTERSTRING", reportData.getFilterJson());
        params.put("XCOLUMNNAME", reportData.xColName);
        params.put("YCOLUMNNAME", reportData.yColName);

        if (!erpApi) {
            ERPTokenProtocol protocol = ERPTokenProtocol.instance(cookie, "CloudBI", "bi.getreportdata", params);
            FacadeConnectManager.sendRequest(this, cookie, protocol, new ERPDelegate() {
                @Override
                public void run(Object response, Exception error) {
                    onResult((RCPDataTable) response, error);
                }

                public void onResult(RCPDataTable response, Exception error) {
                    // Loading is cleared here, but rendering sets it again until the background
                    // conversion completes.
                    setLoading(false);
                    if (error == null) {
                        // Binds into the report the field holds when the reply arrives, then
                        // renders that same object.
                        BIReportActivity.this.reportData.bindData(response);
                        renderReport(BIReportActivity.this.reportData);
                    } else {
                        showError(error.getMessage());
                    }
                }
            });
        } else {

            new ERPApiSimpleRequest.Builder(cookie)
                    .withHandlerName("cloudfacade")
                    .withQueryType("getbireportdata")
                    .withArgs(params)
                    .create(classGuid, new ERPDelegate() {
                        @Override
                        public void run(Object response, Exception error) {
                            onResult((JsonNode) response, error);
                        }

                        public void onResult(final JsonNode response, Exception error) {
                            if (error == null) {
                                try {
                                    // The reply is a JSON text value that is parsed into an
                                    // RCPDataTable; any failure while parsing, binding or
                                    // rendering is shown through showError.
                                    String rspValue = response.asText();
                                    RCPDataTable dataTable = RCPJsonUtils.toObjectForSpecial(rspValue, RCPDataTable.class);
                                    BIReportActivity.this.reportData.bindData(dataTable);
                                    renderReport(BIReportActivity.this.reportData);
                                } catch (Exception rcpException) {
                                    showError(rcpException.getMessage());
                                }
                            } else {
                                showError(error.getMessage());
                            }
                        }
                    });
        }
    }

    private void showError(String errmsg) {
        // Binding null and rendering again clears the panes before the dialog appears; this needs
        // reportData to be non-null.
        reportData.bindData(null);
        renderReport(reportData);
        Dialog dlg = createErrorDialog(errmsg);
        dlg.show();
    }

    private Dialog createErrorDialog(final CharSequence message) {
        Dialog dialog = new AlertDialog.Builder(this, -1)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle("错误信息")
                .setMessage(message)
                .setPositiveButton(R.string.menu_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        return dialog;
    }

    /**
     * Conversion runs off the main thread; its callback builds the views on the main thread and
     * decides which pane is shown.
     */
    private void renderChartAndGrid(BIReportData reportData) {
        setLoading(true);
        resetViews();
        /**
         * 后台处理生成数据
         */
        ReportDataConvertAsync convertAsync = new ReportDataConvertAsync(this, new ReportDataConvertAsync.Callback() {
            @Override
            public void completed(Pair<ChartItem, GridData> dataPair) {
                setLoading(false);
                ChartItem chartItemData = dataPair.first;
                GridData gridData = dataPair.second;

                //加载Chart
                boolean chartMissing = false;
                // Both fields stay null until the new views are ready, so chart taps made
                // meanwhile are ignored by highlightRow.
                chart = null;
                gridChart = null;
                // A null chart item means the chart type was not one of the three handled in
                // doInBackground.
                if (chartItemData != null) {
                    chart = chartItemData.createChartView(getApplicationContext());
                    chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                            highlightRow(e.getXIndex());
                        }

                        @Override
                        public void onNothingSelected() {

                        }
                    });
                    chart.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    reportContainer.setLeftView(chart);
                } else {
                    chartMissing = true;
                }

                //加载GridView
                GridChart gridChart = new GridChart(BIReportActivity.this);
                gridChart.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                GridStyle gridStyle = new GridStyle.DefaultBuilder()
                        .build();

                gridChart.setGridStyle(gridStyle);
                reportContainer.setRightView(gridChart);
                gridChart.setData(gridData);
                BIReportActivity.this.gridChart = gridChart;

                // With no chart the layout menu is hidden and only the grid pane is shown;
                // otherwise the chart pane is shown alone.
                if (chartMissing) {
                    flipMenuItem.setVisibility(View.GONE);
                    reportContainer.onlyShowRight();
                } else {
                    flipMenuItem.setVisibility(View.VISIBLE);
                    reportContainer.onlyShowLeft();
                }
            }
        });

        convertAsync.execute(reportData);

    }

    /**
     * Maps a chart entry's x index to the grid row with the same index. Any exception from
     * selecting or scrolling is printed and swallowed.
     */
    private void highlightRow(final int index) {
        try {
            // Acts only in a split layout where both panes are visible, for example after menu
            // item 4 was chosen, and while both views exist.
            if (reportContainer.getSplitOrientation() != ReportContainer.SplitOrientation.NONE && chart != null && gridChart != null) {
                gridChart.selectRow(index);
                gridChart.scrollToRow(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetViews() {
        // Both fields are cleared together with the container, so no callback reaches a removed
        // view.
        chart = null;
        gridChart = null;
        reportContainer.clear();
    }

    /**
     * Builds the chart item and grid data for one report in doInBackground, then hands the pair to
     * the Callback in onPostExecute, which AsyncTask runs on the main thread. The context given to
     * the constructor is passed to each chart item it creates.
     */
    public static class ReportDataConvertAsync extends AsyncTask<BIReportData, Integer, Pair<ChartItem, GridData>> {

        private Context context;

        private Callback callback;

        public ReportDataConvertAsync(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Pair<ChartItem, GridData> doInBackground(BIReportData... params) {
            // Only the first argument is converted; execute is called with exactly one report.
            BIReportData reportData = params[0];
            ChartItem chartItemData = null;
            // chartType "0" gives a bar chart, "2" a line chart and "3" a pie chart labelled with
            // the y column name; any other value, "1" included, gives no chart.
            if (TextUtils.equals("0", reportData.chartType)) {
                chartItemData = new BarChartItem(BIChartUtils.generateDataBar(reportData), context);
            } else if (TextUtils.equals("2", reportData.chartType)) {
                chartItemData = new LineChartItem(BIChartUtils.generateDataLine(reportData), context);
            } else if (TextUtils.equals("3", reportData.chartType)) {
                chartItemData = new PieChartItem(BIChartUtils.generateDataPie(reportData), context, reportData.yColName);
            }
            if (chartItemData != null) {
                // The scheme name becomes the chart description.
                chartItemData.setDescription(reportData.schemeName);
            }
            // The grid is built for every report, even when there is no chart, so the right pane
            // always has content.
            GridData gridData = BIChartUtils.generateDataGrid(reportData);
            return new Pair<>(chartItemData, gridData);
        }

        @Override
        protected void onPostExecute(Pair<ChartItem, GridData> tagResult) {
            if (callback != null) {
                callback.completed(tagResult);
            }
        }

        public interface Callback {
            public void completed(Pair<ChartItem, GridData> dataPair);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the requests sent with this activity before the activity is torn down.
        FacadeClient.cancel(this);
        super.onDestroy();
    }
}
