/*
 * Stand-in for the Tencent COS XML SDK (not served). There is no cloud store here: a bucket is the
 * folder files/cos/<bucket>/ of this app, an object is a file in it and its URL is that file's URL.
 * Uploads still ask the credential provider first, as a signed request would.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** Fails as a signed request would when no credentials can be had. */
    public void checkCredentials() throws QCloudClientException {
        if (credentialProvider == null) {
            throw new QCloudClientException("no credential provider");
        }
        credentialProvider.getCredentials();
    }

    /** Where the object cosPath of bucket is stored. */
    public File objectFile(String bucket, String cosPath) {
        return new File(new File(context.getFilesDir(), "cos/" + bucket), cosPath.startsWith("/") ? cosPath.substring(1) : cosPath);
    }

    public String objectUrl(File objectFile) {
        return Uri.fromFile(objectFile).toString();
    }
}
