/*
 * Loads one page of a searchable list from a caller-chosen service and action and publishes the
 * items as YSData.DataBeanX.DataBean objects. Page and search are sent as strings, and the reply
 * must nest the items at data.data. A parsed reply, a refusal or a network failure is each
 * published once on ysResult, with code 200, 0 or -1.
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
import com.welritor.health.pharmacy.client.module.YSData;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.xsupport.chipslayoutmanager.util.log.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YxtPrescribYSViewModel extends BaseViewModel {
    private MutableLiveData<DataBean<ArrayList<YSData.DataBeanX.DataBean>, String>> ysResult;

    public YxtPrescribYSViewModel(Application application) {
        super(application);
        ysResult = new MutableLiveData<>();
    }

    public MutableLiveData<DataBean<ArrayList<YSData.DataBeanX.DataBean>, String>> getYsResult() {
        return ysResult;
    }

    /**
     * Because service and action come from the caller, this method serves any endpoint whose reply
     * has the same shape; ApiConfig supplies only the base URL.
     */
    public void loadYsList(int requestId,String service, String action,String page,String search) {

        Map<String,Object> params = new HashMap<>();
        params.put("page",page);
        params.put("search",search);

        XProtocol protocol = new XProtocol(ApiConfig.getBaseUrl(),service,action,params);

        protocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception errorException) {
                DataBean<ArrayList<YSData.DataBeanX.DataBean>,String> dataBean = new DataBean<>();
                if (errorException == null) {
                    DebugLog.info("YxtPrescribFilterViewModel", jsonNode.toString());
                    if (jsonNode.get("result").asText().equals("0000")) {
                        //解析dataNode
                        DebugLog.info("jsonNode-->", jsonNode.toString());
                        // The items are two levels down, at data.data, unlike the filter view
                        // model where data is the array itself. Gson gives an ArrayList for the
                        // List type, so the assignment holds.
                        ArrayList<YSData.DataBeanX.DataBean> list = gson.fromJson(jsonNode.get("data").get("data").toString(),
                                new TypeToken<List<YSData.DataBeanX.DataBean>>() {}.getType());
                        dataBean.setCode(200);
                        dataBean.setData(list);
                    } else {
                        dataBean.setCode(0);
                        // A refused request reports "result|msg" as its message and the bare
                        // result as its status.
                        dataBean.setMessage(jsonNode.get("result").asText()+"|"+jsonNode.get("msg").asText());
                        dataBean.setStatus(jsonNode.get("result").asText());
                    }
                } else {
                    dataBean.setCode(-1);
                    // Network failures get code -1, the exception's message with a network prefix,
                    // and the exception itself.
                    dataBean.setMessage("网络异常：" + errorException.getMessage());
                    dataBean.setErrorex(errorException);
                }

                ysResult.setValue(dataBean);

            }
        });
    }

}
