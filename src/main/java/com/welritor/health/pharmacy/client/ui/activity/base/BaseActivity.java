/*
 * Base screen that keeps the display on and tints the status bar with the theme's primary color,
 * and gives subclasses a helper that sends caught exceptions to both crash reporters.
 */
package com.welritor.health.pharmacy.client.ui.activity.base;

import android.os.Bundle;
import android.view.WindowManager;

import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.bugly.BuglyHelper;
import com.welritor.health.application.ui.activity.CustomActionBarActivity;
import com.welritor.health.pharmacy.client.R;

public abstract class BaseActivity extends CustomActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarColor(getResources().getColor(R.color.theme_primary));
    }

    /**
     * 上传 异常信息
     *
     * @param message  tag
     * @param levelCode 错误级别
     * @param e        异常
     */
    protected void logExceptions(String message, int levelCode, Exception... e) {
        // Takes any number of exceptions. A null array or null entries are skipped. Each remaining
        // one has its message logged under the given tag, is reported at levelCode through
        // BuglyHelper, and is then reported again through PgyCrashManager.
        if (e != null) {
            for (Exception exception : e) {
                if (exception == null) continue;
                BuglyHelper.logMessage(message, exception.getMessage());
                BuglyHelper.reportException(this, levelCode, exception);
                PgyCrashManager.reportCaughtException(this, exception);
            }
        }
    }

}
