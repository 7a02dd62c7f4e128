/*
 * A bus event pairing an integer code with a text message, both public fields filled by the
 * constructor.
 */
package com.welritor.health.pharmacy.client.event;

import com.welritor.android.rx.xrxbus.IEvent;

public class CodeMessageEvent implements IEvent {
    public int code;
    public String message;

    public CodeMessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
