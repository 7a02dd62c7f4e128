/*
 * Keeps the screen metrics and small UI helpers the app shares as static state. The fields
 * density, displaySize, displayMetrics and statusBarHeight start at fallback values.
 * checkDisplaySize refreshes them, and DefaultApplicationLoader.onCreate calls it once
 * ApplicationLoader's context and handler are set. dp and the action-bar height then read the
 * density. Several methods read ApplicationLoader.applicationContext or applicationHandler, so
 * they need that onCreate to have run first.
 */
package com.welritor.android;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welritor.android.log.FileLog;
import com.welritor.android.utils.TextFormatUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

public class AndroidUtilities {
    /**
     * Display density scale. It stays 1 until checkDisplaySize reads the real value, so before
     * that dp returns the value unscaled.
     */
    public static float density = 1;
    public static int statusBarHeight = 0;
    public static Point displaySize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * getTypeface guards this map with its own lock and stores only typefaces that loaded.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Rounds up, so a small positive value still gives at least one pixel: at density 1.5, dp(10)
     * = 15 and dp(1) = ceil(1.5) = 2.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /**
     * Re-reads density, display metrics, display size and status bar height from the application
     * context.
     */
    public static void checkDisplaySize() {
        Context context = ApplicationLoader.applicationContext;
        density = context.getResources().getDisplayMetrics().density;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If the window manager or its display is missing, displayMetrics and displaySize keep
        // their previous values.
        if (manager != null && manager.getDefaultDisplay() != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
            manager.getDefaultDisplay().getSize(displaySize);
        }
        // Looks the platform dimen up by name; an id of 0 means it was not found, and
        // statusBarHeight keeps its old value.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * A tablet is a screen whose smallest width is at least 600dp.
     */
    public static boolean isTablet() {
        return ApplicationLoader.applicationContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getCurrentActionBarHeight() {
        // The tablet check comes first, so a tablet gets 64dp in both orientations; at density 2
        // the three results are 128, 96 and 112 pixels.
        if (isTablet()) {
            return dp(64);
        } else if (ApplicationLoader.applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return dp(48);
        }
        return dp(56);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // A zero delay still goes through the main looper's queue, so the runnable runs later even
        // when called on the main thread.
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focuses the view first, because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while an input method is active; the window token ties the request to this
        // view's window.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void requestFocus(View view, boolean showKeyboard) {
        view.requestFocus();
        if (showKeyboard) {
            showKeyboard(view);
        }
    }

    public static void clearFocus(View view) {
        view.clearFocus();
    }

    /**
     * Drops the theme's cursor drawable, so the cursor is drawn in the text colour.
     */
    public static void clearCursorDrawable(EditText editText) {
        if (editText == null) {
            return;
        }
        // From Android 10 the public setter is used. Earlier versions set the private resource-id
        // field to 0 by reflection; if that fails, the error is logged and the cursor stays as it
        // was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(null);
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.setInt(editText, 0);
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    public static void setTextSize(TextView textView, int sizeDp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    /**
     * Shakes the view sideways by x dp; num is the step to start at (0 gives the full six steps).
     */
    public static void shakeTextView(View view, float x, int num) {
        // At least one step. num 0 gives 6 steps, values [o, -o, o, -o, o, -o, 0] and 300 ms. num
        // 4 gives [o, -o, 0] and 100 ms. num 5 or more gives [o, 0] and 50 ms.
        int steps = Math.max(6 - num, 1);
        float[] values = new float[steps + 1];
        float offset = dp(x);
        for (int i = 0; i < steps; i++) {
            values[i] = (i % 2 == 0) ? offset : -offset;
        }
        // The last value brings the view back to its resting position.
        values[steps] = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", values);
        animator.setDuration(50L * steps);
        animator.start();
    }

    /**
     * Typeface from the app's assets, cached by path; null when the asset cannot be loaded.
     */
    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            // A failed load is not cached, so the next call with the same path tries again.
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                    typefaceCache.put(assetPath, typeface);
                } catch (Exception e) {
                    FileLog.e("welritor", "could not load typeface " + assetPath);
                    return null;
                }
            }
            return typefaceCache.get(assetPath);
        }
    }

    /**
     * Turns the HTML tags of the text (&lt;b&gt;, &lt;br/&gt;, &lt;font color&gt;...) into spans.
     */
    public static SpannableStringBuilder replaceTags(String text) {
        return TextFormatUtils.replaceTags(text);
    }

    public static File getCacheDir() {
        Context context = ApplicationLoader.applicationContext;
        File cacheDir = context.getExternalCacheDir();
        // Uses the external cache directory when there is one, otherwise the internal one.
        return cacheDir != null ? cacheDir : context.getCacheDir();
    }

    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    // The main process runs under the package name; the app's other processes run
                    // under other names.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // Also false when the process list is missing or this pid is not in it.
        return false;
    }
}
