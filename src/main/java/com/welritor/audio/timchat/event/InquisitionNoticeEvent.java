/*
 * Carries no data; posting an instance on the event bus acts only as a signal.
 */
package com.welritor.audio.timchat.event;

import com.welritor.android.rx.xrxbus.IEvent;

public class InquisitionNoticeEvent implements IEvent {
    public InquisitionNoticeEvent() {
    }
}
