/*
 * Broadcasts a logout event on the default RxBus so that any subscriber can react.
 */
package com.welritor.health.pharmacy.client.notice;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.health.pharmacy.client.notice.events.OnLogoutEvent;

public class NoticeUtils {
    public static void postOnLogoutEvent() {
        RxBus.getDefault().post(new OnLogoutEvent());
    }
}
