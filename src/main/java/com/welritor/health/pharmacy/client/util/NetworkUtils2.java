/*
 * Reports whether any network the system knows of is in the CONNECTED state. On Lollipop and later
 * it asks per Network; below that it walks the older NetworkInfo array.
 */
package com.welritor.health.pharmacy.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils2 {

    /**
     * Returns true on the first connected network found. A missing ConnectivityManager, a null
     * list or no connected entry all give false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // 获取整个连接管理系统的网络各种信息，如果为null，即没有网络
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                if (networks != null) {
                    for (Network network : networks) {
                        // getNetworkInfo may return null for a network that disappeared after
                        // getAllNetworks, hence the null check.
                        NetworkInfo info = cm.getNetworkInfo(network);
                        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            } else {
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
                if (networkInfo != null) {
                    for (int i = 0; i < networkInfo.length; i++) {
                        // 判断当前网络状态是否为连接状态
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
