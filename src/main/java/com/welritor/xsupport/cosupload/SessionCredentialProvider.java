/*
 * Supplies temporary session credentials to the COS SDK by posting a prepared token request and
 * parsing the JSON reply. The base lifecycle provider calls fetchNewCredentials when it needs
 * credentials. That method runs the request synchronously and hands the body to parseCredentials,
 * which checks the result code and reads the data block. Every failure reaches the caller as a
 * QCloudClientException.
 */
package com.welritor.xsupport.cosupload;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;
import com.tencent.qcloud.core.http.HttpRequest;
import com.tencent.qcloud.core.http.HttpResult;
import com.tencent.qcloud.core.http.QCloudHttpClient;

import java.io.IOException;

public class SessionCredentialProvider extends BasicLifecycleCredentialProvider {

    private HttpRequest<String> request;

    /**
     * build2 runs only here, so every later fetch reuses the same HttpRequest object. With a null
     * builder the request stays null and every fetch throws.
     */
    public SessionCredentialProvider(TokenRequestBuilder requestBuilder) {
        // 记得判空
        if (requestBuilder != null){
            this.request = requestBuilder.build2();
        }
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        HttpRequest<String> request = this.request;
        if (request == null){
            throw new QCloudClientException("request cannot be null !");
        }

        try {
            // The request runs synchronously through the shared default HTTP client. A non-success
            // result is turned into an exception below.
            HttpResult<String> result = QCloudHttpClient.getDefault().resolveRequest(request).executeNow();
            if (!result.isSuccessful()) {
                throw new QCloudClientException("fetch new credentials error ", result.asException());
            }
            return parseCredentials(result.content());
        } catch (QCloudServiceException e) {
            throw new QCloudClientException( "fetch new credentials error ",e);
        }
    }

    /**
     * Expects an object whose result field equals "0000" and whose data holds startTime,
     * expiredTime and a credentials object with tmpSecretId, tmpSecretKey and sessionToken. Any
     * other result code, such as "0001", or a missing data node throws with the whole response in
     * the message.
     */
    protected QCloudLifecycleCredentials parseCredentials(String responseString) throws QCloudClientException {
        try {
            JsonNode node = JacksonMapper.getInstance().readTree(responseString);
            final String resultCode = node.path("result").asText("");
            if (!TextUtils.equals("0000",resultCode)){
                throw new QCloudClientException("get credentials error : "+responseString);
            }

            final JsonNode dataNode = node.get("data");
            if (dataNode == null){
                throw new QCloudClientException("get credentials error : "+responseString);
            }
            final long startTime = dataNode.get("startTime").asLong(0);
            final long expiredTime = dataNode.get("expiredTime").asLong(0);

            final JsonNode credentials = dataNode.get("credentials");
            // 获取secret参数
            String tmpSecretId = credentials.get("tmpSecretId").asText("");
            String tmpSecretKey = credentials.get("tmpSecretKey").asText("");
            // 获取token
            String sessionToken = credentials.get("sessionToken").asText("");
            // A startTime of 0 or less, including text that cannot be read as a number and so
            // becomes 0, picks the constructor that takes only the expiry time.
            if (startTime <= 0){ // 返回的数据不包括 startTime
                return new SessionQCloudCredentials(tmpSecretId,tmpSecretKey,sessionToken,expiredTime);
            }
            return new SessionQCloudCredentials(tmpSecretId,tmpSecretKey,sessionToken,startTime,expiredTime);

        } catch (IOException e) {
            // Jackson reports parse errors as IOException; they are wrapped in the same exception
            // type as the other failures.
            throw new QCloudClientException("parse session json failed",e);
        }
    }

}
