package com.welritor.android.network.core;

import com.welritor.rcp.DateUtils2;

import java.util.Date;

/**
 * Values as the RCP server writes them.
 */
public class RCPBytesConverter {

    /**
     * An RCP date value (ticks of 100 ns, as the RCP decoder reads them) as a Date.
     */
    public static Date GetDateTime(long ticks) {
        return DateUtils2.longToDate(ticks);
    }
}
