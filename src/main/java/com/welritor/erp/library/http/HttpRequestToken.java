/*
 * Gives the HTTP layer the session token for one facade key, asking FacadeManager each time a
 * token is needed.
 */
package com.welritor.erp.library.http;

import android.content.Context;

import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.rcp.http.AuthTokenProvider;

import java.lang.ref.WeakReference;

public class HttpRequestToken implements AuthTokenProvider {

    private WeakReference<Context> contextRef;
    private String facadeKey;

    public static HttpRequestToken newInstance(Context context, String facadeKey) {
        return new HttpRequestToken(context, facadeKey);
    }

    public HttpRequestToken(Context context, String facadeKey) {
        contextRef = new WeakReference<Context>(context);
        this.facadeKey = facadeKey;
    }

    @Override
    public String getAuthToken() {
        // Null when the facade or its session is unknown. The lookup runs on each call, so a
        // session replaced after re-login is used by the next request.
        SessionEntity sessionEntity = FacadeManager.getInstance().getSessionEntity(facadeKey);
        return sessionEntity == null ? null : sessionEntity.getToken();
    }
}
