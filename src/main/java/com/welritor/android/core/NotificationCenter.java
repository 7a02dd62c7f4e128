/*
 * Keeps a list of observers for each notification id and delivers posts to them on the main
 * thread. getInstance creates one shared center on first use, using double-checked locking on the
 * volatile field. addObserver and removeObserver change the lists under the observers lock.
 * postNotificationName calls dispatch directly when already on the main looper and otherwise
 * queues it through AndroidUtilities.runOnUIThread. dispatch copies the list under the lock and
 * calls the observers outside it.
 */
package com.welritor.android.core;

import android.os.Looper;

import com.welritor.android.AndroidUtilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Observers registered by notification id. A post reaches every observer of its id on the UI
 * thread: at once when posted there, otherwise through the main handler.
 */
public class NotificationCenter {

    /**
     * First id free for subclasses, which number their ids from here.
     */
    public static final int maxCursor = 1;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * Volatile so that the unlocked first read in getInstance sees an instance another thread has
     * fully built.
     */
    private static volatile NotificationCenter Instance;

    private final HashMap<Integer, ArrayList<NotificationCenterDelegate>> observers = new HashMap<>();

    public static NotificationCenter getInstance() {
        // The field is read once into a local, so after creation the common path costs one
        // volatile read. The second check inside the lock stops two threads that both saw null
        // from each building an instance.
        NotificationCenter localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    protected NotificationCenter() {
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(id, list);
            }
            // Adding the same observer twice for one id is ignored, so it is called only once per
            // post.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    /**
     * An empty list stays in the map after its last observer is removed; dispatch treats an empty
     * list like a missing one.
     */
    public void removeObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, args);
        } else {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    dispatch(id, args);
                }
            });
        }
    }

    private void dispatch(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets observers call addObserver or removeObserver during delivery without a
            // ConcurrentModificationException, and no observer code runs while the lock is held.
            // An observer removed after the copy is made still gets this post.
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : copy) {
            observer.didReceivedNotification(id, args);
        }
    }
}
