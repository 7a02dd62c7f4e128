package com.welritor.erp.example;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.runners.model.InitializationError;

import java.io.File;
import java.util.Properties;

/**
 * Runs the ERP library's example caller (example/) as a user does: from its launcher, in Robolectric with the
 * example as its host. ClientRun's helpers (taps, waits, next screens) work on its screens as they do on the app's.
 */
public final class ExampleRun {

    private ExampleRun() {
    }

    /**
     * Each test in a new process of the example: its manifest (example/AndroidManifest.xml) and the resource apk
     * build/aapt.sh links with it, in place of the app's.
     */
    public static class Runner extends ClientRun.Runner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            Properties app = super.getBuildSystemApiProperties();
            File base = new File(app.getProperty("android_merged_manifest")).getParentFile().getParentFile().getParentFile();
            Properties example = new Properties();
            example.setProperty("android_resource_apk", new File(new File(app.getProperty("android_resource_apk")).getParentFile(), "resources-example.ap_").getPath());
            example.setProperty("android_merged_manifest", new File(base, "example/AndroidManifest.xml").getPath());
            return example;
        }
    }

    /** Starts the example from its launcher (ExampleAuthActivity) with the permissions it asks for allowed. */
    public static ExampleAuthActivity launch() {
        return (ExampleAuthActivity) ClientRun.launch();
    }

    /** Opens the home's drawer and taps its item with this text (e.g. "功能菜单"), as a row of its list (ErpRun.tapListRow). */
    public static void tapDrawerItem(Activity home, String text) {
        DrawerLayout drawerLayout = ClientRun.findAll(home.getWindow().getDecorView(), DrawerLayout.class, v -> true).get(0);
        drawerLayout.openDrawer(GravityCompat.START, false);
        ErpRun.tapListRow(drawerLayout.getChildAt(1), text);
    }
}
