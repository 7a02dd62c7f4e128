/*
 * An empty marker type; BusEventHelper.postEvent sends a new instance of it.
 */
package com.welritor.health.pharmacy.client.bus.event;

public class BusEvent {
}
