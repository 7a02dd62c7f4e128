/*
 * Hosts a ReportTemplateFragment and reports its outcome to the caller. The fragment's OK sets
 * RESULT_OK, while its cancel, the Up button and the Back key all set RESULT_CANCELED, and each of
 * these paths finishes the activity. The title is the "report_title" extra with a fixed suffix
 * appended. The launching intent must carry extras, since they are read without a null check.
 */
package com.welritor.erp.library.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.BaseActivity;
import com.welritor.erp.library.ui.report.ReportTemplateFragment;

public class ReportTemplateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_action_bar_frame);
        getActionBarToolbar();

        Bundle extras = getIntent().getExtras();
        String reportTitle = extras.getString("report_title", "");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(reportTitle + "模板");
        actionBar.setDisplayHomeAsUpEnabled(true);

        ReportTemplateFragment fragment = new ReportTemplateFragment();
        fragment.setArguments(extras);
        fragment.setReportTemplateCallback(new ReportTemplateFragment.ReportTemplateCallback() {
            @Override
            public void onCanceled() {
                cancelAndFinish();
            }

            @Override
            public void onOk() {
                // The result intent carries no data, so callers learn only the result code.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Shared by every cancel path, so all of them return the same empty RESULT_CANCELED result.
     */
    private void cancelAndFinish() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            cancelAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }
        // Other keys return false without calling super, so no default key handling runs for them.
        return false;
    }
}
