/*
 * Request protocol that adds ERP identity fields to the parameters built by XProtocol: a fixed
 * version, the application package, a device fingerprint and the user token.
 */
package com.welritor.erp.library.facade;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.model.HttpParams;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.www.x.XProtocol;
import com.welritor.erp.library.utils.AppInfoUtils;

import java.util.Map;

public class ERPXProtocol extends XProtocol {

    public ERPXProtocol(String queryName, String funName, String jsonData, Map<String, Object> mapData) {
        super(queryName, funName, jsonData, mapData);
    }

    public ERPXProtocol(String queryName, String funName, String jsonData, JsonNode mapData) {
        super(queryName, funName, jsonData, mapData);
    }

    @Override
    public HttpParams createParams() {
        HttpParams params = super.createParams();
        params.put("Version", "1.0.0");
        params.put("ApplicationId", AppInfoUtils.getPackage());
        // Only the second element of the fingerprint pair is sent as the device id.
        params.put("DeviceId", UniqueCode.createNewFingerID(ApplicationLoader.applicationContext).second);
        // A null or empty inherited token is sent as an empty string rather than left out.
        params.put("UserGuid", TextUtils.isEmpty(mToken) ? "" : mToken);
        return params;
    }
}
