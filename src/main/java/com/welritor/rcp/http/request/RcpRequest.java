package com.welritor.rcp.http.request;

import com.welritor.android.network.parser.FacadeParser;
import com.welritor.rcp.RcpClient;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.NetworkResponse;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestToken;
import com.welritor.rcp.http.Response;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.ServerError;

/**
 * An RCP request: {@code params.serverName} is the handler, {@code params.queryType} the query type and
 * {@code params.params} the argument, sent with the token of the RequestToken. The listener gets the decoded
 * reply as FacadeParser gives it (a table as an RCPDataTable, a data set as an RCPDataSet, map, list or text);
 * the server's UNLOGIN comes as a ServerError with loginExpired.
 */
public class RcpRequest<T> extends Request<T> {

    private final HttpRequestParams httpRequestParams;
    private final RequestToken requestToken;
    private String cacheKey;

    public RcpRequest(String url, HttpRequestParams httpRequestParams, RequestToken requestToken, ResponseListener<T> listener) {
        super(1, url, listener);
        this.httpRequestParams = httpRequestParams;
        this.requestToken = requestToken;
    }

    public HttpRequestParams getHttpRequestParams() {
        return httpRequestParams;
    }

    public RequestToken getRequestToken() {
        return requestToken;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> performRequest() {
        String token = requestToken == null ? null : requestToken.getAuthToken();
        RcpClient client = new RcpClient(getUrl());
        Object result = client.invoke(httpRequestParams.serverName, token == null ? "" : token,
                httpRequestParams.queryType, httpRequestParams.params);
        if (client.hasError) {
            if ("UNLOGIN".equalsIgnoreCase(client.errorMessage)) {
                return Response.error(new ServerError(true));
            }
            return Response.error(new ServerError(client.errorMessage));
        }
        if (result instanceof Exception) {
            return Response.error(new RequestError(ErrorType.APP, result.toString()));
        }
        return Response.success(new FacadeParser<T>().parse(result), null);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        throw new UnsupportedOperationException("RCP replies are decoded in performRequest");
    }
}
