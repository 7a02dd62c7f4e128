// The example caller of the ERP library (com.welritor.erp.library): see README.md, "The ERP library's example caller".
package com.welritor.erp.example;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.welritor.erp.library.ui.auth.AuthBaseActivity;

/**
 * The example caller of the ERP library: its launcher and the answer to "<package>.LOGIN". The library's
 * organisation/phone login, device authorisation (ERPSettingActivity) and ERP sign-in (ERPAuthActivity)
 * run here; once signed in it opens the example's home.
 */
public class ExampleAuthActivity extends AuthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device fingerprint the auth host and the terminal server know the device by needs this permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    @Override
    protected void openHomeActivity() {
        startActivity(new Intent(this, ExampleHomeActivity.class));
        finish();
    }

    @Override
    protected void openIntroActivity() {
        // The example has no intro screen.
    }
}
