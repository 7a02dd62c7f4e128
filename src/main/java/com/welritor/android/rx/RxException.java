package com.welritor.android.rx;

/**
 * An error raised inside an observable chain; it reaches the subscriber's onError.
 */
public class RxException extends RuntimeException {

    public RxException(String message) {
        super(message);
    }
}
