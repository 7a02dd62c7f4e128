package com.welritor.android.rx.rxbinding;

import android.view.View;

import rx.Observable;

/**
 * The same double-click guard as RxViewAction, under the name the newer screens use.
 */
public class RxViewAction2 {

    public static Observable<Void> clickNoDouble(View view) {
        return RxViewAction.clickNoDouble(view);
    }
}
