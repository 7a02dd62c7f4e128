package com.welritor.android.www.erp;

import com.welritor.android.network.AuthTokenHandler;

/**
 * An RCP request to an ERP application server: handler and query type with one argument, sent with the token
 * its {@link TokenDelegate} gives at send time. A table reply reaches the delegate as an RCPDataTable, a data
 * set as an RCPDataSet; maps, lists and text as they are.
 */
public class ERPProtocol {

    public interface TokenDelegate {
        String createToken();
    }

    private final String url;
    private final String handler;
    private final String queryType;
    private final Object param;
    private TokenDelegate tokenDelegate;
    private AuthTokenHandler authTokenHandler;

    public ERPProtocol(String url, String handler, String queryType, Object param) {
        this.url = url;
        this.handler = handler;
        this.queryType = queryType;
        this.param = param;
    }

    public ERPProtocol withToken(TokenDelegate tokenDelegate) {
        this.tokenDelegate = tokenDelegate;
        return this;
    }

    /**
     * The handler that logs in again when the server answers UNLOGIN; the request is then sent once more.
     */
    public ERPProtocol withAuthTokenHandler(AuthTokenHandler authTokenHandler) {
        this.authTokenHandler = authTokenHandler;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getHandler() {
        return handler;
    }

    public String getQueryType() {
        return queryType;
    }

    public Object getParam() {
        return param;
    }

    public String getToken() {
        return tokenDelegate == null ? "" : tokenDelegate.createToken();
    }

    public AuthTokenHandler getAuthTokenHandler() {
        return authTokenHandler;
    }
}
