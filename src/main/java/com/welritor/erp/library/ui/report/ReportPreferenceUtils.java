/*
 * Reads and writes one boolean flag in a private preferences file named "report_preference".
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Report settings kept on the device: whether a saved column template is applied without asking.
 */
public class ReportPreferenceUtils {
    private static final String PREFERENCES = "report_preference";
    private static final String KEY_DEFAULT_LOAD_TEMPLATE = "is_default_load_report_template";

    public static boolean getIsDefaultLoadReportTemplate(Context context) {
        // Defaults to false, so templates are not applied without asking until the flag is set.
        return getPreferences(context).getBoolean(KEY_DEFAULT_LOAD_TEMPLATE, false);
    }

    public static void putIsDefaultLoadReportTemplate(Context context, boolean value) {
        // apply() writes in the background; a read right after still sees the new value.
        getPreferences(context).edit().putBoolean(KEY_DEFAULT_LOAD_TEMPLATE, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
