/*
 * Turns a facade name into its request endpoint URL, using the facade record that FacadeManager
 * holds.
 */
package com.welritor.erp.library.facade;

import android.text.TextUtils;

import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;

public class FacadeConfig {
    public static String getUrl(String facadeName) {
        return buildFacadeUrl(facadeName);
    }

    private static String buildFacadeUrl(String facadeName) {
        FacadesEntity facadesEntity = FacadeManager.getInstance().getFacadesEntity(facadeName);
        if (facadesEntity != null) {
            String baseUrl = facadesEntity.getUrl();
            // A base ending in /app becomes .../app/Request.axd; a null or empty base is returned
            // as it is.
            return TextUtils.isEmpty(baseUrl) ? baseUrl : String.format("%s/Request.axd", baseUrl);
        }
        // Unknown facade names give null.
        return null;
    }
}
