package com.welritor.health.pharmacy.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welritor.health.pharmacy.client.util.NetworkUtils2;

/**
 * Tells the user when the network connection is lost (registered for CONNECTIVITY_ACTION).
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils2.isNetworkConnected(context)) {
            Toast.makeText(context, "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
