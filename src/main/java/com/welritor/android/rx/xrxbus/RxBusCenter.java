package com.welritor.android.rx.xrxbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

/**
 * Keeps bus subscriptions under an owner's id, so the owner can end them all at once.
 */
public class RxBusCenter {
    private static final AtomicInteger nextGuid = new AtomicInteger(1);
    private static final HashMap<Integer, List<Subscription>> subscriptions = new HashMap<>();

    /**
     * A new id, different from every earlier one.
     */
    public static int generateClassGuid() {
        return nextGuid.getAndIncrement();
    }

    public static void add(int guid, Subscription subscription) {
        synchronized (subscriptions) {
            List<Subscription> list = subscriptions.get(guid);
            if (list == null) {
                list = new ArrayList<>();
                subscriptions.put(guid, list);
            }
            list.add(subscription);
        }
    }

    /**
     * Unsubscribes and forgets every subscription kept under the id.
     */
    public static void remove(int guid) {
        List<Subscription> list;
        synchronized (subscriptions) {
            list = subscriptions.remove(guid);
        }
        if (list != null) {
            for (Subscription subscription : list) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }
}
