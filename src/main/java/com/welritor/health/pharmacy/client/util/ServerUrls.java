package com.welritor.health.pharmacy.client.util;

import com.welritor.health.pharmacy.client.core.SystemSettingManager;

/**
 * Web pages whose address the server's system settings give.
 */
public class ServerUrls {
    /**
     * The member sign-up page (setting SYS/SALESQRCODE), with {TOKEN}, {ERPCODE} and {PACKET}
     * placeholders; "" when the setting is missing.
     */
    public static String getMemberUrl() {
        return SystemSettingManager.getSalesQrCode();
    }
}
