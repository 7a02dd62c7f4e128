/*
 * Builds a facade's request endpoint from its stored URL, returning an empty string and logging
 * when no facade or URL is found.
 */
package com.welritor.erp.library.http;

import android.text.TextUtils;

import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.rcp.http.HttpLog;

public class HttpUtil {
    public static String getRequestUrlFromCookie(String key) {

        FacadesEntity facadesEntity = FacadeManager.getInstance().getFacadesEntity(key);

        String requestUrl = "";
        if (facadesEntity != null && !TextUtils.isEmpty(facadesEntity.getUrl())) {
            requestUrl = formatFacadeURL(facadesEntity.getUrl());
        } else {
            HttpLog.log("未能找到缓存cookie");
        }
        return requestUrl;
    }

    /**
     * Example: "base" gives "base/Request.axd". Empty input gives "", which callers test with
     * isEmpty.
     */
    public static String formatFacadeURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return String.format("%s/Request.axd", url);
    }
}
