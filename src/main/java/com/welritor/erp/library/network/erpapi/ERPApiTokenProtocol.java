/*
 * Base for ERP web API requests that carry a token; it always sends parameters in the body and
 * requires each subclass to supply the provider of its token-request parameters.
 */
package com.welritor.erp.library.network.erpapi;

import com.welritor.android.http.webapi.ParamsMethod;
import com.welritor.android.http.webapi.WebApiProtocol;

import java.util.Map;

public abstract class ERPApiTokenProtocol extends WebApiProtocol {

    public ERPApiTokenProtocol(String baseUrl, String mApiName, String mMethodName) {
        super(baseUrl, mApiName, mMethodName);
        setParamsMethod(ParamsMethod.BODY);
    }

    public ERPApiTokenProtocol(String baseUrl, String mApiName, String mMethodName, Map<String, String> args) {
        super(baseUrl, mApiName, mMethodName, args);
        setParamsMethod(ParamsMethod.BODY);
    }

    public abstract IERPApiTokenProtocol getAccessTokenProtocol();

}
