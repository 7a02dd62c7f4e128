/*
 * IntentService that, for ACTION_UPLOAD_CRASH, sends stored crash reports through
 * CrashReportPreference and blocks its worker thread until the request calls back. A response with
 * an empty error string clears all crash files. An error message from the response or the request
 * is written as a new crash entry. onDestroy cancels any request still in flight.
 */
package com.welritor.erp.library.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welritor.erp.extend.crash.CrashHandler;
import com.welritor.erp.library.http.RmPostRequest;
import com.welritor.erp.library.ui.preference.CrashReportPreference;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestListener;
import com.welritor.rcp.util.JsonUtils;

import java.util.concurrent.CountDownLatch;

public class UploadCrashService extends IntentService {

    public static final String ACTION_UPLOAD_CRASH = "com.welritor.erp.action.UPLOAD_CRASH";

    private RmPostRequest uploadRequest;

    public UploadCrashService() {
        super("UploadCrashService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_UPLOAD_CRASH.equals(intent.getAction())) {
            startUpload();
        }
    }

    private void startUpload() {
        // IntentService stops once onHandleIntent returns, and onDestroy would then cancel the
        // request. The latch holds the worker thread until a callback fires.
        final CountDownLatch done = new CountDownLatch(1);
        uploadRequest = CrashReportPreference.sendCrashReportsToServer(getApplicationContext(), new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                try {
                    String response = (String) o;
                    handleUploadResponse(response);
                } finally {
                    done.countDown();
                }
            }

            @Override
            public void onError(RequestError error) {
                try {
                    writeUploadError(error.getErrorMessage());
                } finally {
                    done.countDown();
                }
            }
        });
        // A null request means nothing was sent, so the worker doesn't wait.
        if (uploadRequest != null) {
            try {
                done.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the worker thread can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void handleUploadResponse(String response) {
        // The response is a JSON string; empty or null means the upload was accepted.
        String error = JsonUtils.fromJson(response, new TypeToken<String>() {
        });
        if (TextUtils.isEmpty(error)) {
            CrashReportPreference.clearAllCrashFiles(getApplicationContext());
            stopSelf();
        } else {
            writeUploadError(error);
        }
    }

    @Override
    public void onDestroy() {
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }
        super.onDestroy();
    }

    private void writeUploadError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CrashHandler.writeCrash(getApplicationContext(), "提交Crash日志异常:" + error);
        }
    }
}
