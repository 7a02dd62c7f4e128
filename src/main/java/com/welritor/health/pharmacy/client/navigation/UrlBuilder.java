/*
 * Fills placeholders in a URL template: first {TOKEN} with the session token, then each {key} with
 * its value from params.
 */
package com.welritor.health.pharmacy.client.navigation;

import android.text.TextUtils;

import com.welritor.health.pharmacy.client.session.SessionManager;

import java.util.Map;

public class UrlBuilder {
    public static String buildUrl(String rawUrl, Map<String, String> params) {
        // Example: "x/{TOKEN}/{id}" with token "t" and id "7" gives "x/t/7". A null or empty
        // template returns "", and placeholders with no match stay as they are.
        if (!TextUtils.isEmpty(rawUrl)) {
            String affectedUrl = rawUrl.replace("{TOKEN}", SessionManager.getInstance().getToken());
            if (params != null) {
                for (Map.Entry entry : params.entrySet()) {
                    affectedUrl = affectedUrl.replace(String.format("{%s}", entry.getKey()), (CharSequence) entry.getValue());
                }
            }
            return affectedUrl;
        }
        return "";
    }
}
