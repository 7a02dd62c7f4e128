/*
 * Builds the re-login request used when an application-server session expires. It reads the facade
 * entry cached under this handler's cookie key, takes the user code and password from its token,
 * and returns login/login parameters that the inherited timeout flow sends.
 */
package com.welritor.erp.library.http;

import android.content.Context;
import android.util.Pair;

import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.rcp.http.HttpRequestParams;

import java.util.HashMap;

public class RequestTimeOutAppHandler extends RequestTimeOutDefaultHandler {

    public RequestTimeOutAppHandler(Context context, String cookieKey) {
        super(context, cookieKey);
    }

    @Override
    public HttpRequestParams onCreateRequestParams() {
        Context context = getContext();
        String cookieKey = getCookieKey();
        //缓存中读取授权口令
        FacadeManager facadeManager = FacadeManager.getInstance();
        // Precondition: an entry must be cached under the cookie key, otherwise handleToken on the
        // next line throws NullPointerException.
        FacadesEntity facadesEntity = facadeManager.getFacadesEntity(cookieKey);

        // first is sent as userCode and second as pwd.
        Pair<String, String> userInfo = facadesEntity.handleToken();

        //校验体参数
        HashMap<String, String> params = new HashMap<>();
        params.put("dbNumber", facadesEntity.getDbNumber());
        params.put("userCode", userInfo.first);
        params.put("pwd", userInfo.second);
        params.put("ClientType", "Android");

        return new HttpRequestParams("login", "login", params);
    }
}
