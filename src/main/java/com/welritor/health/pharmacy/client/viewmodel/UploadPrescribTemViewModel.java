/*
 * Backs a prescription upload screen with four independent operations, each publishing to its own
 * LiveData: a settings lookup keyed PRESCRIPTE_UPLOAD, an image upload to COS storage, the
 * prescription submit, and an upload configuration lookup. uploadImage publishes the uploaded
 * file's access URL, and uploadPrescrib sends an ordImg string together with a JSON node and the
 * goods list. The network requests go through XConnectionManager with the session token and set
 * their LiveData inside the XDelegate callback. The image upload instead hands each value to
 * UiHandler before setting it.
 */
package com.welritor.health.pharmacy.client.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.reflect.TypeToken;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.module.DataBean;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.util.UiHandler;
import com.welritor.xsupport.chipslayoutmanager.util.log.DebugLog;
import com.welritor.xsupport.cos.CosClientManager;
import com.welritor.xsupport.cosupload.CosUploader;
import com.tencent.cos.utils.FileUtils;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UploadPrescribTemViewModel extends BaseViewModel {

    /**
     * Status is an Integer here: 1 whenever a reply arrived and 0 on a network exception. The raw
     * reply node is passed through unparsed.
     */
    private MutableLiveData<DataBean<JsonNode, Integer>> interCheckResult;
    /**
     * Shared by all three upload outcomes, which are told apart by code: 1 with the access URL as
     * data, 2 on failure, and 0 on cancel.
     */
    private MutableLiveData<DataBean<String, String>> uploadImageResult;
    /**
     * On a "0000" reply the data is the reply's data object parsed into a HashMap. On other
     * outcomes the data stays unset.
     */
    private MutableLiveData<DataBean<HashMap, String>> uploadPrescribResult;
    /**
     * On a "0000" reply the data is the reply's data field read as text.
     */
    private MutableLiveData<DataBean<String, String>> loadConfigResult;

    public UploadPrescribTemViewModel(Application application) {
        super(application);
        interCheckResult = new MutableLiveData<>();
        uploadImageResult = new MutableLiveData<>();
        uploadPrescribResult = new MutableLiveData<>();
        loadConfigResult = new MutableLiveData<>();
    }

    public MutableLiveData<DataBean<JsonNode, Integer>> getInterCheckResult() {
        return interCheckResult;
    }

    public MutableLiveData<DataBean<String, String>> getUploadImageResult() {
        return uploadImageResult;
    }

    public MutableLiveData<DataBean<HashMap, String>> getUploadPrescribResult() {
        return uploadPrescribResult;
    }

    public MutableLiveData<DataBean<String, String>> getLoadConfigResult() {
        return loadConfigResult;
    }

    /**
     * Any reply is published with status 1, even one whose result is not "0000", so observers must
     * check the result field inside the node themselves.
     */
    public void loadInterCheck(int requestId) {

        Map<String, Object> map = new HashMap<>();
        map.put("key", "PRESCRIPTE_UPLOAD");
        XProtocol protocol = new XProtocol(ApiConfig.getBaseUrl(),
                ApiConfig.GET_MEDICATIONINTER.getService(),
                ApiConfig.GET_MEDICATIONINTER.getAction(),
                map);
        protocol.withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception errorException) {
                DataBean<JsonNode, Integer> dataBean = new DataBean<>();
                if (errorException == null) {
                    dataBean.setStatus(1);
                    dataBean.setData(jsonNode);
                } else {
                    dataBean.setStatus(0);
                    dataBean.setMessage("网络异常：" + errorException.getMessage());
                    dataBean.setErrorex(errorException);
                }

                interCheckResult.setValue(dataBean);
            }
        });
    }

    /**
     * Builds a random storage path that keeps the local file's extension, then starts the upload.
     * The outcome arrives later on uploadImageResult.
     */
    public void uploadImage(int requestId, String imagePath, CosClientManager cosClientManager) {

        String filename = FileUtils.getFileName(imagePath);
        // lastIndexOf gives -1 when there is no dot, and then the extension is empty. For
        // example, "scan.jpg" gives "jpg" but "scan" gives "". The extension is also empty
        // when the name ends with a dot.
        int lastPointIndex = filename.lastIndexOf(".");
        String leftName = lastPointIndex >= 0 ? filename.substring(lastPointIndex + 1) : "";

        // A UUID with its dashes removed is 32 hex characters, so each upload gets a fresh name.
        // Two uploads of "scan.jpg" land at different paths of the form "/pharmacy_client/<32 hex
        // chars>.jpg".
        String unique = UUID.randomUUID().toString().replaceAll("-", "");

        String cosPath = null;
        // Without an extension the path has no trailing dot, for example "/pharmacy_client/<32 hex
        // chars>".
        if (!TextUtils.isEmpty(leftName)) {
            cosPath = "/pharmacy_client/" + unique + "." + leftName;
        } else {
            cosPath = "/pharmacy_client/" + unique;
        }
        //upload to cos
        CosUploader.getInstance().upload(cosPath, imagePath, null, new CosUploader.UploadListener() {
            @Override
            public void onProgress(long target, long complete) {
                // The percentage is truncated by the long cast. For example, 50 of 200 bytes gives
                // 100.0 * 50 / 200 = 25.0, which is logged as "25%".
                DebugLog.info("upload", (long) (100.0 * complete / target) + "%");
            }

            @Override
            public void onSuccess(final CosXmlRequest request, final CosXmlResult result) {
                final DataBean<String, String> dataBean = new DataBean<>();
                dataBean.setCode(1);
                dataBean.setData(result.accessUrl);
                // LiveData.setValue must run on the main thread, so the value is set inside a
                // Runnable posted to UiHandler rather than directly in this listener.
                UiHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        uploadImageResult.setValue(dataBean);
                    }
                });
            }

            @Override
            public void onFail(final CosXmlRequest request, final CosXmlClientException clientException, final CosXmlServiceException serviceException) {
                final DataBean<String, String> dataBean = new DataBean<>();
                dataBean.setCode(2);
                // Either exception may be null. The ternaries then pass null, which String.format
                // prints as "null", so a service-only failure reads "code:null msg:null" before
                // the service message.
                dataBean.setMessage(String.format(Locale.CHINA,
                        "网络异常：CosXmlClientException: code:%d msg:%s \n CosXmlServiceException:%s",
                        clientException != null ? clientException.errorCode : null,
                        clientException != null ? clientException.errorMessage : null,
                        serviceException != null ? serviceException.getMessage() : null));
                dataBean.setErrorex(clientException, serviceException);
                UiHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        uploadImageResult.setValue(dataBean);
                    }
                });
            }

            @Override
            public void onStateChanged(TransferState state) {
                // Only cancellation is published here; other states publish nothing, and success
                // and failure are reported by onSuccess and onFail.
                if (state == TransferState.CANCELED) {
                    final DataBean<String, String> dataBean = new DataBean<>();
                    dataBean.setCode(0);
                    dataBean.setMessage("图片上传取消");
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            uploadImageResult.setValue(dataBean);
                        }
                    });

                }
            }
        });
    }

    /**
     * Gson writes the goods out and reads them back as a list of HashMaps, so each item is sent as
     * plain key/value pairs. Numbers become Double in that round trip, so a quantity of 2 is sent
     * as 2.0.
     */
    public void uploadPrescrib(int requestId, String ordImg, JsonNode dataNode, List<Object> goods) {

        //发起那个请求

        List<HashMap> goodsData = gson.fromJson(gson.toJson(goods),new TypeToken<List<HashMap>>(){}.getType());


        Map<String, Object> map = new HashMap<>();
        map.put("DATA", dataNode);
        map.put("ordImg", ordImg);
        map.put("goodsData", goodsData);
        DebugLog.info("uploadPrescrib", gson.toJson(map));
        DebugLog.info("uploadPrescrib", dataNode.toString());
        DebugLog.info("uploadPrescrib", ordImg);

        XProtocol protocol = new XProtocol(ApiConfig.getBaseUrl(),
                ApiConfig.UPLOAD_PRESCRIB_IMAGE.getService(),
                ApiConfig.UPLOAD_PRESCRIB_IMAGE.getAction(),
                map);
        protocol.withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception errorException) {

                DataBean<HashMap, String> dataBean = new DataBean<>();
                if (errorException == null) {
                    DebugLog.info("uploadPrescribSt", jsonNode.toString());
                    // On "0000" the reply's data object is parsed into a HashMap and published
                    // with code 200. Other results carry code 0, with the server's msg and result
                    // as message and status.
                    if (jsonNode.get("result").asText().equals("0000")) {
                        dataBean.setCode(200);
                        dataBean.setMessage(jsonNode.get("msg").asText());
                        dataBean.setStatus(jsonNode.get("result").asText());
                        dataBean.setData(gson.fromJson(jsonNode.get("data").toString(), HashMap.class));

                    } else {
                        dataBean.setCode(0);
                        dataBean.setMessage(jsonNode.get("msg").asText());
                        dataBean.setStatus(jsonNode.get("result").asText());
                    }
                } else {
                    DebugLog.info("uploadPrescrib", "错误");
                    dataBean.setCode(-1);
                    dataBean.setMessage("网络异常：" + errorException.getMessage());
                    dataBean.setErrorex(errorException);
                }

                uploadPrescribResult.setValue(dataBean);
            }
        });
    }


    public void loadUploadConfig(int requestId){
        HashMap<String,Object> map = new HashMap<>();

        // The request carries no parameters, only the session token.
        XProtocol protocol = new XProtocol(ApiConfig.getBaseUrl(),
                ApiConfig.LOADCONFIGUPLOADPRE.getService(),
                ApiConfig.LOADCONFIGUPLOADPRE.getAction(),
                map);
        protocol.withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception errorException) {

                DataBean<String, String> dataBean = new DataBean<>();
                if (errorException == null) {
                    DebugLog.info("uploadPrescribSt", jsonNode.toString());

                    if (jsonNode.get("result").asText().equals("0000")) {
                        dataBean.setCode(1);
                        dataBean.setMessage(jsonNode.get("msg").asText());
                        dataBean.setStatus(jsonNode.get("result").asText());
                        // data is read with asText, so the config arrives as a string rather than
                        // as parsed JSON.
                        dataBean.setData(jsonNode.get("data").asText());
                    } else {
                        dataBean.setCode(0);
                        // Unlike the "0000" branch, status is not set here; the result code is
                        // folded into the message instead, for example "1001|busy".
                        dataBean.setMessage(jsonNode.get("result").asText()+"|"+jsonNode.get("msg").asText());
                    }
                } else {
                    DebugLog.info("uploadPrescrib", "错误");
                    dataBean.setCode(-1);
                    // This message has no network prefix, unlike the other network failures in
                    // this class.
                    dataBean.setMessage(errorException.getMessage());
                    dataBean.setErrorex(errorException);
                }

                loadConfigResult.setValue(dataBean);
            }
        });
    }

}
