/*
 * Serves the online doctor list screen with two independent server calls, each published on its
 * own LiveData. syncDoctorList fetches and parses the doctor list into doctorListLiveData.
 * saveOrder forwards a caller-built parameter map and reports only whether the server accepted it,
 * through saveOrderLiveData. Both attach the session token before sending and use the same code
 * convention: 200 for success, 0 for a server rejection and -1 for a transport failure.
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
import com.welritor.health.pharmacy.client.ui.multitype.model.OlDoctorListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OlDoctorListViewModel extends BaseViewModel {

    private MutableLiveData<DataBean<List<OlDoctorListItem>, String>> doctorListLiveData = new MutableLiveData<>();
    /**
     * Uses the doctor-list bean type, but saveOrder never puts items into it. Observers should
     * read only code, message and status.
     */
    private MutableLiveData<DataBean<List<OlDoctorListItem>, String>> saveOrderLiveData = new MutableLiveData<>();


    public OlDoctorListViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataBean<List<OlDoctorListItem>, String>> getDoctorListLiveData() {
        return doctorListLiveData;
    }

    public MutableLiveData<DataBean<List<OlDoctorListItem>, String>> getSaveOrderLiveData() {
        return saveOrderLiveData;
    }

    /**
     * The keyword is always sent as an empty string. Callers cannot pass a search term through
     * this method.
     */
    public void syncDoctorList(int requestCode) {
        Map<String,Object> param = new HashMap<>();
        param.put("keyword","");
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), "Inquiry", "syncDoctorList", param);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception error) {
                DataBean<List<OlDoctorListItem>, String> data=new DataBean<>();
                if (error==null){
                    if (node.get("result").asText().equals("0000")){
                        // The "data" array is parsed directly into OlDoctorListItem objects.
                        List<OlDoctorListItem> items=gson.fromJson(node.get("data").toString(), new TypeToken<List<OlDoctorListItem>>() {
                        }.getType());
                        data.setCode(200);
                        data.setData(items);
                    }else {
                        data.setCode(0);
                        // For example, result 1001 with msg "busy" gives the message "1001|busy",
                        // and status keeps "1001".
                        data.setMessage(node.get("result").asText() + "|" + node.get("msg").asText());
                        data.setStatus(node.get("result").asText());
                    }
                }else {
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                // Only doctorListLiveData is updated here, and saveOrderLiveData is left
                // untouched.
                doctorListLiveData.setValue(data);
            }
        });
    }

    /**
     * The map is sent as the request parameters exactly as the caller built it. Its keys must
     * therefore match what "saveOrderByAfter" expects.
     */
    public void saveOrder(int requestCode,Map map){
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), "Inquiry", "saveOrderByAfter", map);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode node, Exception error) {
                DataBean<List<OlDoctorListItem>, String> data=new DataBean<>();
                if (error==null){
                    if (node.get("result").asText().equals("0000")){
                        // Success carries no payload. Code 200 alone tells observers the order was
                        // accepted.
                        data.setCode(200);
                    }else {
                        data.setCode(0);
                        data.setMessage(node.get("result").asText() + "|" + node.get("msg").asText());
                        data.setStatus(node.get("result").asText());
                    }
                }else {
                    // Unlike syncDoctorList, no exception is attached to the bean here, so
                    // observers get only the prefixed message.
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                }
                // Runs for every branch, giving one saveOrderLiveData update per call.
                saveOrderLiveData.setValue(data);
            }
        });
    }

}
