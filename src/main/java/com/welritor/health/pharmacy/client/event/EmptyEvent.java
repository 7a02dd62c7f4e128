/*
 * An IEvent with no fields, usable as a bare signal without payload.
 */
package com.welritor.health.pharmacy.client.event;

import com.welritor.android.rx.xrxbus.IEvent;

public class EmptyEvent implements IEvent {
}
