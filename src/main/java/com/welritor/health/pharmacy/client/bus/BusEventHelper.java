/*
 * Posts a new, field-less BusEvent on the default RxBus instance each time the static postEvent is
 * called.
 */
package com.welritor.health.pharmacy.client.bus;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.health.pharmacy.client.bus.event.BusEvent;

public class BusEventHelper {
    public static void postEvent(){
        RxBus.getDefault().post(new BusEvent());
    }
}
