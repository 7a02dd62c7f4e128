/*
 * Holds the blocking fetch logic shared by the AsyncTaskLoader wrappers. onLoadInBackground calls
 * RcpClient with the current params and token, converts the result through parseResponseResult,
 * and on an UNLOGIN error runs the timeout handler's synchronous re-login. The delivered Response
 * is kept in responseCache so the loader can redeliver it on start. The loading flag is true from
 * the start of a background load until delivery or stop.
 */
package com.welritor.erp.library.http.loader;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.http.RequestTimeOutDefaultHandler;
import com.welritor.rcp.RcpClient;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestToken;
import com.welritor.rcp.http.Response;

public class LoaderHandler<T> {

    private boolean loading = false;
    private final RcpClient request;
    private HttpRequestParams httpRequestParams;
    private final RequestToken requestToken;
    private final RequestTimeOutDefaultHandler timeoutHandler;

    /**
     * Null means nothing is cached, which makes the loader fetch again on start.
     */
    protected Response<T> responseCache;

    public LoaderHandler(String mRequestUrl, HttpRequestParams httpRequestParams,
                         RequestToken requestToken,
                         RequestTimeOutDefaultHandler timeoutHandler) {
        this.httpRequestParams = httpRequestParams;
        this.requestToken = requestToken;
        this.timeoutHandler = timeoutHandler;
        this.request = new RcpClient(mRequestUrl);
    }

    public void init() {
        responseCache = null;
    }

    /**
     * Only later loads use the new params; the cached result stays until reset.
     */
    public void setHttpRequestParams(HttpRequestParams httpRequestParams) {
        this.httpRequestParams = httpRequestParams;
    }

    protected void onStartLoading() {
    }

    protected Response<T> onLoadInBackground(Context context) {
        loading = true;
        String serverName = this.httpRequestParams.serverName;
        String serverRunMethod = this.httpRequestParams.queryType;
        Object params = this.httpRequestParams.params;
        try {
            String userGuid = getUserGuid();
            // userGuid is null when no token was given.
            Object result = request.invoke(serverName, userGuid, serverRunMethod, params);
            if (!request.hasError) {
                T value;
                try {
                    // Parsing failures become an APP error instead of escaping the loader.
                    value = parseResponseResult(result);
                } catch (Exception ex) {
                    return Response.error(
                            new RequestError(
                                    ErrorType.APP,
                                    ex.getMessage()));
                }
                // No network response is attached to a successful result.
                return Response.success(value, null);
            } else if (!TextUtils.isEmpty(request.errorMessage) &&
                    request.errorMessage.equalsIgnoreCase("UNLOGIN") &&
                    timeoutHandler != null) {
                String errorMessage = timeoutHandler.onRequestTimeoutAsync(request);
                // Empty means the re-login succeeded. The original query is not reissued here, so
                // control reaches the generic error at the end and a new load is needed to get the
                // data.
                if (!TextUtils.isEmpty(errorMessage)) {
                    return Response.error(new RequestError(errorMessage));
                }
            } else {
                return Response.error(new RequestError(request.errorMessage));
            }
        } catch (Exception ex) {
            return Response.error(
                    new RequestError(
                            ErrorType.APP,
                            ex.getMessage()));
        }
        return Response.error(new RequestError("访问应用服务器异常"));
    }

    protected String getUserGuid() {
        return requestToken == null ? null : requestToken.getAuthToken();
    }

    /**
     * Unchecked cast by default; subclasses override it to convert the raw result.
     */
    protected T parseResponseResult(Object response) {
        return (T) response;
    }

    /**
     * Stores whatever is delivered, errors included, so an error response is also redelivered on
     * the next start until reset.
     */
    protected Response onDeliverResult(Response response) {
        loading = false;
        this.responseCache = response;
        return this.responseCache;
    }

    protected void onStopLoading() {
        loading = false;
    }

    protected void onReset() {
        responseCache = null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void onRefresh() {
    }
}
