/*
 * Shows a settings menu whose root screen holds three nested entries: the setup wizard, problem
 * feedback and about. Each entry carries an intent, so tapping it starts that activity instead of
 * opening a sub-page. The toolbar's up button finishes the activity, and the fragment is added
 * only on first creation because a restored fragment is reused.
 */
package com.welritor.erp.library.ui.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.BaseActivity;
import com.welritor.erp.library.ui.OpenSourceActivity;

public class SettingsBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar actionBarToolbar = getActionBarToolbar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("配置中心");

        actionBarToolbar.setNavigationIcon(R.drawable.ic_up);
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void requestDataRefresh() {
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setPreferenceScreen(createSettingsScreen());
        }

        /**
         * Each entry is an empty PreferenceScreen used only as a clickable row. The xmlScreen
         * variable is reassigned for each one, and order of addition sets the row order.
         */
        private PreferenceScreen createSettingsScreen() {
            Activity activity = getActivity();
            PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
            PreferenceScreen xmlScreen = getPreferenceManager().createPreferenceScreen(activity);
            xmlScreen.setIntent(new Intent(getActivity(), AccountSettingActivity.class));
            xmlScreen.setTitle("设置向导");
            preferenceScreen.addPreference(xmlScreen);

            xmlScreen = getPreferenceManager().createPreferenceScreen(activity);
            xmlScreen.setIntent(new Intent(getActivity(), CrashReportActivity.class));
            xmlScreen.setTitle("反馈问题");
            preferenceScreen.addPreference(xmlScreen);

            xmlScreen = getPreferenceManager().createPreferenceScreen(activity);
            xmlScreen.setIntent(new Intent(getActivity(), OpenSourceActivity.class));
            xmlScreen.setTitle("关于");
            preferenceScreen.addPreference(xmlScreen);
            return preferenceScreen;
        }
    }
}
