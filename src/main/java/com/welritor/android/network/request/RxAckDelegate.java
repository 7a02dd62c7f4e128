package com.welritor.android.network.request;

import android.util.Pair;

import com.welritor.android.network.Message;

import rx.Observable;

/**
 * Receives a request as an Observable that, once subscribed, sends it and emits one pair (reply, null) or
 * (request, error).
 */
public interface RxAckDelegate {

    void onResult(Observable<Pair<Message, Message>> observable);
}
