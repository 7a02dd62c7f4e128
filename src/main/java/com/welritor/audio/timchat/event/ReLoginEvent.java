/*
 * A bus event with no fields, used only as a signal.
 */
package com.welritor.audio.timchat.event;

import com.welritor.android.rx.xrxbus.IEvent;

public class ReLoginEvent implements IEvent {
    public ReLoginEvent() {
    }
}
