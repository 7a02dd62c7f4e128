package com.welritor.android.http.webapi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A call of a web API: POST {@code baseUrl + "/" + apiName + "/" + methodName} with the arguments as a JSON
 * object in the body. With {@link SecretType#RM_FORMAT} the token goes in the header
 * {@code Authorization: RM <token>}; {@link SecretType#NO_SECRET} sends no token (the token request itself).
 */
public class WebApiProtocol {

    public enum SecretType {
        NO_SECRET, RM_FORMAT
    }

    private final String baseUrl;
    private final String apiName;
    private final String methodName;
    private final Map<String, String> args;
    private SecretType secretType = SecretType.NO_SECRET;
    private ParamsMethod paramsMethod = ParamsMethod.BODY;
    private String token;

    public WebApiProtocol(String baseUrl, String apiName, String methodName) {
        this(baseUrl, apiName, methodName, new HashMap<String, String>());
    }

    public WebApiProtocol(String baseUrl, String apiName, String methodName, Map<String, String> args) {
        this.baseUrl = baseUrl;
        this.apiName = apiName;
        this.methodName = methodName;
        this.args = args == null ? new HashMap<String, String>() : args;
    }

    public void setSecretType(SecretType secretType) {
        this.secretType = secretType;
    }

    public void setParamsMethod(ParamsMethod paramsMethod) {
        this.paramsMethod = paramsMethod;
    }

    public WebApiProtocol withToken(String token) {
        this.token = token;
        return this;
    }

    public String getUrl() {
        return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + apiName + "/" + methodName;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    /**
     * The request headers: the token header for RM_FORMAT.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (secretType == SecretType.RM_FORMAT && !TextUtils.isEmpty(token)) {
            headers.put("Authorization", "RM " + token);
        }
        return headers;
    }

    @Override
    public String toString() {
        return getUrl() + " " + args + " (" + secretType + ", " + paramsMethod + ")";
    }
}
