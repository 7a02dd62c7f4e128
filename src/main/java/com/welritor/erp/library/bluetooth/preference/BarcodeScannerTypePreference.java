/*
 * List setting that lets the user choose between camera scanning and Bluetooth SPP scanning. The
 * preference framework does not store it. Each value that is set is written through ScannerManager
 * and passed to an optional listener, and the title shows the chosen entry's label.
 */
package com.welritor.erp.library.bluetooth.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.welritor.extend.scanner.core.ScannerManager;

public class BarcodeScannerTypePreference extends ListPreference {

    private BarcodeScannerTypeListener listener;

    public BarcodeScannerTypePreference(Context context) {
        this(context, null);
    }

    public BarcodeScannerTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreference();
    }

    private void initPreference() {
        setPersistent(false);
        setSummary("选择条码扫描器类型");
        setEntries(new String[]{"摄像头扫描(默认)", "蓝牙SPP扫描模式(蓝牙默认)"});
        setEntryValues(new String[]{"CAMERA", "SPP"});
        setDialogTitle("选择条码扫描器类型");
        // The default comes from the current ScannerManager type, so the list opens on the stored
        // choice.
        setDefaultValue(ScannerManager.getScannerType(getContext()));
    }

    public void setBarcodeScannerTypeListener(BarcodeScannerTypeListener listener) {
        this.listener = listener;
    }

    private void applyScannerType(String type) {
        ScannerManager.setScannerType(getContext(), type);
        if (listener != null) {
            listener.onBarcodeScannerTypeChanged(type);
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // getEntry maps the value to its label; a value other than CAMERA or SPP gives a null
        // title.
        setTitle(getEntry());
        applyScannerType(value);
    }

    public interface BarcodeScannerTypeListener {
        void onBarcodeScannerTypeChanged(String type);
    }
}
