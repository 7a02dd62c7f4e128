package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Job 12: today's and past offline prescriptions (tiles "今日处方" and "历史处方") and the order page. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflinePrescriptionListJobTest {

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
        assertTrue(shows(screen, "处方编号：  CFU000002"));
        assertFalse(shows(screen, "CFU000003"));

        history.findViewById(R.id.layout_select_state).performClick();
        idle();
        View statuses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapRow(text(statuses, "已通过"));
        waitFor("the passed ones only", () -> !shows(screen, "CFU000002"));
        assertEquals("已通过", ((TextView) history.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(shows(screen, "审核状态：  已通过"));

        tapRow(text(history, "处方编号：  CFU000001"));
        Activity order = next(history);
        String page = page((WebView) order.findViewById(R.id.web_view));
        for (String shown : new String[]{"CFU000001", "张秀英", "已通过", "陈药师", "硝苯地平控释片"}) {
            assertTrue(shown + " in " + page, page.contains(shown));
        }
    }
}
