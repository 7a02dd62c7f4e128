/*
 * Answers connectivity questions from the ConnectivityManager's active network and opens the
 * system Wi-Fi settings screen; both checks share one private lookup that gives null when the
 * service or the active network is absent.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    /**
     * True when some network is connected.
     */
    public static boolean detect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWIFI(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi only counts when it is the active network, so a connected Wi-Fi behind another
        // active network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void gotoWIFISystemSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
