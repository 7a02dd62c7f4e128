/*
 * Checks whether the default Bluetooth adapter is on and, if it is not, asks the user to turn it
 * on. A true result lets the caller continue at once. A false result means the answer will arrive
 * later as a Message to the handler the caller passed in.
 */
package com.welritor.erp.library.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class BluetoothHandler {

    private Context context;
    private BluetoothAdapter adapter;

    public BluetoothHandler(Context context) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * When Bluetooth is off, this starts the system enable request and shows a confirm dialog at
     * the same time, then returns false at once. Each button posts a Message whose what is the
     * button id, DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, which callers compare
     * against.
     */
    public boolean checkBTIsOpen(final Handler handler) {
        if (adapter.isEnabled()) {
            return true;
        } else {
            Intent openBTIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(openBTIntent);
            new AlertDialog.Builder(context)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle("蓝牙是否打开？")
                    .setPositiveButton("确认，蓝牙已打开",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Message.obtain(handler, whichButton)
                                            .sendToTarget();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Message.obtain(handler, whichButton)
                                            .sendToTarget();
                                    dialog.dismiss();
                                }
                            }).create().show();
            return false;
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

}
