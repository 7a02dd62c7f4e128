/*
 * Fans the terminal's scan broadcasts out to registered screens. A screen registers a
 * ScannerDelegate and gets back a random key, then starts or pauses delivery with that key. Two
 * maps share the same keys: one holds the delegates, the other their started flags. After each
 * change to the flags, updateListening registers the broadcast receiver on the application context
 * while at least one key is started, and unregisters it once none is. A scan with text reaches
 * every started delegate, trimmed, in registration order.
 */
package com.welritor.extend.pos.obmpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.welritor.android.ApplicationLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * The scanner of the print-and-scan terminal. The terminal reports each scan by broadcast;
 * screens register a ScannerDelegate under a key and start or pause it, and a scan goes to every
 * started delegate.
 */
public class OBMPos {
    public static final String ACTION_SCAN = "com.obm.pos.ACTION_SCAN_RESULT";
    public static final String EXTRA_SCAN_DATA = "scan_data";

    /**
     * Created lazily in getScannerInstance under the class lock; destroyScanner sets it back to
     * null, so a later call creates a fresh one.
     */
    private static OBMPos instance;

    /**
     * LinkedHashMap keeps registration order, which is the order deliver calls delegates in.
     */
    private final LinkedHashMap<String, ScannerDelegate> receivers = new LinkedHashMap<>();
    private final LinkedHashMap<String, Boolean> started = new LinkedHashMap<>();
    private BroadcastReceiver scanReceiver;

    public interface ScannerDelegate {
        void onScanData(String code);
    }

    public static synchronized OBMPos getScannerInstance() {
        if (instance == null) {
            instance = new OBMPos();
        }
        return instance;
    }

    /**
     * Stops listening to the terminal and forgets every delegate.
     */
    public static synchronized void destroyScanner() {
        if (instance != null) {
            instance.receivers.clear();
            instance.started.clear();
            // With both maps empty this unregisters the broadcast receiver if one is registered;
            // it must run before instance is dropped, or the receiver would stay registered with
            // nothing left to reach it.
            instance.updateListening();
            instance = null;
        }
    }

    public synchronized String registerScanReceiver(ScannerDelegate delegate) {
        String key = UUID.randomUUID().toString();
        receivers.put(key, delegate);
        // A new delegate starts paused; it gets no scans until startScanner is called with its
        // key.
        started.put(key, false);
        return key;
    }

    public synchronized void unregisterScanReceiver(String key) {
        receivers.remove(key);
        started.remove(key);
        // Removing the last started key makes updateListening unregister the broadcast receiver.
        updateListening();
    }

    public synchronized boolean containsScanReceiver(String key) {
        return key != null && receivers.containsKey(key);
    }

    public synchronized void startScanner(String key) {
        // Null or unknown keys are ignored, so a stale key does nothing.
        if (containsScanReceiver(key)) {
            started.put(key, true);
            updateListening();
        }
    }

    public synchronized void pauseScanner(String key) {
        if (containsScanReceiver(key)) {
            started.put(key, false);
            updateListening();
        }
    }

    /**
     * The terminal scans on its own trigger and reports by broadcast, so no key is taken here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false lets the key event go on to normal handling.
        return false;
    }

    private void updateListening() {
        boolean anyStarted = started.containsValue(true);
        Context context = ApplicationLoader.applicationContext;
        if (anyStarted && scanReceiver == null) {
            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The code is taken from the scan_data extra; a missing extra gives null,
                    // which deliver drops.
                    deliver(intent.getStringExtra(EXTRA_SCAN_DATA));
                }
            };
            context.registerReceiver(scanReceiver, new IntentFilter(ACTION_SCAN));
        } else if (!anyStarted && scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    private void deliver(String code) {
        // Null or empty scans are dropped before any delegate is called.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The started delegates are copied under the lock and called outside it, so a delegate may
        // register, pause or unregister from inside onScanData without changing the maps
        // mid-iteration.
        ArrayList<ScannerDelegate> targets = new ArrayList<>();
        synchronized (this) {
            for (String key : receivers.keySet()) {
                if (Boolean.TRUE.equals(started.get(key))) {
                    targets.add(receivers.get(key));
                }
            }
        }
        for (ScannerDelegate delegate : targets) {
            delegate.onScanData(code.trim());
        }
    }
}
