// The example caller of the ERP library (com.welritor.erp.library): see README.md, "The ERP library's example caller".
package com.welritor.erp.example;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.preference.SettingsBaseActivity;
import com.welritor.erp.library.ui.verify.BaseLoginGuideActivity;

/**
 * The example caller of the ERP library: its terminal login guide (terminal-server login, terminal
 * authorisation, app server, ERP login); signed in, it opens the example's home.
 */
public class ExampleLoginGuideActivity extends BaseLoginGuideActivity {

    @Override
    protected Drawable getAppIconDrawable() {
        return getResources().getDrawable(R.drawable.actionbar_icon);
    }

    @Override
    protected CharSequence getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    protected void goAppHome() {
        startActivity(new Intent(this, ExampleHomeActivity.class));
    }

    @Override
    protected void goAppSetting() {
        startActivity(new Intent(this, SettingsBaseActivity.class));
    }
}
