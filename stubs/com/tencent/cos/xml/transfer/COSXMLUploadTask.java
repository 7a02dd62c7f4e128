/*
 * Stand-in for the Tencent COS XML SDK (not served): one upload, run on TransferManager's thread. It
 * gets credentials, copies the source file into the bucket folder reporting progress, then reports
 * the object's URL (or the failure). The outcome also reaches a result listener set after the end.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask implements Runnable {
    private static final int CODE_NO_CREDENTIALS = 10001;
    private static final int CODE_IO_FAILED = 10002;

    private final CosXmlService service;
    private final String srcPath;
    private final CosXmlRequest request;
    private TransferStateListener stateListener;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private CosXmlResult result;
    private CosXmlClientException clientException;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.srcPath = srcPath;
        this.request = new CosXmlRequest(bucket, cosPath);
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean finished;
        synchronized (this) {
            resultListener = listener;
            finished = result != null || clientException != null;
        }
        if (finished && listener != null) {
            deliver(listener);
        }
    }

    @Override
    public void run() {
        changeState(TransferState.IN_PROGRESS);
        try {
            service.checkCredentials();
        } catch (QCloudClientException e) {
            finish(null, new CosXmlClientException(CODE_NO_CREDENTIALS, "no credentials: " + e.getMessage(), e));
            return;
        }
        File source = new File(srcPath);
        File target = service.objectFile(request.bucket, request.cosPath);
        try {
            copy(source, target);
        } catch (IOException e) {
            target.delete();
            finish(null, new CosXmlClientException(CODE_IO_FAILED, e.toString(), e));
            return;
        }
        // The code is always 200, and the URL is a file URI for the local copy. The real SDK
        // reports the service's response code and the object's HTTPS address instead.
        finish(new CosXmlResult(200, service.objectUrl(target)), null);
    }

    private void copy(File source, File target) throws IOException {
        target.getParentFile().mkdirs();
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                CosXmlProgressListener listener;
                synchronized (this) {
                    listener = progressListener;
                }
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
        }
    }

    private void changeState(TransferState state) {
        TransferStateListener listener;
        synchronized (this) {
            listener = stateListener;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void finish(CosXmlResult result, CosXmlClientException exception) {
        changeState(result != null ? TransferState.COMPLETED : TransferState.FAILED);
        CosXmlResultListener listener;
        synchronized (this) {
            this.result = result;
            this.clientException = exception;
            listener = resultListener;
        }
        if (listener != null) {
            deliver(listener);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            // The service exception is always null here, because nothing is sent to a server. The
            // real SDK passes one when the storage service refuses the request.
            listener.onFail(request, clientException, null);
        }
    }
}
