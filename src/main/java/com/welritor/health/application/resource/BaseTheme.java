/*
 * Loads theme colours from the app resources once, when the class is first initialised, and
 * exposes them as int constants.
 */
package com.welritor.health.application.resource;

import android.content.res.Resources;

import com.welritor.android.ApplicationLoader;
import com.welritor.health.application.R;

/**
 * Themes
 * functions: 提供主题色支持
 */

public class BaseTheme {
    public static final int PRIMARY_COLOR;
    public static final int PRIMARY_TEXT_COLOR;
    /**
     * A compile-time constant, so reading it does not initialise the class; every other colour
     * needs ApplicationLoader.applicationContext to be set before first use.
     */
    public static final int DIVIDER = 0xffd9d9d9;

    public static final int BODY_TEXT1;
    public static final int BODY_TEXT2;
    public static final int BODY_TEXT3;
    public static final int LAYOUT_GREY;

    static {
        Resources resources = ApplicationLoader.applicationContext.getResources();
        PRIMARY_COLOR = resources.getColor(R.color.colorPrimary);
        PRIMARY_TEXT_COLOR = resources.getColor(R.color.text_primary);

        BODY_TEXT1 = resources.getColor(R.color.body_text_1);
        BODY_TEXT2 = resources.getColor(R.color.body_text_2);
        BODY_TEXT3 = resources.getColor(R.color.body_text_3);
        LAYOUT_GREY = resources.getColor(R.color.layout_grey);
    }
}
