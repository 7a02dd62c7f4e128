/*
 * Reads cache metadata attached as extended properties of a report's RCPDataTable, and writes
 * flags back into the next request's parameter map. update can be called repeatedly, and the try
 * methods only add their flags when the last data came from the cache.
 */
package com.welritor.erp.library.model;

import android.text.TextUtils;

import com.welritor.android.network.core.RCPBytesConverter;
import com.welritor.android.network.core.RCPDataTable;

import java.text.SimpleDateFormat;
import java.util.Map;

public class ReportCacheConfig {
    private boolean fromCache = false;
    private String cacheModuleKey = null;
    private String cacheTimeText;
    private int cacheSurplusRows = 0;

    public ReportCacheConfig(RCPDataTable extendData) {
        update(extendData);
    }

    /**
     * Each field is overwritten only when its key is present, so values from an earlier update
     * survive when a later table omits the key; a null table changes nothing.
     */
    public void update(RCPDataTable extendData) {
        if (extendData == null) {
            return;
        }

        if (extendData.isExistExtendedPropertyKey("DATAFROMCACHE")) {
            fromCache = TextUtils.equals("1", extendData.GetExtendedPropertity("DATAFROMCACHE"));
        }

        if (extendData.isExistExtendedPropertyKey("CACHEMOUDLEKEY")) {
            cacheModuleKey = extendData.GetExtendedPropertity("CACHEMOUDLEKEY");
        }

        if (extendData.isExistExtendedPropertyKey("CACHETIME")) {
            String cacheTimeString = extendData.GetExtendedPropertity("CACHETIME");
            // Non-numeric text throws NumberFormatException; zero or a negative value leaves any
            // earlier time text unchanged.
            long cacheTimeMillis = (TextUtils.isEmpty(cacheTimeString)) ? 0 : Long.parseLong(cacheTimeString);
            if (cacheTimeMillis > 0) {
                cacheTimeText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(RCPBytesConverter.GetDateTime(cacheTimeMillis));
            }
        }

        if (extendData.isExistExtendedPropertyKey("CACHESURPLUSROWS")) {
            String cacheSurplusRowsString = extendData.GetExtendedPropertity("CACHESURPLUSROWS");
            // An empty value resets the count to 0, while non-numeric text throws
            // NumberFormatException.
            cacheSurplusRows = TextUtils.isEmpty(cacheSurplusRowsString) ? 0 : Integer.parseInt(cacheSurplusRowsString);
        }

    }

    public boolean isFromCache() {
        return fromCache;
    }

    public String getCacheTime() {
        return TextUtils.isEmpty(cacheTimeText) ? "" : cacheTimeText;
    }

    public int getCacheSurplusRows() {
        return cacheSurplusRows;
    }

    public void resetCache(Map<String, Object> parameters) {
        parameters.put("RESETCACHE", "1");
    }

    public void tryLoadSurplusRows(Map<String, Object> parameters) {
        if (fromCache) {
            parameters.put("NEEDLOADSURPLUSROWS", "1");
        }
    }

    /**
     * Sends the stored module key, which is still null if no table carried CACHEMOUDLEKEY.
     */
    public void tryNextCachePage(Map<String, Object> parameters) {
        if (fromCache) {
            parameters.put("CACHEMOUDLEKEY", cacheModuleKey);
        }
    }

}
