package com.welritor.android.rx.rxbinding;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Click observables of a view. Subscribing sets the view's click listener.
 */
public class RxViewAction {
    /**
     * Clicks within this many milliseconds after a passed click are dropped.
     */
    public static final long CLICK_WINDOW_MS = 1000;

    public static Observable<Void> click(View view) {
        return RxView.clicks(view);
    }

    /**
     * Passes the first click, then drops further clicks for CLICK_WINDOW_MS.
     */
    public static Observable<Void> clickNoDouble(View view) {
        return RxView.clicks(view).throttleFirst(CLICK_WINDOW_MS, TimeUnit.MILLISECONDS);
    }
}
