/*
 * Tests the past-prescription list reached from the home tile "历史处方". The test checks which rows
 * it shows, filters them by status through a popup, and opens one row's order page, a WebView. It
 * then sets a date through the dialog's DatePicker. spin() turns a single wheel of that picker the
 * way a user would, so that the picker's own change handling runs.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.xsupport.ui.components.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Today's and past offline prescriptions (tiles "今日处方" and "历史处方") and the order page. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflinePrescriptionListJobTest {

    /**
     * Runs before each test, so every test starts against a freshly seeded server.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void listsPastPrescriptionsByStatusAndOpensOne() throws Exception {
        Activity home = login();
        Activity history = openTile(home, "历史处方");
        View screen = history.getWindow().getDecorView();
        // yesterday's, newest first; the one from three days ago is not listed
        waitFor("yesterday's prescriptions", () -> shows(screen, "CFU000001"));
        // Rows print the number after the label and two spaces, so exact-text matches must include
        // them.
        assertTrue(shows(screen, "处方编号：  CFU000002"));
        assertFalse(shows(screen, "CFU000003"));

        // The status filter opens as a popup window, not a dialog, so its content is reached
        // through the application shadow's latest popup.
        history.findViewById(R.id.layout_select_state).performClick();
        idle();
        View statuses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapRow(text(statuses, "已通过"));
        // Filtering reloads the list; the wait ends once the pending prescription CFU000002 has
        // gone.
        waitFor("the passed ones only", () -> !shows(screen, "CFU000002"));
        assertEquals("已通过", ((TextView) history.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(shows(screen, "审核状态：  已通过"));

        // Tapping the row opens that prescription's order page as the next activity.
        tapRow(text(history, "处方编号：  CFU000001"));
        Activity order = next(history);
        String page = page((WebView) order.findViewById(R.id.web_view));
        for (String shown : new String[]{"CFU000001", "张秀英", "已通过", "陈药师", "硝苯地平控释片"}) {
            assertTrue(shown + " in " + page, page.contains(shown));
        }

        // the 31st picked, then a 30-day month: the query asks for that month's last day
        history.findViewById(R.id.layout_select_date).performClick();
        idle();
        // The date chooser is a dialog holding this library DatePicker; the first one found is
        // used.
        DatePicker picker = findAll(dialog().getWindow().getDecorView(), DatePicker.class, v -> true).get(0);
        // Using the previous year keeps the chosen date in the past whatever year the run happens
        // in.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        spin(picker, "yearPicker", lastYear);
        spin(picker, "monthPicker", 10);
        // Month wheel values read as calendar months: 10 is October, which has a 31st, then 11 is
        // November, so the day is clamped to 30.
        spin(picker, "dayPicker", 31);
        spin(picker, "monthPicker", 11);
        tapInDialog("确定");
        assertEquals(lastYear + "-11-30", ((TextView) history.findViewById(R.id.tv_date)).getText().toString());
    }

    /** The user turns one wheel of the date picker to this value. */
    private static void spin(DatePicker date, String wheel, int value) throws Exception {
        // The wheels are private fields of DatePicker read by name; if a field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field field = DatePicker.class.getDeclaredField(wheel);
        field.setAccessible(true);
        NumberPicker picker = (NumberPicker) field.get(date);
        // The old value is kept before setValue so that the listener receives the real old and new
        // pair.
        int old = picker.getValue();
        // NumberPicker.setValue does not notify the change listener, so the listener is fetched
        // from the shadow and called by hand.
        picker.setValue(value);
        ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
