/*
 * Shows a ReportFilterFragment for the report named in the "report_title" extra. When the user
 * searches, it opens ReportContentActivity with the query arguments and closes itself. The
 * launching intent must carry extras, as they are read without a null check.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.BaseActivity;
import com.welritor.erp.library.ui.report.ReportFilterFragment;

public class ReportFiltersActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the window is neither resized nor panned when the keyboard
        // opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_action_bar_frame);
        getActionBarToolbar();

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final Bundle extras = getIntent().getExtras();
        String title = extras.getString("report_title", "");
        actionBar.setTitle(title);

        ReportFilterFragment reportFilterFragment = new ReportFilterFragment();
        reportFilterFragment.setArguments(extras);
        reportFilterFragment.setReportFilterListener(new ReportFilterFragment.ReportFilterListener() {
            @Override
            public void onReportFilterSearch(Bundle queryArgs) {
                Intent intent = new Intent(ReportFiltersActivity.this, ReportContentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtras(queryArgs);
                startActivity(intent);
                // Finishing after the start keeps the filter screen off the back stack behind the
                // results.
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, reportFilterFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up closes this screen rather than navigating to a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
