/*
 * Camera screen that reads one QR code and returns it to the caller. onCreate builds an action bar
 * above a camera view with a border overlay, then requests the camera permission. Only a granted
 * permission leads startScanner to attach the read listener and open the back camera. The first
 * non-empty decoded text is returned under the extra "SCAN_RESULT" with RESULT_OK, while the back
 * key or action bar item -1 finishes with RESULT_CANCELED. The camera is stopped on pause and
 * restarted on resume.
 */
package com.welritor.erp.library.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dlazaro66.qrcodereaderview.BorderOverlayView;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.LightActionBarActivity;
import com.welritor.extend.scanner.BeepManager;

import rx.functions.Action1;

public class QRScannerActivity extends LightActionBarActivity {
    /**
     * Intent extra key for the action bar title; when the key is absent or the intent has no
     * extras, the default title is used.
     */
    public static final String ARGUMENT_KEY_ACTIONBAR_TITLE = "actionbar_title";
    private BeepManager beepManager;
    private QRCodeReaderView readerView;
    private BorderOverlayView overlayView;
    private ActionBarLayout.LinearLayoutContainer rootLayout;
    /**
     * Guards finishWithResult so repeated read callbacks produce one result; cleared again in
     * onResume.
     */
    private boolean scanFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "扫一扫";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle argument = intent.getExtras();
            if (argument != null) {
                title = argument.getString(ARGUMENT_KEY_ACTIONBAR_TITLE, "扫一扫");
            }
        }
        beepManager = new BeepManager(this);
        rootLayout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        rootLayout.addView(actionBar, LayoutHelper.createLinear(-1, -2));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishCancelled();
                }
            }
        });
        setContentView(rootLayout, actionBar);
        setActionBarTitle(actionBar, title);

        FrameLayout scanLayout = new FrameLayout(this);
        rootLayout.addView(scanLayout, LayoutHelper.createLinear(-1, -1));

        readerView = new QRCodeReaderView(this);
        scanLayout.addView(readerView, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));

        overlayView = new BorderOverlayView(this);
        scanLayout.addView(overlayView, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));

        // If permission is denied, a snackbar is shown and the activity finishes without setting a
        // result, which Android reports to the caller as RESULT_CANCELED.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object aBoolean) {
                        // The emitted value is cast to Boolean, so the stream must emit the grant
                        // flag.
                        handlePermissionResult((Boolean) aBoolean);
                    }

                    public void handlePermissionResult(Boolean granted) {
                        if (granted) {
                            startScanner();
                        } else {
                            Snackbar.make(rootLayout, "应用请求照相机权限被拒绝，无法使用此功能!", Snackbar.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });

    }

    private void startScanner() {
        readerView.setAutofocusInterval(1500L);
        readerView.setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
            @Override
            public void onQRCodeRead(String text, PointF[] points) {
                // Empty decodes are ignored so the camera keeps scanning.
                if (!TextUtils.isEmpty(text)) {
                    finishWithResult(text);
                }
            }
        });
        readerView.setBackCamera();
        readerView.startCamera();
    }

    /**
     * Synchronized with the scanFinished check so only the first of several read callbacks stops
     * the camera, beeps and sets the result.
     */
    private synchronized void finishWithResult(String result) {
        if (scanFinished) {
            return;
        } else {
            scanFinished = true;
        }
        if (readerView != null) {
            // Stops the camera before finishing so no further reads arrive.
            readerView.stopCamera();
        }
        beepManager.playBeepSoundAndVibrate();
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        beepManager.updatePrefs();
        // Resetting the flag allows a fresh result once the activity is visible again.
        scanFinished = false;
        if (readerView != null) {
            readerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (readerView != null) {
            readerView.stopCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_CANCELED instead of the default back handling.
        finishCancelled();
    }

    private void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
