/*
 * Robolectric tests that feed push-service broadcasts to the app and check what the consultation
 * screen does with each message. The push helper sends a text message whose content names the
 * command and whose custom content carries its data, then calls idle() before the assertions. The
 * first test walks one open consultation through help, chat and prescription messages and then a
 * click. The second test checks that deleting one notification does not clear the others.
 */
package com.gallebex.xgpush;

import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.idle;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.welritor.health.pharmacy.client.ui.activity.ConsultationRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Push messages reach the consultation screen: help, a call to read the chat, and the
 * prescription to look at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushJobTest {

    /** The push service hands a pass-through message to the app. */
    private static void push(String content, String custom) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app, so only the app's own receivers get the
        // message.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("type", "text").putExtra("title", "问诊提醒").putExtra("content", content)
                .putExtra("custom_content", custom));
        idle();
    }

    @Test
    public void pushesDuringAConsultationAreActedOn() throws Exception {
        Activity home = ConsultationRun.home();
        // The consultation activity is kept because the vibrator, the pager and isFinishing are
        // all read from it below.
        Activity consultation = ConsultationRun.consult(home, "视频问诊");

        push("HELP_INFO", "");
        assertEquals("请点击右上角的帮助按钮", ShadowToast.getTextOfLatestToast());

        push("CHAT_MSG", "");
        assertTrue(dialogShows("医生请您查看聊天消息"));
        Vibrator vibrator = (Vibrator) consultation.getSystemService(Context.VIBRATOR_SERVICE);
        // Besides showing the dialog, the chat call must vibrate for exactly 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        tapInDialog("确定");
        // the chat page is brought up
        assertEquals(1, com.welritor.health.pharmacy.client.ClientRun.findAll(consultation.getWindow().getDecorView(),
                android.support.v4.view.ViewPager.class, v -> true).get(0).getCurrentItem());

        push("SEE_PRESCRIPTION", "{\"ID\":\"RX0001\"}");
        // The test waits until the dialog shows the diagnosis before it checks for the medicine
        // line.
        waitFor("the prescription", () -> dialogShows("初步诊断：高血压"));
        assertTrue(dialogShows("硝苯地平控释片"));

        // opening a plain notification, one with no custom content, leaves the consultation open
        Context app = RuntimeEnvironment.getApplication();
        // Type "clicked" with no custom_content is an opened notification that names no command.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("type", "clicked").putExtra("title", "问诊提醒").putExtra("content", "医生已接诊"));
        idle();
        assertFalse(consultation.isFinishing());
    }

    @Test
    public void clearingOneNotificationKeepsTheOthers() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 stands for one that is still showing when the swipe of a different
        // notification arrives.
        manager.notify(1, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("问诊提醒").setContentText("医生已接诊").build());
        // the user swipes away another notification of the app
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("type", "clicked").putExtra("action_type", XGPushClickedResult.NOTIFACTION_DELETED_TYPE)
                .putExtra("title", "问诊提醒").putExtra("content", "处方已开具"));
        idle();
        // One notification still showing means handling the deletion cancelled none of the others.
        assertEquals(1, shadowOf(manager).size());
    }
}
