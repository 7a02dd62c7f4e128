/*
 * Fetches the disease list for the inquiry screen and publishes it through diseaseListLiveData.
 * loadDiseaseList sends the "Inquiry"/"getDiseaseList" call with no parameters and the session
 * token. The callback converts the reply into a DataBean: code 200 with the list, 0 with the
 * server's result and message, or -1 with the transport exception. It then sets that bean on the
 * LiveData.
 */
package com.welritor.health.pharmacy.client.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.reflect.TypeToken;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.module.DataBean;
import com.welritor.health.pharmacy.client.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AmInquisitionViewModel extends BaseViewModel{

    /**
     * Each disease entry is a raw HashMap rather than a model class, so observers read its fields
     * by key.
     */
    private MutableLiveData<DataBean<ArrayList<HashMap>, String>> diseaseListLiveData = new MutableLiveData<>();

    public AmInquisitionViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataBean<ArrayList<HashMap>, String>> getDiseaseListLiveData() {
        return diseaseListLiveData;
    }

    /**
     * The handler and method names are written inline here rather than taken from ApiConfig.
     */
    public void loadDiseaseList(int requestCode){
        HashMap<String,Object> param = new HashMap<>();
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), "Inquiry", "getDiseaseList", param);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception error) {
                DataBean<ArrayList<HashMap>, String> data = new DataBean<>();
                if (error == null) {
                    if (node.get("result").asText().equals("0000")){
                        // Each element of the "data" array becomes its own map, and Gson returns
                        // an ArrayList for the List target.
                        ArrayList<HashMap> list = gson.fromJson(node.get("data").toString(), new TypeToken<List<HashMap>>() {}.getType());
                        data.setCode(200);
                        data.setData(list);
                    }else {
                        data.setCode(0);
                        // The message has the form "result|msg", for example "1001|busy", and
                        // status keeps the bare result code.
                        data.setMessage(node.get("result").asText() + "|" + node.get("msg").asText());
                        data.setStatus(node.get("result").asText());
                    }
                }else {
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                // Reached on all three branches, so one request yields one LiveData update.
                diseaseListLiveData.setValue(data);
            }
        });
    }

}
