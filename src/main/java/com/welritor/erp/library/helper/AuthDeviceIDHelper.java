/*
 * Before continuing a flow, checks whether the app holds Wi-Fi permission while the Wi-Fi MAC
 * address reads empty and Wi-Fi is off. In that case it shows a non-cancelable dialog offering to
 * turn Wi-Fi on or to ignore the problem and continue; otherwise it calls the delegate straight
 * away. Delegate.onNext is the single continuation: each button either calls it, opens a follow-up
 * dialog, or re-runs the check, which again ends in one of these outcomes.
 */
package com.welritor.erp.library.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.welritor.android.common.Utils;
import com.welritor.erp.library.R;

public class AuthDeviceIDHelper {
    public static void checkShitPhoneFactory(final Context context, final Delegate delegate) {
        // All three conditions must hold before the user is prompted. Missing permission, a
        // non-empty MAC, or Wi-Fi already on each skip straight to onNext.
        if (Utils.hasWifiPermission(context)
                && TextUtils.isEmpty(Utils.getWifiMacAddress(context))
                && !Utils.isWifiEnable(context)) {
            // Both dialogs are non-cancelable, so back presses and outside touches cannot dismiss
            // them; the flow only moves on through a button.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage("由于手机厂商的某些原因，导致无法查看WIFI状态信息。这种情况会导致应用授权信息的变化。建议尝试 开启WIFI开关 或者 忽略这个提示继续下一步。")
                    .setPositiveButton("开启WIFI开关", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Asks for Wi-Fi to be switched on, then asks the user to confirm
                            // instead of re-checking at once.
                            Utils.setWifi(context, true);
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.app_name)
                                    .setMessage("WIFI开关是否已开启？")
                                    .setPositiveButton("已开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Re-runs the whole check. If the MAC is still empty
                                            // and Wi-Fi is still off, the first dialog appears
                                            // again, so the user can loop until choosing an ignore
                                            // button.
                                            checkShitPhoneFactory(context, delegate);
                                        }
                                    })
                                    .setNegativeButton("忽略，继续", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            delegate.onNext();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        }
                    })
                    .setNegativeButton("忽略，继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delegate.onNext();
                        }
                    }).setCancelable(false).create().show();
        } else {
            delegate.onNext();
        }
    }

    /**
     * Callback invoked once the check passes or is skipped; it carries no result.
     */
    public interface Delegate {
        void onNext();
    }
}
