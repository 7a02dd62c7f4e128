/*
 * Runs a drug search against the same SEARCH_DRUG_LIST endpoint as SearchDrugVModel, sending
 * keyword, barcode flag and page, and publishes one DataBean per reply. On a "0000" result the
 * callback parses data.data into DrugSearchItem objects. It also parses the sibling DAYS, TIMES,
 * COUNTS, UNITIDS, USAGE and DEFALUT fields into lists and a map, all gathered in one HashMap.
 * Other results and network exceptions publish a bean with code 0 or -1 that carries the server or
 * exception message.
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
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugSearchItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPrescribUseViewModel extends BaseViewModel {
    /**
     * Holds the latest search outcome: code 200 with the option map, 0 with the server's result as
     * status, or -1 with status "-0000".
     */
    private MutableLiveData<DataBean<HashMap<String, Object>, String>> searchResult;

    public UploadPrescribUseViewModel(Application application) {
        super(application);
        searchResult = new MutableLiveData<>();
    }

    public MutableLiveData<DataBean<HashMap<String, Object>, String>> getSearchResult() {
        return searchResult;
    }

    /**
     * The flag is sent under "barcode" and i as "page", so searchDrug(id, "aspirin", "x", 2) sends
     * {keyword: "aspirin", barcode: "x", page: 2}.
     */
    public void searchDrug(int requestId, String keyword, String flag, int i) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("barcode", flag);
        map.put("page", i);

        XProtocol protocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.SEARCH_DRUG_LIST.getService(), ApiConfig.SEARCH_DRUG_LIST.getAction(), map);

        protocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception errorException) {
                DataBean<HashMap<String, Object>, String> bean = new DataBean<>();
                if (errorException == null) {
                    // This branch reads every option key even when the drug list is empty, so a
                    // "0000" reply must contain all of them. The published map then always has all
                    // seven keys.
                    if (jsonNode.get("result").asText().equals("0000")) {
                        JsonNode node = jsonNode.get("data");
                        String json = node.get("data").toString();
                        List<DrugSearchItem> list = gson.fromJson(json, new TypeToken<List<DrugSearchItem>>() {
                        }.getType());
                        List<String> days = gson.fromJson(node.get("DAYS").toString(), new TypeToken<List<String>>() {
                        }.getType());
                        List<String> times = gson.fromJson(node.get("TIMES").toString(), new TypeToken<List<String>>() {
                        }.getType());
                        List<String> counts = gson.fromJson(node.get("COUNTS").toString(), new TypeToken<List<String>>() {
                        }.getType());
                        List<String> unitids = gson.fromJson(node.get("UNITIDS").toString(), new TypeToken<List<String>>() {
                        }.getType());
                        List<String> usage = gson.fromJson(node.get("USAGE").toString(), new TypeToken<List<String>>() {
                        }.getType());
                        // 默认值
                        HashMap hshDefault = gson.fromJson(node.get("DEFALUT").toString(), HashMap.class);
                        HashMap<String, Object> hsh = new HashMap<>();
                        hsh.put("datas", list);
                        hsh.put("days", days);
                        hsh.put("times", times);
                        hsh.put("counts", counts);
                        hsh.put("unitids", unitids);
                        hsh.put("usage", usage);
                        hsh.put("default", hshDefault);
                        bean.setData(hsh);
                        bean.setStatus("0000");
                        bean.setCode(200);
                    } else {
                        //返回有问题
                        bean.setStatus(jsonNode.get("result").asText());
                        // The server's own result and msg are kept so observers can show why the
                        // search was refused.
                        bean.setMessage(jsonNode.get("msg").asText());
                        bean.setCode(0);
                    }
                } else {
                    //网络异常处理
                    bean.setMessage("网络异常：" + errorException.getMessage());
                    // Status "-0000" with code -1 marks a transport failure, and the exception is
                    // kept on the bean.
                    bean.setStatus("-0000");
                    bean.setCode(-1);
                    bean.setErrorex(errorException);
                }
                searchResult.setValue(bean);
            }
        });
    }

}
