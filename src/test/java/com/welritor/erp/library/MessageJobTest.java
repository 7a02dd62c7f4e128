/*
 * Opens the home on its messages page (drawer page 100) and checks the message centre against the
 * stub server: a second page loads after scrolling, a plain message opens a dialog and is stored
 * as read, a message lacking parameters only gives a toast, an approval message opens its bill,
 * and firing the scheduled alarm posts a notice carrying the unread count.
 */
package com.welritor.erp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The message centre on the example's home: pages, each kind of message opened and marked read, the unread-count notice. */
@RunWith(ExampleRun.Runner.class)
public class MessageJobTest {

    @Test
    public void messagesOpenTheirScreensAndTheUnreadAreCounted() throws Exception {
        ErpServer server = ErpRun.startServer();
        Activity home = ErpScreens.signIn(100);
        ErpScreens.waitShows(home, "一张单据的审核报表");
        // The message list is the first ListView carrying the platform's list id.
        ListView messages = ClientRun.findAll(home.getWindow().getDecorView(), ListView.class, v -> v.getId() == android.R.id.list).get(0);
        // Scrolling by the list's whole height reaches its end; the wait below expects a second
        // page's message to appear there.
        messages.scrollListBy(messages.getHeight());
        // position() builds each row from the adapter, so it finds a message whose row has not
        // been laid out.
        ClientRun.waitFor("the second page", () -> ErpScreens.position(messages, "本周五下午三点召开门店例会") >= 0);

        ErpScreens.tapRow(messages, "连花清瘟胶囊库存低于下限");
        assertTrue(ClientRun.dialogShows("连花清瘟胶囊库存低于下限"));
        ClientRun.dialog().dismiss();
        // The store marks a message read by setting ISREADED to "1", so the wait ends once the
        // client has reported the read.
        ClientRun.waitFor("the message read", () -> "1".equals(server.store().find("messages", "GUID", "MSG-0002").get("ISREADED").asText()));

        ErpScreens.tapRow(messages, "一张单据的审核报表");
        // This message opens nothing; the toast is checked right away, without a wait.
        assertEquals("消息缺少必要参数", ClientRun.toast());

        ErpScreens.tapRow(messages, "CG20261205002 等待您审批");
        Activity bill = ClientRun.next(home);
        assertTrue(bill instanceof BillFormDetailActivity);
        ErpScreens.waitShows(bill, "九州通医药集团");

        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent is sent by hand, so the check needs no waiting
        // for time to pass.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        ClientRun.waitFor("the notice", () -> !shadowOf(notices).getAllNotifications().isEmpty());
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        // The ticker text carries the unread count, expected to be 1 at this point.
        assertTrue(notice.tickerText.toString().contains("[未读消息:1条]"));
    }
}
