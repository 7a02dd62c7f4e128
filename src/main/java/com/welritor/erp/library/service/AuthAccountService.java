/*
 * Bound service that hands the system the binder of an AuthAccountAuthenticator. The authenticator
 * is built in onCreate, which the system runs before onBind.
 */
package com.welritor.erp.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welritor.erp.library.account.AuthAccountAuthenticator;

public class AuthAccountService extends Service {

    private AuthAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        Log.i("AuthAccountService", "Service created");
        authenticator = new AuthAccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log.i("AuthAccountService", "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
