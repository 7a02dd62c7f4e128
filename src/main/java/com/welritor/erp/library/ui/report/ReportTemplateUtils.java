/*
 * Stores grid templates as Gson JSON strings in the private SharedPreferences file
 * "report_template", with one entry per report guid used as the key.
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welritor.extend.chart.charts.GridChartTemplate;

public class ReportTemplateUtils {

    public static final boolean hasColTemplates(Context context, String reportGuid) {
        return getPreferences(context).contains(reportGuid);
    }

    public static final void removeColTemplates(Context context, String reportGuid) {
        // commit writes synchronously. Its result is not returned.
        getPreferences(context).edit().remove(reportGuid).commit();
    }

    /**
     * Returns false without touching storage when data is null, and otherwise returns commit's
     * success flag.
     */
    public static final boolean saveGridChartTemplate(Context context, String reportGuid, GridChartTemplate data) {
        if (data != null) {
            Gson gson = new Gson();
            String tmp = gson.toJson(data);
            return getPreferences(context).edit().putString(reportGuid, tmp).commit();
        } else {
            return false;
        }
    }

    public static final GridChartTemplate makeGridChartTemplate(Context context, String reportGuid) {
        // A missing key reads as an empty string and makes this return null, so callers get null
        // when nothing has been saved.
        String tmp = getPreferences(context).getString(reportGuid, "");
        if (!TextUtils.isEmpty(tmp)) {
            Gson gson = new Gson();
            GridChartTemplate rst = gson.fromJson(tmp, GridChartTemplate.class);

            return rst;
        } else {
            return null;
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("report_template", Context.MODE_PRIVATE);
    }

}
