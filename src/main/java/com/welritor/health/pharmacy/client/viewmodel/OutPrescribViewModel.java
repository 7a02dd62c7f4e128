/*
 * Loads one page of out-of-hospital prescriptions, either from history or for today, and publishes
 * the result through prescribLiveData. loadPrescribs picks the endpoint and the parameter set from
 * the PrescribType. It then attaches the session token and sends the request. The reply nests the
 * list one level deeper than in most calls here. It is unwrapped, parsed and wrapped in a DataBean
 * with code 200, 0 or -1.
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
import com.welritor.health.pharmacy.client.ui.activity.OutPrescribActivity;
import com.welritor.health.pharmacy.client.ui.multitype.model.OutPrescribItem;
import com.welritor.xsupport.chipslayoutmanager.util.log.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutPrescribViewModel extends BaseViewModel {

    private MutableLiveData<DataBean<ArrayList<OutPrescribItem>, String>> prescribLiveData = new MutableLiveData<>();

    public OutPrescribViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataBean<ArrayList<OutPrescribItem>, String>> getPrescribLiveData() {
        return prescribLiveData;
    }

    /**
     * page, orderCode and status go to both endpoints. date is sent only for HISTORY and is
     * ignored for TODAY. Values are put into the map as given, including null.
     */
    public void loadPrescribs(OutPrescribActivity.PrescribType type, int requestCode, int page, String orderCode, String status, String date) {
        Map<String, Object> param = new HashMap<>();
        XProtocol xProtocol = null;
        // The type decides both the parameters and the ApiConfig endpoint. HISTORY uses
        // LOAD_HIS_OUTPRESCRIB and TODAY uses LOAD_TODAY_OUTPRESCRIB.
        switch (type) {
            case HISTORY:
                param.put("page", page);
                param.put("orderCode", orderCode);
                param.put("status", status);
                param.put("date", date);
                xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.LOAD_HIS_OUTPRESCRIB.getHandlerName(), ApiConfig.LOAD_HIS_OUTPRESCRIB.getMethodName(), param);
                break;

            case TODAY:
                param.put("page", page);
                param.put("orderCode", orderCode);
                param.put("status", status);
                xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.LOAD_TODAY_OUTPRESCRIB.getHandlerName(), ApiConfig.LOAD_TODAY_OUTPRESCRIB.getMethodName(), param);
                break;

        }
        DebugLog.debug("===>",ApiConfig.getBaseUrl()+ApiConfig.LOAD_HIS_OUTPRESCRIB.getHandlerName()+ApiConfig.LOAD_HIS_OUTPRESCRIB.getMethodName());
        // The token is attached after the switch, so whichever protocol was chosen carries it.
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception error) {
                DataBean<ArrayList<OutPrescribItem>, String> data = new DataBean<>();
                if (error == null) {
                    DebugLog.info("OutPrescribViewModel",node.toString());
                    DebugLog.info("OutPrescribViewModel",ApiConfig.getBaseUrl()+ApiConfig.LOAD_HIS_OUTPRESCRIB.getHandlerName()+ApiConfig.LOAD_HIS_OUTPRESCRIB.getMethodName());
                    if (node.get("result").asText().equals("0000")) {
                        // The list sits under data.data, as in
                        // {"result":"0000","data":{"data":[...]}}. Only the inner array is parsed,
                        // and any other fields of the outer data object are dropped.
                        ArrayList<OutPrescribItem> items = gson.fromJson(node.get("data").get("data").toString(), new TypeToken<List<OutPrescribItem>>() {
                        }.getType());
                        data.setCode(200);
                        data.setData(items);
                    } else {
                        data.setCode(0);
                        // The message joins the result code and the server text, for example
                        // "1001|busy", and status keeps the bare code.
                        data.setMessage(node.get("result").asText() + "|" + node.get("msg").asText());
                        data.setStatus(node.get("result").asText());
                    }
                } else {
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                // Each request ends in exactly one update, whichever branch ran.
                prescribLiveData.setValue(data);
            }
        });
    }

}
