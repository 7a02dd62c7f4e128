/*
 * Expands URL templates. It first replaces {TOKEN} with the current AppFacadeToken_V3 value, then
 * replaces {key} with its value for each params entry. An empty or null url yields "".
 */
package com.welritor.health.pharmacy.client.helper;

import android.text.TextUtils;

import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;

import java.util.Map;

public class UrlFormatHelper {
    public static String formatUrl(String url) {
        return formatUrl(url, null);
    }

    public static String formatUrl(String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            String finalUrl = url.replace("{TOKEN}", AppFacadeToken_V3.getInstance().value());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Example: with params {id=7}, ".../item/{id}" becomes ".../item/7".
                    // Placeholders with no matching key stay in the text unchanged.
                    finalUrl = finalUrl.replace(String.format("{%s}", entry.getKey()), entry.getValue());
                }
            }
            return finalUrl;
        } else {
            return "";
        }
    }
}
