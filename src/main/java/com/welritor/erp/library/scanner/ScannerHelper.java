/*
 * Maps stored scanner type keys to display names.
 */
package com.welritor.erp.library.scanner;

import android.text.TextUtils;

public class ScannerHelper {
    /**
     * Display names in the same order as the type keys tested in getScannerName; scannerDescs is
     * index-aligned with it.
     */
    public static final String[] scannerNames = new String[]{
            "摄像头扫描(默认)",
            "蓝牙SPP扫描模式(蓝牙默认)",
            "雨人条码一体机",
            "雨人条码一体机(系统扫描服务)",
            "欧巴马7S打印扫描一体机",
    };
    public static final String[] scannerDescs = new String[]{
            "使用手机摄像头扫描,识别速度略慢",
            "雨人外置蓝牙扫描设备选择此项",
            "需要 系统设置->显示->系统扫描 点击去除选中",
            "需要 系统设置->显示->系统扫描 点击选中",
            "启用扫描功能需要选择此项",
    };

    public static String getScannerName(String type) {
        // TextUtils.equals tolerates null, so a null or unknown type yields an empty string.
        return TextUtils.equals("CAMERA", type) ? scannerNames[0]
                : TextUtils.equals("SPP", type) ? scannerNames[1]
                : TextUtils.equals("OBM", type) ? scannerNames[2]
                : TextUtils.equals("OBM_SYSTEM", type) ? scannerNames[3]
                : TextUtils.equals(AppScannerType.OBM_7S, type) ? scannerNames[4]
                : "";
    }
}
