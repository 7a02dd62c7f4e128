/*
 * Loads one page of online prescriptions and publishes it through prescListLiveData. loadPrescList
 * sends the page number to the LOAD_OLPRESCRILIST endpoint with the session token. The callback
 * unwraps the list from the nested data.data field, parses it, and sets a DataBean with code 200,
 * 0 or -1.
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
import com.welritor.health.pharmacy.client.ui.multitype.model.PrescriListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrescListViewModel extends BaseViewModel {

    /**
     * Holds only the most recent page's result. Each call replaces it rather than adding to
     * earlier pages, so any accumulation is left to the observer.
     */
    private MutableLiveData<DataBean<ArrayList<PrescriListItem>, String>> prescListLiveData = new MutableLiveData<>();

    public PrescListViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataBean<ArrayList<PrescriListItem>, String>> getPrescListLiveData() {
        return prescListLiveData;
    }

    /**
     * page is the only parameter, and it is sent exactly as given.
     */
    public void loadPrescList(int requestCode, int page) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.LOAD_OLPRESCRILIST.getHandlerName(), ApiConfig.LOAD_OLPRESCRILIST.getMethodName(), param);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception error) {
                DataBean<ArrayList<PrescriListItem>, String> data = new DataBean<>();
                if (error == null) {
                    if (node.get("result").asText().equals("0000")) {
                        // The reply nests the array as {"data":{"data":[...]}}. Only the inner
                        // array is parsed, and any other fields of the outer data object are
                        // discarded.
                        ArrayList<PrescriListItem> items = gson.fromJson(node.get("data").get("data").toString(), new TypeToken<List<PrescriListItem>>() {
                        }.getType());
                        data.setCode(200);
                        data.setData(items);
                    } else {
                        data.setCode(0);
                        data.setMessage(node.get("result").asText() + "|" + node.get("msg").asText());
                        // status keeps the bare result code, and the message joins it with the
                        // server text, for example "1001|busy".
                        data.setStatus(node.get("result").asText());
                    }
                } else {
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                // Reached on every branch, so observers receive one update per page request.
                prescListLiveData.setValue(data);
            }
        });
    }

}
