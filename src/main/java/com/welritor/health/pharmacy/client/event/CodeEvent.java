/*
 * A bus event carrying one public integer code, set by the constructor.
 */
package com.welritor.health.pharmacy.client.event;

import com.welritor.android.rx.xrxbus.IEvent;

public class CodeEvent implements IEvent {
    public int code;
    public CodeEvent(int code) {
        this.code = code;
    }
}
