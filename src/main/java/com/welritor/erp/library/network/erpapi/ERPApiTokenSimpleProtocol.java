/*
 * A plain request that carries a token and is also its own token-parameter provider, so
 * requestERPAPI asks the same object for both the call and the token request.
 */
package com.welritor.erp.library.network.erpapi;

import android.text.TextUtils;

import com.welritor.erp.library.config.AuthFacadeToken;
import com.welritor.erp.library.db.entity.CloudFacadesEntity;
import com.welritor.erp.library.utils.CheckNull;

import java.util.HashMap;
import java.util.Map;

public class ERPApiTokenSimpleProtocol extends ERPApiTokenProtocol implements IERPApiTokenProtocol {

    public ERPApiTokenSimpleProtocol(String baseUrl, String mApiName, String mMethodName) {
        super(baseUrl, mApiName, mMethodName);
    }

    public ERPApiTokenSimpleProtocol(String baseUrl, String mApiName, String mMethodName, Map<String, String> args) {
        super(baseUrl, mApiName, mMethodName, args);
    }

    @Override
    public IERPApiTokenProtocol getAccessTokenProtocol() {
        return this;
    }

    @Override
    public Map<String, String> CreateAccessTokenParams(CloudFacadesEntity facadesEntity) {
        Map<String, String> params = new HashMap<>();
        String userCode = facadesEntity == null ? null : facadesEntity.getErpUserCode();
        if (!TextUtils.isEmpty(userCode)) {
            params.put("UserERPCode", CheckNull.check(userCode));
        }
        params.put("UserToken", CheckNull.check(onCreateAuthToken()));
        params.put("GrantType", "YY365USER");
        return params;
    }

    /**
     * Subclasses can override this hook to supply a different user token; by default it is read
     * from AuthFacadeToken.
     */
    protected String onCreateAuthToken() {
        return AuthFacadeToken.getInstance().value();
    }

}
