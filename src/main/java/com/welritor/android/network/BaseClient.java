package com.welritor.android.network;

/**
 * Callbacks of the request clients.
 */
public class BaseClient {

    /**
     * On the main thread: the answered request and a null error, or the request and the error message.
     */
    public interface Callback {
        void onResult(Message request, Message error);
    }
}
