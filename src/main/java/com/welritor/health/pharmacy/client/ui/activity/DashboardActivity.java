/*
 * Shows HomeDashboardFragment as the home screen's content. When the activity is destroyed, it
 * calls ActivityStackCleaner.clean() before the normal teardown.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.os.Bundle;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.util.ActivityStackCleaner;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.HomeDashboardFragment;

public class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_dashboard);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, new HomeDashboardFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy(), so the cleanup runs while this activity is still being
        // torn down.
        ActivityStackCleaner.clean();
        super.onDestroy();
    }

}
