package com.welritor.erp.library;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.welritor.erp.example.ErpRun;
import com.welritor.extend.chart.charts.GridChart;
import com.welritor.extend.chart.data.GridDataSet;
import com.welritor.extend.chart.data.GridEntry;
import com.welritor.health.pharmacy.client.ClientRun;

import java.util.ArrayList;
import java.util.List;

/** Filling in the ERP library's report filters and reading its report grids, as a user sees them. */
public final class ReportRun {

    private ReportRun() {
    }

    /** Taps the filter row with this title and types the value into the dialog it opens. */
    public static void enter(Activity filters, String title, String value) {
        ErpRun.tapListRow(filters, title);
        Dialog dialog = ClientRun.dialog();
        ClientRun.findAll(dialog.getWindow().getDecorView(), EditText.class, v -> true).get(0).setText(value);
        ClientRun.tapInDialog("OK");
    }

    /** Taps the filter row with this title and picks the entry from the list it opens. */
    public static void choose(Activity filters, String title, String entry) {
        ErpRun.tapListRow(filters, title);
        View row = ClientRun.text(ClientRun.dialog().getWindow().getDecorView(), entry);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ClientRun.idle();
    }

    /** The grid the screen shows. */
    public static GridChart grid(Activity activity) {
        return ClientRun.findAll(activity.getWindow().getDecorView(), GridChart.class, v -> true).get(0);
    }

    /** The cells of the grid's column with this title, top to bottom. */
    public static List<String> column(Activity activity, String title) {
        List<String> cells = new ArrayList<>();
        GridDataSet column = grid(activity).getData().getDataSetByLabel(title, true);
        for (GridEntry entry : column.getYVals()) {
            cells.add(entry.getData());
        }
        return cells;
    }
}
