/*
 * Builds one CosXmlService per region, caches it, and wraps a service in a TransferManager for
 * uploads. getService looks the region up in a static map. On a miss it creates the service from a
 * region config and a credential provider backed by the given token request. createTransferManager
 * is then called with the returned service.
 */
package com.welritor.xsupport.cosupload;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.util.HashMap;
import java.util.Map;

public class CosServiceFactory {

    private static Map<String, CosXmlService> services = new HashMap<>();


    public static CosXmlService getService(Context context, String region, TokenRequestBuilder tokenProtocol, boolean forceNew) {

        // forceNew removes the cached entry, so the lookup below misses and a new service with a
        // new credential provider takes its place.
        if (forceNew) {
            services.remove(region);
        }

        CosXmlService cosXmlService = services.get(region);
        if (cosXmlService == null) {
            CosXmlServiceConfig cosXmlServiceConfig = createServiceConfig(region);
            QCloudCredentialProvider credentialProvider = createCredentialProvider(tokenProtocol);
            cosXmlService = new CosXmlService(context, cosXmlServiceConfig, credentialProvider);
            services.put(region, cosXmlService);
        }
        return cosXmlService;
    }

    public static TransferManager createTransferManager(CosXmlService cosXmlService) {
        //创建 TransferConfig，用于判断是否需要分块上传， 以及上传分块大小，copy大小限制
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        //初始化 TransferManager
        return new TransferManager(cosXmlService, transferConfig);
    }


    private static CosXmlServiceConfig createServiceConfig(String region) {
        return new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .setDebuggable(true)
                .builder();
    }

    private static QCloudCredentialProvider createCredentialProvider(TokenRequestBuilder tokenProtocol) {
        // Each new service gets its own provider, and the provider builds the token HTTP request
        // once, in its constructor.
        return new SessionCredentialProvider(tokenProtocol);
    }
}
