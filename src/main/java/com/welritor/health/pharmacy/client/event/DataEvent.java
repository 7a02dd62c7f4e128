/*
 * A bus event with a public message string and a string-to-string extras map, both null until
 * assigned.
 */
package com.welritor.health.pharmacy.client.event;

import com.welritor.android.rx.xrxbus.IEvent;

import java.util.HashMap;

public class DataEvent implements IEvent {

    public String message;
    public HashMap<String, String> extras;
}
