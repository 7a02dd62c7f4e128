package com.welritor.erp.library.bi;

import android.app.Activity;
import android.content.Intent;

import com.welritor.extend.chart.charts.GridChart;
import com.welritor.extend.chart.data.GridData;
import com.welritor.extend.chart.data.GridDataSet;

import java.util.List;

/**
 * Shares a report's grid as text (the title, then a line of column labels and one line per row,
 * with tab-separated cells, as the grid shows them) through the system share dialog.
 */
public class ReportShare {
    private static final int MAX_ROWS = 500;

    /**
     * False when there is nothing to share or no app can take it.
     */
    public static boolean share(Activity activity, String title, GridChart chart) {
        GridData data = chart.getData();
        if (data == null || chart.isEmpty()) {
            return false;
        }
        List<Integer> columns = chart.getDisplayYLabels();
        StringBuilder text = new StringBuilder();
        text.append(title == null ? "" : title).append('\n');
        for (int c = 0; c < columns.size(); c++) {
            text.append(c > 0 ? "\t" : "").append(data.getDataSetByIndex(columns.get(c)).getLabel());
        }
        text.append('\n');
        int rows = Math.min(MAX_ROWS, data.getXValCount());
        for (int row = 0; row < rows; row++) {
            for (int c = 0; c < columns.size(); c++) {
                GridDataSet dataSet = data.getDataSetByIndex(columns.get(c));
                text.append(c > 0 ? "\t" : "").append(dataSet.getYValForXIndex(row));
            }
            text.append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, "分享报表");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(chooser);
        return true;
    }
}
