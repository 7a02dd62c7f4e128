/*
 * Launches the example from its launcher on a fixed 360x640dp xhdpi screen and checks three
 * things: the running application is ExampleApplication, the first screen has an input field, and
 * a screenshot of it can be saved.
 */
package com.welritor.erp.example;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.welritor.health.pharmacy.client.AppStartTest;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The ERP library's example caller as a user starts it: its launcher, the permissions allowed, the first screen. */
@RunWith(ExampleRun.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleStartTest {

    @Test
    public void startsOnOrganisationCodePage() throws Exception {
        Activity first = ExampleRun.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ExampleApplication);
        // findAll with an always-true filter collects every EditText under the decor view, so any
        // count above zero means the first screen offers a text field.
        assertTrue(ClientRun.findAll(first.getWindow().getDecorView(), EditText.class, v -> true).size() > 0);
        AppStartTest.screenshot(first, "example.png");
    }
}
