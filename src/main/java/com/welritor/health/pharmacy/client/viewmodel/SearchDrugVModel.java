/*
 * Sends a drug search request with a keyword, a barcode flag and a page number, and publishes the
 * parsed reply through one LiveData. The request goes out through XConnectionManager with the
 * session token. Its callback turns the JSON reply into a DataBean whose data is a map holding the
 * drug list plus dosage option lists and defaults. Each call replaces the previous value, so
 * observers see only the latest search. A parsed reply, a non-"0000" result and a network failure
 * all arrive on the same LiveData, told apart by code and status.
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
import com.welritor.xsupport.chipslayoutmanager.util.log.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDrugVModel extends BaseViewModel {
    /**
     * Carries the outcome of the latest searchDrug call: code 200 for a parsed reply, 0 when the
     * server result is not "0000", and -1 on a network exception.
     */
    private MutableLiveData<DataBean<HashMap<String, Object>, String>> searchResult;

    public SearchDrugVModel(Application application) {
        super(application);
        searchResult = new MutableLiveData<>();
    }

    public MutableLiveData<DataBean<HashMap<String, Object>, String>> getSearchResult() {
        return searchResult;
    }

    /**
     * The flag is sent under the "barcode" key and i as "page". For example, searchDrug(id,
     * "aspirin", "x", 1) sends {keyword: "aspirin", barcode: "x", page: 1}.
     */
    public void searchDrug(int requestId, String keyWord, String flag, int i) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyWord);
        map.put("barcode", flag);
        map.put("page", i);

        //调用搜索接口
        XProtocol XProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.SEARCH_DRUG_LIST.getService(), ApiConfig.SEARCH_DRUG_LIST.getAction(), map);

        XProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestId, XProtocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception errorException) {
                DataBean<HashMap<String, Object>, String> bean = new DataBean<>();
                if (errorException == null) {
                    DebugLog.info("SearchDrugVModel", jsonNode.toString());
                    // The drug list sits one level deeper than the option lists. data.data holds
                    // the items, while DAYS, TIMES, COUNTS, UNITIDS, USAGE and DEFALUT are its
                    // siblings under data.
                    if (jsonNode.get("result").asText().equals("0000")) {
                        JsonNode node = jsonNode.get("data");
                        String json = node.get("data").toString();
                        List<DrugSearchItem> list = gson.fromJson(json, new TypeToken<List<DrugSearchItem>>() {
                        }.getType());
                        // The option lists are parsed only when at least one drug came back. An
                        // empty page yields a map with just the "datas" key, so observers must not
                        // assume that "days" or "default" exist.
                        if (list.size() > 0) {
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
                            // The reply key is read as "DEFALUT" and stored under "default". Gson
                            // parses it into a plain HashMap, so any numbers in it come back as
                            // Double.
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
                            //没哟数据
                            HashMap<String, Object> hsh = new HashMap<>();
                            hsh.put("datas", list);
                            bean.setData(hsh);
                            bean.setStatus("0000");
                            bean.setCode(200);
                        }

                    } else {
                        //返回有问题
                        bean.setStatus(jsonNode.get("result").asText());
                        // The server's own result code is kept as status and its msg as message,
                        // so observers can show why the search was refused.
                        bean.setMessage(jsonNode.get("msg").asText());
                        bean.setCode(0);
                    }
                } else {
                    //网络异常处理
                    bean.setMessage("网络异常：" + errorException.getMessage());
                    // Status "-0000" with code -1 marks a transport failure; the exception stays
                    // on the bean for callers that need its details.
                    bean.setStatus("-0000");
                    bean.setCode(-1);
                    bean.setErrorex(errorException);
                }
                // Each branch above fills the same bean, so exactly one value is published per
                // reply.
                searchResult.setValue(bean);
            }
        });
    }


}
