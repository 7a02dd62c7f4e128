/*
 * Uploads local files to one bucket through the COS transfer manager and passes task events on to
 * a caller's listener. Region, bucket and token request builder are kept in fields and also saved
 * in the COS_PARAMS preferences. The singleton loads them when it is built, and again before an
 * upload if any is missing. The setters should run before the first upload, because the service
 * for a region is cached with the token request it was first created with.
 */
package com.welritor.xsupport.cosupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.welritor.android.ApplicationLoader;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CosUploader {

    /**
     * Static monitor for getInstance, so the instance is created at most once per process.
     */
    private static final byte[] lock = new byte[0];
    private static CosUploader instance;

    private String region;

    private String bucket;

    private TokenRequestBuilder protocol;

    private CosUploader() {
        // The constructor reads preferences, so ApplicationLoader.applicationContext must be set
        // before the first getInstance call.
        loadConfig();
    }

    public static CosUploader getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CosUploader();
            }
            return instance;
        }
    }


    public void setRegion(String region) {

        this.region = region;

        Context context = ApplicationLoader.applicationContext;
        // apply writes the preference in the background. The field is set first, so this process
        // sees the new region at once.
        SharedPreferences.Editor editor = context.getSharedPreferences("COS_PARAMS", Context.MODE_PRIVATE).edit();
        editor.putString("KEY_REGION", region);
        editor.apply();

    }

    public void setBucket(String bucket) {

        this.bucket = bucket;

        Context context = ApplicationLoader.applicationContext;
        // Saved the same way as the region, under KEY_BUCKET. loadConfig reads it back as an empty
        // string if it was never set.
        SharedPreferences.Editor editor = context.getSharedPreferences("COS_PARAMS", Context.MODE_PRIVATE).edit();
        editor.putString("KEY_BUCKET", bucket);
        editor.apply();

    }

    public void setProtocol(TokenRequestBuilder protocol) {
        this.protocol = protocol;

        // A null protocol clears the field but leaves any saved KEY_PROTOCOL in place. The next
        // loadConfig, including the one createTransferManager triggers, restores the saved
        // builder.
        if (this.protocol != null) {
            // 保存序列化的 TokenRequestBuilder

            Context context = ApplicationLoader.applicationContext;
            SharedPreferences.Editor editor = context.getSharedPreferences("COS_PARAMS", Context.MODE_PRIVATE).edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // Java serialization followed by Base64 turns the builder into a string that
                // preferences can hold. TokenRequestBuilder is Serializable, and its fields are a
                // HashMap and strings.
                ObjectOutputStream out = new ObjectOutputStream(baos);
                out.writeObject(this.protocol);
                byte[] ret = baos.toByteArray();
                String value = new String(Base64.encode(ret, Base64.DEFAULT));
                editor.putString("KEY_PROTOCOL", value);
                editor.apply();
            } catch (IOException e) {
                // If this fails, nothing is saved, but the in-memory protocol is still used.
                e.printStackTrace();
            }
        }
    }


    private void loadConfig() {

        Context context = ApplicationLoader.applicationContext;
        SharedPreferences preferences = context.getSharedPreferences("COS_PARAMS", Context.MODE_PRIVATE);

        // Missing keys give empty strings, which createTransferManager treats as not configured.
        this.region = preferences.getString("KEY_REGION", "");
        this.bucket = preferences.getString("KEY_BUCKET", "");
        String protoBase64 = preferences.getString("KEY_PROTOCOL", "");

        // Reverses setProtocol: Base64 to bytes, then Java deserialization. If that fails,
        // protocol stays as it was, which is null on the first construction.
        if (!TextUtils.isEmpty(protoBase64)) {
            // 反序列化
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(protoBase64.getBytes(), Base64.DEFAULT));
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                protocol = (TokenRequestBuilder) ois.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // nothing
            }
        }


    }


    public void upload(String cosPath, String srcPath, String uploadId, UploadListener listener) {
        // Each call creates a new transfer manager, while the service under it is shared per
        // region. uploadId is passed through unchanged. Listeners are attached after upload
        // returns the task.
        COSXMLUploadTask task = createTransferManager().upload(bucket, cosPath, srcPath, uploadId);
        attachListeners(task, listener);
    }

    /**
     * listener may be null; events are then only logged.
     */
    public void attachListeners(COSXMLUploadTask task, final UploadListener listener) {

        //设置上传过程中状态监听器
        task.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                Log.i("COSXML_UPLOAD ", state.toString());

                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        });

        //设置上传过程中进度回调
        task.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(final long complete, final long target) {
                Log.i("COSXML_UPLOAD ", "complete: " + complete + " target: " + target);
                if (listener != null) {
                    listener.onProgress(complete, target);
                }
            }
        });

        //设置返回结果回调
        task.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.i("COSXML_UPLOAD ", result.printResult());
                if (listener != null) {
                    listener.onSuccess(request, result);

                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // Either exception argument may be null, so each is checked before it is read for
                // the log line.
                Log.i("COSXML_UPLOAD ", String.format("CosXmlClientException: code:%d msg:%s \n CosXmlServiceException:%s",
                        exception != null ? exception.errorCode : null,
                        exception != null ? exception.errorMessage : null,
                        serviceException != null ? serviceException.getMessage() : null));
                if (listener != null) {
                    listener.onFail(request, exception, serviceException);

                }
            }
        });
    }

    private TransferManager createTransferManager() {
        // Any missing setting triggers a reload from preferences. If the values are still missing
        // afterwards, they are passed on as they are.
        if (TextUtils.isEmpty(region) || TextUtils.isEmpty(bucket) || null == protocol) {
            loadConfig();
        }

        // forceNew is false, so an existing service for this region is reused along with its
        // original credential provider.
        CosXmlService service = CosServiceFactory.getService(ApplicationLoader.applicationContext, region, protocol, false);
        return CosServiceFactory.createTransferManager(service);
    }

    /**
     * One callback for each COS task listener method; attachListeners forwards every event
     * unchanged.
     */
    public interface UploadListener {
        void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException);

        void onSuccess(CosXmlRequest request, CosXmlResult result);

        void onProgress(long complete, long target);

        void onStateChanged(TransferState state);
    }

}
