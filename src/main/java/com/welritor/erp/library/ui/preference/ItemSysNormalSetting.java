/*
 * Shows the general system preferences and reads the landscape switch stored in the default shared
 * preferences.
 */
package com.welritor.erp.library.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.welritor.erp.library.R;

public class ItemSysNormalSetting extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_item_system_normal);
    }

    /**
     * Maps the switch to a screen orientation: landscape when on, portrait when off, and
     * unspecified when the key was never saved, so the system chooses until the user sets the
     * switch.
     */
    public static int GetOrientation(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String switchKey = context.getString(R.string.pref_key_system_normal_lpchange);
        if (sharedPrefs.contains(switchKey)) {
            return sharedPrefs.getBoolean(switchKey, false) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

}
