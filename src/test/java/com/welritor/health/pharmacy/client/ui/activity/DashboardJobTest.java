package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.ui.cells.DashboardIconCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The home screen's "问诊概况" tile opens the dashboard with today's figures of the clerk's shop. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardJobTest {

    @Test
    public void dashboardShowsTodaysConsultationsAndPrescriptionsOfTheShop() throws Exception {
        // The seed with some of today's work: in the clerk's shop S0101 one online prescription, one uploaded
        // paper prescription, one open and one cancelled consultation, one consultation of yesterday; in
        // another shop one prescription of today.
        ObjectMapper json = new ObjectMapper();
        ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/com/welritor/stub/server/seed.json"));
        ((ObjectNode) seed.withArray("prescriptions").get(0)).put("CREATEDATE", "today 09:10:00");
        ((ObjectNode) seed.withArray("prescriptions").get(2)).put("CREATEDATE", "today 09:20:00");
        ((ObjectNode) seed.withArray("outPrescribs").get(0)).put("CREATEDATE", "today 08:30:00");
        ArrayNode appointments = seed.putArray("appointments");
        appointments.addObject().put("GUID", "AP1").put("SHOPCODE", "S0101").put("STATE", "0").put("CREATEDATE", "today 10:00:00");
        appointments.addObject().put("GUID", "AP2").put("SHOPCODE", "S0101").put("STATE", "3").put("CREATEDATE", "today 10:05:00");
        appointments.addObject().put("GUID", "AP3").put("SHOPCODE", "S0101").put("STATE", "0").put("CREATEDATE", "today-1 10:00:00");
        File today = File.createTempFile("seed-today", ".json");
        today.deleteOnExit();
        json.writeValue(today, seed);
        startServer(today.getPath());

        Activity home = login();
        Activity dashboard = openTile(home, "问诊概况");
        waitFor("the dashboard's figures", () -> tiles(dashboard).size() == 2);

        assertEquals("[1 今日问诊量, 2 今日处方量]", tiles(dashboard).toString());
    }

    /** Each dashboard card as the user reads it: the figure, then its name. */
    private static List<String> tiles(Activity activity) {
        List<String> tiles = new ArrayList<>();
        for (DashboardIconCell cell : findAll(activity.getWindow().getDecorView(), DashboardIconCell.class, v -> true)) {
            StringBuilder text = new StringBuilder();
            for (TextView view : findAll(cell, TextView.class, v -> v.getText().length() > 0)) {
                text.append(text.length() > 0 ? " " : "").append(view.getText());
            }
            tiles.add(text.toString());
        }
        return tiles;
    }
}
