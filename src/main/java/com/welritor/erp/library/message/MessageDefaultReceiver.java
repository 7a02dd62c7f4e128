/*
 * Base receiver storing the Context and message that each MessageHandler receiver subclass uses in
 * its action.
 */
package com.welritor.erp.library.message;

import android.content.Context;

import com.welritor.erp.library.model.RmMessage;

public abstract class MessageDefaultReceiver extends MessageReceiver {

    protected RmMessage message;
    protected Context context;

    public MessageDefaultReceiver(Context context, RmMessage message) {
        this.context = context;
        this.message = message;
    }
}
