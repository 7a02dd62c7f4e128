package com.welritor.android.rx;

import rx.Observable;

/**
 * Entry points for building the app's observables.
 */
public class RxObservable {

    public static <T> Observable<T> just(T value) {
        return Observable.just(value);
    }

    public static <T> Observable<T> create(Observable.OnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe);
    }
}
