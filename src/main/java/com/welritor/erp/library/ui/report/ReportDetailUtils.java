/*
 * Builds a dark-themed dialog that lists each column of one DataTable row as a bold blue name
 * followed by a black value, one per line.
 */
package com.welritor.erp.library.ui.report;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

public class ReportDetailUtils {

    public static AlertDialog createDetailDialog(Context context, DataTable dataTable, int dataRow) {
        StringBuffer sb = new StringBuffer();
        int count = dataTable.getColumnCount();
        for (int i = 0; i < count; i++) {
            String columnName = dataTable.getColumnName(i);
            // The value is converted to text here. Both the name and the value are HTML-escaped in
            // buildRowHtml, so text such as "a<b" shows literally instead of being parsed by
            // Html.fromHtml.
            String value = RCPDataTableCellUtils.get(dataTable, dataRow, i, true).toString();
            sb.append(buildRowHtml(columnName, value));
        }
        // Inflated without a parent because the dialog supplies the container; the text goes into
        // the layout's logtextbox TextView.
        View rowLayout = LayoutInflater.from(context).inflate(R.layout.layout_report_detail, null);
        ((TextView) rowLayout.findViewById(R.id.logtextbox)).setText(Html.fromHtml(sb.toString()));
        // The dialog is only created, not shown; the caller must call show().
        return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setView(rowLayout).create();
    }

    private static CharSequence buildRowHtml(String key, String value) {
        return StringUtils2.concat(new CharSequence[]{"<font color=\"#4683ec\"><b>", TextUtils.htmlEncode(key),
                ":\t</b></font><font color=\"#000000\">", TextUtils.htmlEncode(value), "</font><br/>"});
    }
}
