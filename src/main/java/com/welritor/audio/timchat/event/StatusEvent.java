/*
 * Bus event carrying one int state, meant to be one of the three constants below; the constructor
 * stores it without checking.
 */
package com.welritor.audio.timchat.event;

import com.welritor.android.rx.xrxbus.IEvent;

public class StatusEvent implements IEvent {
    public static final int RELOGINIM = 1;
    public static final int RE_LOGIN = 0;
    public static final int NOT_LOGIN = -1;
    public int state;

    public StatusEvent(int state) {
        this.state = state;
    }
}
