/*
 * Loads prescription filter options for either the real-time list or the history list and
 * publishes them as a list of ChuFangData.DataBean. Both query types call the same
 * LOAD_PRESCRIB_FILTER endpoint with key ORDERLIST_FILTER and differ only in the type parameter.
 * The reply's data array is parsed with Gson. The published bean has code 200, 0 or -1 for a
 * parsed, refused or network-failed request.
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
import com.welritor.health.pharmacy.client.module.ChuFangData;
import com.welritor.health.pharmacy.client.module.DataBean;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.ui.fragment.PrescribFilterFragment;
import com.welritor.xsupport.chipslayoutmanager.util.log.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YxtPrescribFilterViewModel extends BaseViewModel {
    private MutableLiveData<DataBean<ArrayList<ChuFangData.DataBean>, String>> filterResult;

    public YxtPrescribFilterViewModel(Application application) {
        super(application);
        filterResult = new MutableLiveData<>();
    }

    public MutableLiveData<DataBean<ArrayList<ChuFangData.DataBean>, String>> getFilterResult() {
        return filterResult;
    }

    /**
     * REAL_TIME sends type "0" and HISTORY sends type "1"; the rest of the request is identical.
     */
    public void loadFilter(PrescribFilterFragment.QueryType type,int requestId){
        Map<String, Object> map = new HashMap<>();
        XProtocol protocol = null;
        switch (type) {
            case REAL_TIME:
                map.put("key", "ORDERLIST_FILTER");
                map.put("type", "0");
                protocol = new XProtocol(ApiConfig.getBaseUrl(),
                        ApiConfig.LOAD_PRESCRIB_FILTER.getService(),
                        ApiConfig.LOAD_PRESCRIB_FILTER.getAction(), map);
                break;
            case HISTORY:
                map.put("key", "ORDERLIST_FILTER");
                map.put("type", "1");
                protocol = new XProtocol(ApiConfig.getBaseUrl(),
                        ApiConfig.LOAD_PRESCRIB_FILTER.getService(),
                        ApiConfig.LOAD_PRESCRIB_FILTER.getAction(), map);
                break;
            default:
                break;
        }

        protocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception errorException) {
                DataBean<ArrayList<ChuFangData.DataBean>,String> dataBean = new DataBean<>();
                if (errorException == null) {
                    DebugLog.info("YxtPrescribFilterViewModel", jsonNode.toString());
                    if (jsonNode.get("result").asText().equals("0000")) {
                        //解析dataNode
                        DebugLog.info("jsonNode-->", jsonNode.toString());
                        // Here data is the array itself, not nested under another data key. Gson
                        // builds an ArrayList for a List type, which is what lets the result be
                        // assigned to an ArrayList.
                        ArrayList<ChuFangData.DataBean> list = gson.fromJson(jsonNode.get("data").toString(), new TypeToken<List<ChuFangData.DataBean>>() {
                        }.getType());
                        dataBean.setCode(200);
                        dataBean.setData(list);
                    } else {
                        dataBean.setCode(0);
                        // The message joins result and msg with "|", so result "1002" and msg "no
                        // filter" give "1002|no filter". Status also carries the result.
                        dataBean.setMessage(jsonNode.get("result").asText()+"|"+jsonNode.get("msg").asText());
                        dataBean.setStatus(jsonNode.get("result").asText());
                    }
                } else {
                    // Code -1 marks a network exception, and the exception is kept on the bean for
                    // its details.
                    dataBean.setCode(-1);
                    dataBean.setMessage("网络异常：" + errorException.getMessage());
                    dataBean.setErrorex(errorException);
                }

                filterResult.setValue(dataBean);

            }
        });
    }
}
