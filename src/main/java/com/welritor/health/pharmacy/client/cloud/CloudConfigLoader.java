/*
 * Requests cloud-storage settings from the server with the session token. When the result code
 * shows success, it stores them, points the shared CosUploader at the returned region and bucket,
 * gives it a temporary-token request and then reports to the caller. Each callback carries either
 * a config or a ConfigException, never both. A null or empty response skips every branch and calls
 * back nothing.
 */
package com.welritor.health.pharmacy.client.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.rx.RxException;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.xsupport.cosupload.CosUploader;
import com.welritor.xsupport.cosupload.TokenRequestBuilder;

import java.util.HashMap;

public class CloudConfigLoader {
    /**
     * Fetches cloud settings with the session token. On success it persists them, points
     * CosUploader at the returned region and bucket, then calls back. callback may be null.
     */
    public static void loadCloudConfig(int tag, final Callback<CloudConfig> callback) {
        // The request has no parameters; identity comes only from the token attached below.
        HashMap<String, Object> params = new HashMap<>();
        XProtocol protocol = new XProtocol(
                ApiConfig.getServerUrl(),
                ApiConfig.LOAD_TCOS_PARAMS.getPath(),
                ApiConfig.LOAD_TCOS_PARAMS.getQueryType(),
                params
        );
        protocol.withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(tag, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception e) {
                if (e == null) {
                    // A null or empty response falls through both branches, so the callback never
                    // runs in that case.
                    if (jsonNode != null && jsonNode.size() > 0) {
                        String result = jsonNode.get("result").asText();
                        // Any code other than the literal 0000 is an error. The callback gets code
                        // and message joined by a pipe; for example, code 1001 with message denied
                        // gives "1001|denied".
                        if (!result.equals("0000")) {
                            String msg = jsonNode.get("msg").asText();
                            if (callback != null) {
                                callback.onResult(null, new ConfigException(result + "|" + msg));
                            }
                            // The exception is thrown after the callback has already run, so the
                            // caller sees the error first.
                            throw new RxException(jsonNode.get("msg").asText());
                        } else {
                            JsonNode dataNode = jsonNode.get("data");
                            // The data object must carry all five keys the CloudConfig constructor
                            // reads.
                            CloudConfig config = new CloudConfig(dataNode);
                            // The config is saved before the uploader is touched, so later reads
                            // through CloudConfigManager see the new values.
                            CloudConfigManager.getInstance().saveConfig(config);

                            // The config's address field serves as the uploader's region.
                            CosUploader.getInstance().setRegion(config.getAddress());
                            CosUploader.getInstance().setBucket(config.getBucket());

                            // Temporary credentials come from a separate API entry. The session
                            // token is passed as the user guid.
                            TokenRequestBuilder protocol = new TokenRequestBuilder()
                                    .setUrl(ApiConfig.getServerUrl())
                                    .setPath(ApiConfig.LOAD_TXCOS_TEMP.getPath())
                                    .setQueryType(ApiConfig.LOAD_TXCOS_TEMP.getQueryType())
                                    .setUserGuid(SessionManager.getInstance().getToken());
                            CosUploader.getInstance().setProtocol(protocol);

                            if (callback != null) {
                                callback.onResult(config, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // Transport failures are wrapped with a fixed text prefix followed by the
                        // exception message.
                        callback.onResult(null, new ConfigException("网络异常：" + e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * When the loader calls back, exactly one of ret and error is non-null.
     */
    public interface Callback<T> {
        /**
         * @param ret   返回数据
         * @param error 错误
         */
        void onResult(T ret, ConfigException error);
    }


    /**
     * The message is either a code|message pair or a network-failure text.
     */
    public static class ConfigException extends Exception {
        public ConfigException(String message) {
            super(message);
        }
    }
}
