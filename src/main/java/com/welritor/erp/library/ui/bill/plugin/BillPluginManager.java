/*
 * Maps a plugin to its edit page by plugin GUID.
 */
package com.welritor.erp.library.ui.bill.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.welritor.erp.library.ui.bill.plugin.third.MOBILEPluginForSNInput;

public class BillPluginManager {

    public static final PluginPage createEditPluginPage(Activity activity, BillEditPluginPageDelegate billEditPluginPageDelegate, PluginBridge pluginBridge, BillPlugin plugin) {
        // Only the GUID "MOBILE_SN_INPUT" has a page. A null plugin, a null config or any other
        // GUID yields null, so callers must check the result.
        if (plugin != null && TextUtils.equals("MOBILE_SN_INPUT", plugin.getPluginGuid())) {
            return MOBILEPluginForSNInput.create(activity, billEditPluginPageDelegate, pluginBridge, plugin);
        } else {
            return null;
        }
    }
}
