/*
 * Fetches the medication interrogation info and publishes the whole server reply through
 * infoLiveData. loadInterrogationInfo sends a fixed key to the GET_MEDICATIONINTER endpoint with
 * the session token. The callback does not interpret the reply: it only records whether a response
 * arrived at all.
 */
package com.welritor.health.pharmacy.client.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.module.DataBean;
import com.welritor.health.pharmacy.client.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class PharmacistconInfoViewModel extends BaseViewModel {
    /**
     * Unlike the other view models, this uses an Integer status as the outcome flag: 1 means a
     * reply arrived and 0 means a transport error. The code field is never set.
     */
    private MutableLiveData<DataBean<JsonNode, Integer>> infoLiveData = new MutableLiveData<>();
    private MutableLiveData<DataBean<HashMap, String>> mapLiveData = new MutableLiveData<>();

    public PharmacistconInfoViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataBean<JsonNode, Integer>> getInfoLiveData() {
        return infoLiveData;
    }

    public MutableLiveData<DataBean<HashMap, String>> getMapLiveData() {
        return mapLiveData;
    }

    public void loadInterrogationInfo(int requestCode) {
        Map<String, Object> params = new HashMap<>();
        // The single fixed key selects which entry the server returns, and callers cannot change
        // it.
        params.put("key", "MEDICATION_INTERROGATION_INFO");
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.GET_MEDICATIONINTER.getHandlerName(), ApiConfig.GET_MEDICATIONINTER.getMethodName(), params);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                DataBean<JsonNode, Integer> data = new DataBean<>();
                if (error == null) {
                    // The result field is not checked here. A server-side failure still arrives
                    // with status 1, so observers must read "result" from the node themselves.
                    data.setStatus(1);
                    data.setData(response);
                } else {
                    data.setStatus(0);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                // Set on both branches, so each request gives one update.
                infoLiveData.setValue(data);
            }
        });

    }


}
