/*
 * Activity that only runs the base onCreate, setting no layout, preferences or state of its own.
 */
package com.welritor.health.pharmacy.client.scancode.camera.helper;

import android.app.Activity;
import android.os.Bundle;

/**
 * 扫描Activity配置
 */
public final class PreferencesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
