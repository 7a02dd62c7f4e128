/*
 * Connects a USB or Bluetooth SPP scanner according to the type read from ScannerManager at
 * construction, and turns its raw data callbacks into whole lines posted to a Handler. Each chunk
 * goes through onDataReceived into the inner LineAssembler. The assembler buffers chunks until a
 * carriage return and a line feed arrive, then notifies this object as its observer, and update
 * sends the line as a MSG_ID_SCANDATA message. The lineInProgress flag is shared between the two:
 * it is false before a connection and after each finished line, so the next chunk starts a fresh
 * buffer.
 */
package com.welritor.erp.library.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.generalscan.OnDataReceive;
import com.generalscan.bluetooth.BluetoothConnect;
import com.generalscan.usb.UsbConnect;
import com.welritor.extend.scanner.core.ScannerManager;

import java.util.Observable;
import java.util.Observer;

public class ScannerFactory implements Observer {
    /**
     * what field of each message whose obj is one finished scan line.
     */
    public static final int MSG_ID_SCANDATA = 0x02;
    private Context context;
    private LineAssembler lineAssembler;
    private String scannerType;
    private boolean lineInProgress = false;
    private Handler handler;


    public ScannerFactory(Context ctx, Handler h) {
        context = ctx;
        // Read once, so a type changed later is not seen by this instance.
        scannerType = ScannerManager.getScannerType(context);
        handler = h;
        lineAssembler = new LineAssembler();
        lineAssembler.addObserver(this);
    }

    public boolean bindService() {
        // Any type other than USB, including CAMERA, binds the Bluetooth service.
        if (TextUtils.equals(scannerType, "USB")) {
            return UsbConnect.BindService(context);
        } else {
            return BluetoothConnect.BindService(context);
        }
    }

    public void unBindService() {
        if (TextUtils.equals(scannerType, "USB")) {
            try {
                UsbConnect.UnBindService(context);
            } catch (Exception e) {
            }
        } else {
            BluetoothConnect.UnBindService(context);
        }
    }


    public boolean connectDevice() {
        // If Bluetooth is off it is only switched on and true is returned without connecting;
        // CAMERA or any other type also returns true.
        if (TextUtils.equals(scannerType, "USB")) {
            connectUsb();
        } else if (TextUtils.equals(scannerType, "SPP")) {
            if (TextUtils.isEmpty(BluetoothScannerUtils.getSelectDeviceMac(context))) {
                Toast.makeText(context, "未绑定蓝牙设备,请重新设置!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!BluetoothScannerUtils.isBluetoothOpen()) {
                BluetoothScannerUtils.switchBluetooth(true);
            } else {
                connectBluetooth();
            }
        }
        return true;
    }

    public void stopDevice() {
        if (TextUtils.equals(scannerType, "USB")) {
            UsbConnect.UnBindService(context);
        } else if (TextUtils.equals(scannerType, "SPP")) {
            BluetoothConnect.Stop(context);
        }
    }

    private void connectUsb() {
        // Reset so the first chunk after connecting opens a new buffer.
        lineInProgress = false;
        UsbConnect.SetOnDataReceive(dataReceiver);
    }

    private void connectBluetooth() {
        lineInProgress = false;
        BluetoothConnect.SetOnDataReceive(dataReceiver);
        BluetoothConnect.Connect();
    }


    private OnDataReceive dataReceiver = new OnDataReceive() {
        @Override
        public void DataReceive(String data) {
            onDataReceived(data);
        }
    };

    private void onDataReceived(String data) {
        // append gets reset=true whenever no line is in progress, and its result becomes the new
        // flag. Example: chunks "AB", "\r", "\n" call append(true), append(false), append(false),
        // which return true, true, false, so "AB" is sent and the next chunk starts over.
        lineInProgress = lineAssembler.append(!lineInProgress, data);
    }

    private void sendToHandler(int what, Object obj) {
        // With no handler the finished line is dropped.
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void update(Observable o, Object data) {
        sendToHandler(MSG_ID_SCANDATA, data);
    }

    // Collects received chunks until a "\r\n" pair ends the line, then notifies observers with it.
    private class LineAssembler extends Observable {

        private StringBuilder buffer;
        private boolean sawCarriageReturn = false;

        // Returns false once a complete line was delivered, so the next chunk starts a new buffer.
        public boolean append(boolean reset, String data) {
            // Needed after each finished line, because extractLine sets buffer to null.
            if (reset) {
                buffer = new StringBuilder();
                sawCarriageReturn = false;
            }
            buffer.append(data);
            // A terminator is only recognised when "\r" and "\n" arrive as chunks of exactly one
            // character; a chunk such as "AB\r\n" is kept as plain text.
            if (TextUtils.equals(data, "\r")) {
                sawCarriageReturn = true;
            } else if (TextUtils.equals(data, "\n")) {
                if (sawCarriageReturn) {
                    String result = extractLine();
                    setChanged();
                    notifyObservers(result);
                    return false;
                } else {
                    sawCarriageReturn = false;
                }
            } else {
                sawCarriageReturn = false;
            }
            return true;
        }

        private String extractLine() {
            // Drops the final "\r\n" pair, then trims outer whitespace and removes any CR, tab or
            // LF left inside, so "A\tB\r\n" yields "AB".
            String result = buffer.substring(0, buffer.length() - 2).trim().replace("\r", "").replace("\t", "").
                    replace("\n", "");
            buffer = null;
            return result;
        }
    }
}
