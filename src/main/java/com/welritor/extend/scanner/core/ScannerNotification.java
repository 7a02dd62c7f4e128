/*
 * Passes scanner events between parts of the app through one shared instance. Observers are kept
 * per event id; adding the same observer twice for an id keeps one entry. postNotificationName
 * runs delivery on the main thread, either directly or by posting to a main-looper handler.
 * Delivery copies the id's observer list under the lock and calls each observer with the id and
 * arguments outside it.
 */
package com.welritor.extend.scanner.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * In-process notifications of the scanner: scanned data and connection or type changes.
 * Observers are called on the main thread.
 */
public class ScannerNotification {
    /**
     * Event ids, used as keys in observers; senders and observers must use the same constant.
     */
    public static final int receiverScanData = 1;
    public static final int scannerConnected = 2;
    public static final int scannerDisconnected = 3;
    public static final int scannerTypeChanged = 4;

    private static final ScannerNotification instance = new ScannerNotification();

    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    /**
     * Bound to the main looper, so posted deliveries run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    public static ScannerNotification getInstance() {
        return instance;
    }

    public synchronized void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // Duplicate check, so an observer registered twice for one id is called once per event.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            // Removing an observer that is absent does nothing; an emptied list stays in the array
            // and deliver returns early for it.
            list.remove(observer);
        }
    }

    /**
     * Delivers at once on the main thread, otherwise posts to it.
     */
    public void postNotificationName(final int id, final Object... args) {
        // On the main thread observers run before this method returns; from any other thread it
        // returns at once and delivery happens later, to the observers registered at that time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, args);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(id, args);
                }
            });
        }
    }

    private void deliver(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (this) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The snapshot lets an observer add or remove observers from inside its callback
            // without disturbing this loop.
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : copy) {
            observer.didReceivedNotification(id, args);
        }
    }
}
