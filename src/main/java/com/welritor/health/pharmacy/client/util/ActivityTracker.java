/*
 * Keeps live activities in a list ordered by their latest creation or resume. The list is fed by
 * lifecycle callbacks that are registered the first time getInstance is called. An activity
 * created before that call is tracked only once it resumes. The callbacks, getCurrentActivity and
 * finishAll all lock this same object.
 */
package com.welritor.health.pharmacy.client.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welritor.android.ApplicationLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities through the application's lifecycle callbacks. The last one created
 * or resumed, and not yet destroyed, is the current (top) activity.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile makes the double-checked creation safe: the instance is read once without the lock,
     * then checked again inside it.
     */
    private static volatile ActivityTracker instance;

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        ActivityTracker localInstance = instance;
        if (localInstance == null) {
            synchronized (ActivityTracker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // Registering inside the lock makes it happen once.
                    // ApplicationLoader.applicationContext must already be set at this point.
                    instance = localInstance = new ActivityTracker();
                    ((Application) ApplicationLoader.applicationContext.getApplicationContext()).registerActivityLifecycleCallbacks(localInstance);
                }
            }
        }
        return localInstance;
    }

    public synchronized Activity getCurrentActivity() {
        // Returns null when nothing is tracked, either before the first callback or after every
        // activity has been destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    /**
     * Finishes every tracked activity, newest first.
     */
    public synchronized void finishAll() {
        // Works on a copy, so the loop does not depend on when onActivityDestroyed removes
        // entries. finish itself leaves the list unchanged.
        List<Activity> current = new ArrayList<>(activities);
        for (int i = current.size() - 1; i >= 0; i--) {
            current.get(i).finish();
        }
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing before adding keeps each activity once and at the end, so if A and then B
        // resume, and then A resumes again, the list becomes [B, A].
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Removing an activity that was never tracked leaves the list unchanged.
        activities.remove(activity);
    }
}
