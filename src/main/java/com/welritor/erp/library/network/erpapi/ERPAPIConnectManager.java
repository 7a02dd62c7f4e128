/*
 * Sends ERP web API calls and manages the access token they carry. requestERPAPI looks up the
 * facade and cached session for a key. It then fetches a new token, refreshes the current one, or
 * reuses the stored one, and sendWithToken attaches the token and sends. parseSession turns token
 * replies into sessions cached through CloudFacadesManager. Every request goes through
 * sendERPAPIRequest and sendWebApi, which map response codes to data or an Exception for the
 * ERPDelegate. Code "2" arrives as an Exception with message "2", so sendWithToken can fetch a new
 * token and resend once.
 */
package com.welritor.erp.library.network.erpapi;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.http.webapi.ParamsMethod;
import com.welritor.android.http.webapi.WebApiDelegate;
import com.welritor.android.http.webapi.WebApiProtocol;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erpapi.ResponseResult;
import com.welritor.erp.library.db.entity.CloudFacadesEntity;
import com.welritor.erp.library.db.entity.CloudSessionEntity;

import java.util.Map;

/**
 * @description:ERP请求管理
 */
public class ERPAPIConnectManager {

    /**
     * Volatile so that a thread that reads a non-null instance outside the lock sees a fully
     * constructed object.
     */
    private static volatile ERPAPIConnectManager instance = null;

    /**
     * 返回ERPAPI请求管理单例
     *
     * @return ConnectManager
     */
    public static ERPAPIConnectManager getInstance() {
        // The volatile field is read into a local once, so the common path costs a single volatile
        // read. The second check inside the lock stops two threads that both saw null from
        // creating two instances.
        ERPAPIConnectManager cm = instance;
        if (null == cm) {
            synchronized (ERPAPIConnectManager.class) {
                cm = instance;
                if (null == cm) {
                    cm = new ERPAPIConnectManager();
                    instance = cm;
                }
            }
        }
        return cm;
    }

    private ERPAPIConnectManager() {
    }

    /**
     * Refreshes the token for a session that is still valid. A null provider or an empty parameter
     * map throws IllegalArgumentException on the calling thread before anything is sent. facade
     * must not be null, because its URL is read directly.
     */
    protected void updateERPAPIToken(final int requestCode, final CloudFacadesEntity facade, final IERPApiTokenProtocol accessTokenProtocol, final ERPDelegate<JsonNode> delegate) {
        Map<String, String> args = (accessTokenProtocol == null) ? null : accessTokenProtocol.CreateAccessTokenParams(facade);
        if (args == null || args.size() <= 0) {
            throw new IllegalArgumentException("鉴权参数不完整");
        }
        // The token call goes to the facade's URL with API name ERP and method Token. It is sent
        // with NO_SECRET instead of the RM_FORMAT used for calls that carry a token.
        WebApiProtocol protocol = new WebApiProtocol(facade.getFacadeUrl(), "ERP", "Token", args);
        protocol.setSecretType(WebApiProtocol.SecretType.NO_SECRET);
        sendERPAPIRequest(requestCode, protocol, delegate);
    }

    /**
     * Fetches a new token when there is no usable session or the server rejected the current
     * token. It sends the same request as updateERPAPIToken, but an empty parameter map throws
     * RuntimeException instead.
     */
    protected void requestERPAPIToken(final int requestCode, final CloudFacadesEntity facade, final IERPApiTokenProtocol accessTokenProtocol, final ERPDelegate<JsonNode> delegate) {
        Map<String, String> args = (accessTokenProtocol == null) ? null : accessTokenProtocol.CreateAccessTokenParams(facade);
        if (args == null || args.size() <= 0) {
            throw new RuntimeException("鉴权参数不完整");
        }
        WebApiProtocol protocol = new WebApiProtocol(facade.getFacadeUrl(), "ERP", "Token", args);
        protocol.setSecretType(WebApiProtocol.SecretType.NO_SECRET);
        sendERPAPIRequest(requestCode, protocol, delegate);
    }


    /**
     * Entry point for an authenticated call, where facadeKey selects both the facade and the
     * cached session. With no session, or a session that is not valid, a token is fetched first. A
     * valid session whose needUpdateToken is true is refreshed. Otherwise the stored token is used
     * at once. requestCode is passed unchanged to both the token request and the data request.
     */
    public void requestERPAPI(final int requestCode, final String facadeKey,
                              final ERPApiTokenProtocol protocol, final ERPDelegate<JsonNode> delegate) {
        if (protocol == null) {
            throw new NullPointerException("ERPAPIProtocol can not be null !");
        }
        Log.e("erp_protocol", protocol.toString());
        final IERPApiTokenProtocol accessTokenProtocol = protocol.getAccessTokenProtocol();
        final CloudFacadesEntity facade = CloudFacadesManager.getInstance().getFacade(facadeKey);
        CloudSessionEntity session = CloudFacadesManager.getInstance().getSession(facadeKey);
        if (session == null || !session.isValid()) {
            // On success the reply becomes a session and the original call is sent with its token.
            // On failure the caller gets the token error and the data request is never sent.
            requestERPAPIToken(requestCode, facade, accessTokenProtocol, new ERPDelegate<JsonNode>() {
                @Override
                public void run(JsonNode jsonNode, Exception exception) {
                    if (exception == null) {
                        CloudSessionEntity info = parseSession(jsonNode, facade.getMd5Guid());
                        if (info != null) {
                            sendWithToken(requestCode, protocol, facade, info.getToken(), delegate);
                        } else {
                            if (delegate != null) {
                                delegate.run(null, new Exception("获取ERP令牌发生异常"));
                            }
                        }
                    } else {
                        if (delegate != null) {
                            delegate.run(null, exception);
                        }
                    }
                }
            });
        } else if (session.needUpdateToken()) {
            updateERPAPIToken(requestCode, facade, accessTokenProtocol, new ERPDelegate<JsonNode>() {
                @Override
                public void run(JsonNode jsonNode, Exception exception) {
                    if (exception == null) {
                        CloudSessionEntity info = parseSession(jsonNode, facade.getMd5Guid());
                        if (info != null) {
                            sendWithToken(requestCode, protocol, facade, info.getToken(), delegate);
                        } else {
                            if (delegate != null) {
                                delegate.run(null, new Exception("获取ERP令牌发生异常"));
                            }
                        }
                    } else {
                        // A failed refresh is not fatal here: the call still goes out with the old
                        // token, which the session reported as valid.
                        sendWithToken(requestCode, protocol, facade, session.getToken(), delegate);
                    }
                }
            });
        } else {
            sendWithToken(requestCode, protocol, facade, session.getToken(), delegate);
        }
    }

    /**
     * Builds a session from the Expiry and Token fields of the token reply. It stamps creation and
     * update time with the current milliseconds and caches the session under the facade's md5 guid
     * before returning it.
     */
    private CloudSessionEntity parseSession(JsonNode jsonNode, String guid) {
        CloudSessionEntity info = new CloudSessionEntity();
        info.setGuid(guid);
        info.setExpiry(jsonNode.get("Expiry").asText());
        info.setToken(jsonNode.get("Token").asText());
        long currTime = System.currentTimeMillis();
        info.setCreateTime(currTime);
        info.setUpdateTime(currTime);
        CloudFacadesManager.getInstance().putSessions(info);
        return info;
    }

    /**
     * Sets the token and RM_FORMAT on the caller's own protocol object, so the same instance
     * carries the new token into the retry below.
     */
    private void sendWithToken(int requestCode, ERPApiTokenProtocol protocol, CloudFacadesEntity facade, String token, final ERPDelegate<JsonNode> delegate) {
        protocol.withToken(token);
        protocol.setSecretType(WebApiProtocol.SecretType.RM_FORMAT);
        sendERPAPIRequest(requestCode, protocol, new ERPDelegate<JsonNode>() {
            @Override
            public void run(JsonNode jsonNode, Exception exception) {
                if (exception == null) {
                    if (delegate != null) {
                        delegate.run(jsonNode, null);
                    }
                } else {
                    // code "2": token rejected, fetch a new one and retry
                    if (TextUtils.equals(exception.getMessage(), "2")) {
                        // The token provider comes from the same protocol, so the retry's token
                        // request uses the same parameters as the first one.
                        final IERPApiTokenProtocol accessTokenProtocol = protocol.getAccessTokenProtocol();
                        requestERPAPIToken(requestCode, facade, accessTokenProtocol, new ERPDelegate<JsonNode>() {
                            @Override
                            public void run(JsonNode jsonNode, Exception exception) {
                                if (exception == null) {
                                    CloudSessionEntity info = parseSession(jsonNode, facade.getMd5Guid());
                                    if (info != null) {
                                        // Resend once with the new token; a second rejection goes to the delegate.
                                        protocol.withToken(info.getToken());
                                        protocol.setSecretType(WebApiProtocol.SecretType.RM_FORMAT);
                                        sendERPAPIRequest(requestCode, protocol, delegate);
                                    } else {
                                        if (delegate != null) {
                                            delegate.run(null, new Exception("获取ERP令牌发生异常"));
                                        }
                                    }
                                } else {
                                    if (delegate != null) {
                                        delegate.run(null, exception);
                                    }
                                }
                            }
                        });
                    } else {
                        // sendERPAPIRequest always passes null data with an error, so jsonNode is
                        // null here.
                        if (delegate != null) {
                            delegate.run(jsonNode, exception);
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求ERPAPI
     */
    public void sendERPAPIRequest(final int requestCode, final WebApiProtocol protocol,
                                  final ERPDelegate<JsonNode> delegate) {
        // Translates the transport's ResponseResult. Code "-1" becomes an Exception with the
        // server message, and code "2" becomes an Exception whose message is exactly "2", the
        // value sendWithToken checks. Any other code delivers the data with a null exception. With
        // a null delegate the result is dropped.
        sendWebApi(requestCode, protocol, new WebApiDelegate() {
            @Override
            public void run(ResponseResult responseResult) {
                if (delegate != null) {
                    if (TextUtils.equals(responseResult.code, "-1")) {
                        delegate.run(null, new Exception(responseResult.message));
                    } else if (TextUtils.equals(responseResult.code, "2")) {
                        delegate.run(null, new Exception("2"));
                    } else {
                        delegate.run(responseResult.data, null);
                    }
                }
            }
        });
    }

    /**
     * Throws NullPointerException synchronously when protocol is null. It puts the parameters in
     * the request body before handing off to XConnectionManager.
     */
    private void sendWebApi(final int requestCode, final WebApiProtocol protocol,
                            final WebApiDelegate delegate) {
        if (protocol == null) {
            throw new NullPointerException("ERPAPIProtocol is null!");
        }
        protocol.setParamsMethod(ParamsMethod.BODY);
        XConnectionManager.getInstance().sendWebApiRequest(requestCode, protocol, delegate);
    }

}
