/*
 * Opens the sign-in screen with an implicit intent whose action is the package name plus ".LOGIN",
 * optionally removing this app's accounts first; the flags start it in a new task that replaces
 * any existing one.
 */
package com.welritor.erp.library.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AccountHelper {

    public static void openLoginActivity(Context context, boolean clearAccount) {
        String prefix = context.getPackageName();
        // With an empty package name nothing happens, not even the account removal.
        if (!TextUtils.isEmpty(prefix)) {
            if (clearAccount) {
                AuthHandler.clearAuthAccount();
            }
            Intent launchIntent = new Intent(prefix + ".LOGIN");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);
        }
    }

}
