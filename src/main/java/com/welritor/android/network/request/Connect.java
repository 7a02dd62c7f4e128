package com.welritor.android.network.request;

import com.welritor.android.network.Message;

/**
 * A request sent through {@link ConnectManager} on behalf of an initiator class; its delegate hears the outcome
 * on the main thread unless it was cancelled first.
 */
public class Connect {

    public interface AckDelegate {
        void onResult(Message response, Message error);
    }

    final Class<?> initiator;
    final Message message;
    final AckDelegate delegate;

    Connect(Class<?> initiator, Message message, AckDelegate delegate) {
        this.initiator = initiator;
        this.message = message;
        this.delegate = delegate;
    }

    public void cancel() {
        ConnectManager.getInstance().cancelConnect(this);
    }
}
