/*
 * Opens the settings screen: an action bar whose back item closes the activity, with a new
 * SettingFragment placed in the layout's container.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.os.Bundle;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.SettingFragment;

/**
 * The tablet's settings screen: SettingFragment below an action bar.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setTitle("设置");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the screen; no other menu items are added here, so any
                // other id does nothing.
                if (id == -1) {
                    finish();
                }
            }
        });

        // replace rather than add, so a fragment restored into the container after recreation is
        // swapped for the new one instead of stacked under it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_container, new SettingFragment())
                .commit();
    }
}
