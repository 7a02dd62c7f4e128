/*
 * Empty marker event posted on the bus to signal logout.
 */
package com.welritor.health.pharmacy.client.notice.events;

public class OnLogoutEvent {
}
