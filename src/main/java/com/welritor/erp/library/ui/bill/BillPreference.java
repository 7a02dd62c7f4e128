/*
 * Stores the bill preview-tip switch in the private preference file BILL_CUSTOM_CONFIG. The flag
 * defaults to true, and toggle reads the flag and then writes its inverse. A successful write
 * posts onNeedBillPreviewTipChanged so listeners can refresh.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.content.SharedPreferences;

import com.welritor.erp.library.base.LibraryNotificationCenter;

/**
 * 功能描述：单据公共参数查询
 */
public class BillPreference {
    public static boolean needBillPreviewTip(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("NEED_BILL_PREVIEW_TIP", true);
    }

    public static void toggleNeedBillPreviewTip(Context context) {
        boolean need = needBillPreviewTip(context);
        updateNeedBillPreviewTip(context, !need);
    }

    public static void updateNeedBillPreviewTip(Context context, boolean prev) {
        SharedPreferences preferences = getPreferences(context);
        // commit writes synchronously and returns whether it succeeded, so the notification goes
        // out only after the value is stored.
        boolean b = preferences.edit().putBoolean("NEED_BILL_PREVIEW_TIP", prev).commit();
        if (b) {
            LibraryNotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onNeedBillPreviewTipChanged);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("BILL_CUSTOM_CONFIG", Context.MODE_PRIVATE);
    }
}
