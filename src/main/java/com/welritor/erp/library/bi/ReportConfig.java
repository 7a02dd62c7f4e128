/*
 * Reads and writes simple app settings in a private SharedPreferences file named by
 * PREFERENCE_NAME, and maps the stored report font choice to a text size. The font setting is
 * stored as an index into FontSelect, and fontSizeForIndex turns it into a size, for example 2
 * gives 18 and 4 gives 22. getFontSelectList builds one label per choice, each drawn at its own
 * size for use in a picker. Every write is committed synchronously.
 */
package com.welritor.erp.library.bi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;

public class ReportConfig {

    public static final String PREFERENCE_NAME = "app_setting";
    public static final String SETTING_REPORT_FONT_SIZE = "setting_report_font_size";

    /**
     * The order of these labels matches the indexes handled by fontSizeForIndex.
     */
    public static final String[] FontSelect = {"正常(14)", "大(16)", "超大(18)","PAD专用(20)","PAD专用(22)"};

    public static int getFontSize() {
        // With nothing stored the index is 0, so the size is 14.
        int selectIndex = getSelectFont();
        return fontSizeForIndex(selectIndex);
    }

    public static CharSequence[] getFontSelectList() {
        CharSequence[] size = new CharSequence[FontSelect.length];
        for (int i = 0; i < FontSelect.length; i++) {
            // Label i is drawn at the size for index i, for example index 3 at 20.
            size[i] = createSizedText(FontSelect[i], fontSizeForIndex(i));
        }
        return size;
    }

    private static CharSequence createSizedText(String text, int fontSizeSp) {
        SpannableString titleText = new SpannableString(text);
        // The span sets an absolute pixel size converted from the dp value, and it covers the
        // whole label.
        titleText.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(fontSizeSp)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleText;
    }

    public static int getSelectFont() {
        return getIntSetting(SETTING_REPORT_FONT_SIZE);
    }

    public static void setSelectFont(int item) {
        putSetting(SETTING_REPORT_FONT_SIZE, item);
    }

    public static int getIntSetting(String key) {
        // Every getter returns a fixed default when the key is absent: 0, an empty string or
        // false.
        return getPreferences().getInt(key, 0);
    }

    public static String getStringSetting(String key) {
        return getPreferences().getString(key, "");
    }

    public static boolean getBoolSetting(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static void putSetting(String key, int val) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        getPreferences().edit().putInt(key, val).commit();
    }

    public static void putSetting(String key, String val) {
        getPreferences().edit().putString(key, val).commit();
    }

    public static void putSetting(String key, boolean val) {
        getPreferences().edit().putBoolean(key, val).commit();
    }

    private static SharedPreferences getPreferences() {
        // The preferences are opened from ApplicationLoader.applicationContext on each call, so
        // that context must be set before any setting is read or written.
        return ApplicationLoader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static int fontSizeForIndex(int index) {
        if (index == 1) {
            return 16;
        } else if (index == 2) {
            return 18;
        } else if (index == 3) {
            return 20;
        } else if (index == 4) {
            return 22;
        }
        // Index 0, and any index outside 1 to 4 such as -1 or 7, falls through to 14.
        return 14;
    }
}
