/*
 * Base screen that keeps the display on and tints the status bar with the theme's primary color;
 * on tablets only, it swallows the menu, back and home keys on both press and release so they
 * never reach the default handling.
 */
package com.welritor.health.pharmacy.client.ui.activity.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.application.ui.activity.CustomActionBarActivity;
import com.welritor.health.pharmacy.client.R;

public abstract class KeepScreenActivity extends CustomActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarColor(getResources().getColor(R.color.theme_primary));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽平板的home等按键
        if (AndroidUtilities.isTablet()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME:
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 屏蔽平板的home等按键
        if (AndroidUtilities.isTablet()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME:
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
