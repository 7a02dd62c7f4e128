/*
 * Logs in, opens the "处方查询" tile and checks that the list shows both of the shop's prescriptions
 * with patient and shop names and leaves out CFS000003.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The prescription enquiry list (tile "处方查询"): the online prescriptions of the clerk's shop. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrescriptionEnquiryJobTest {

    /**
     * Starts the server before each test, so login has a seeded backend.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void listsTheShopsPrescriptions() throws Exception {
        Activity home = login();
        Activity list = openTile(home, "处方查询");
        View screen = list.getWindow().getDecorView();
        // text() looks up the title, which checks that the screen shows it.
        text(list, "处方查询");
        // Rows come from an asynchronous request; once CFS000002 shows, the remaining rows are
        // asserted without waiting.
        waitFor("the prescriptions", () -> shows(screen, "处方编号：CFS000002"));
        assertTrue(shows(screen, "患者姓名：刘洋"));
        assertTrue(shows(screen, "处方编号：CFS000001"));
        assertTrue(shows(screen, "患者姓名：李明"));
        assertTrue(shows(screen, "门店名称：维康大药房(解放路店)"));
        // another company's prescription is not listed
        assertFalse(shows(screen, "CFS000003"));
    }
}
