/*
 * Process-wide event bus built on one serialized PublishSubject. post may be called from any
 * thread, and toObservable filters by type, so a subscriber sees only the events posted after it
 * subscribed.
 */
package com.welritor.android.rx.xrxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus: a posted event reaches every current subscriber of its type.
 */
public class RxBus {
    private static volatile RxBus defaultInstance;

    /**
     * SerializedSubject puts concurrent post calls into one sequence, as the Rx contract for
     * onNext requires.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    /**
     * Double-checked locking on a volatile field: the lock is taken only while no instance exists
     * yet.
     */
    public static RxBus getDefault() {
        RxBus localInstance = defaultInstance;
        if (localInstance == null) {
            synchronized (RxBus.class) {
                localInstance = defaultInstance;
                if (localInstance == null) {
                    defaultInstance = localInstance = new RxBus();
                }
            }
        }
        return localInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes instances of subclasses of eventType.
        return bus.ofType(eventType);
    }
}
