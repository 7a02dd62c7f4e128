/*
 * Uses the second element of the pair from UniqueCode.createNewFingerID as the device id.
 */
package com.welritor.erp.library.account;

import android.content.Context;

import com.welritor.android.common.UniqueCode;

public class TerminalToken {

    public static String getDeviceId(Context context) {
        return (String) UniqueCode.createNewFingerID(context).second;
    }

}
