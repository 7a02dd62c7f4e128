/*
 * Backs the pharmacist consultation list with two server calls, each published on its own
 * LiveData. loadList fetches the list and parses it into PharmacistconListItem objects for
 * listLiveData. saveTemplate forwards a caller-built map to SAVE_TEMPLATE_PHCON and publishes the
 * server's returned data as a map through saveTemplateLiveData. Both attach the session token.
 * Both use code 200 for success, 0 for a server rejection and -1 for a transport failure.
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
import com.welritor.health.pharmacy.client.ui.multitype.model.PharmacistconListItem;

import java.util.HashMap;
import java.util.List;

public class PharmacistconListViewModel extends BaseViewModel {
    /**
     * Receives the parsed list on success, or an empty bean with only code, message and status on
     * failure.
     */
    private MutableLiveData<DataBean<List<PharmacistconListItem>, String>> listLiveData = new MutableLiveData<>();
    private MutableLiveData<DataBean<HashMap, String>> saveTemplateLiveData = new MutableLiveData<>();

    public PharmacistconListViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataBean<List<PharmacistconListItem>, String>> getListLiveData() {
        return listLiveData;
    }

    public MutableLiveData<DataBean<HashMap, String>> getSaveTemplateLiveData() {
        return saveTemplateLiveData;
    }

    /**
     * Sends no parameters, so the server decides which entries make up the list.
     */
    public void loadList(int requestCode) {
        HashMap<String, Object> parm = new HashMap<>();
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.LOAD_PHARMACISTLIST.getHandlerName(), ApiConfig.LOAD_PHARMACISTLIST.getMethodName(), parm);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                DataBean<List<PharmacistconListItem>, String> data = new DataBean<>();
                if (error == null) {
                    if (response.get("result").asText().equals("0000")) {
                        // The "data" array maps directly onto PharmacistconListItem.
                        List<PharmacistconListItem> items = gson.fromJson(response.get("data").toString(), new TypeToken<List<PharmacistconListItem>>() {
                        }.getType());
                        data.setCode(200);
                        data.setData(items);
                    } else {
                        data.setCode(0);
                        // For example, result 1001 with msg "busy" gives "1001|busy".
                        data.setMessage(response.get("result").asText() + "|" + response.get("msg").asText());
                        data.setStatus(response.get("result").asText());
                    }
                } else {
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                listLiveData.setValue(data);
            }
        });
    }

    /**
     * The map goes out as the request parameters unchanged. The caller is responsible for
     * supplying the keys the endpoint expects.
     */
    public void saveTemplate(int requestCode, HashMap map) {
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.SAVE_TEMPLATE_PHCON.getHandlerName(), ApiConfig.SAVE_TEMPLATE_PHCON.getMethodName(), map);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                DataBean<HashMap, String> data = new DataBean<>();
                if (error == null) {
                    if (response.get("result").asText().equals("0000")) {
                        data.setCode(200);
                        // The reply's "data" object is parsed with the raw HashMap class, so its
                        // values come back untyped and observers read them by key.
                        data.setData(gson.fromJson(response.get("data").toString(), HashMap.class));
                    } else {
                        data.setCode(0);
                        data.setMessage(response.get("result").asText() + "|" + response.get("msg").asText());
                        data.setStatus(response.get("result").asText());
                    }
                } else {
                    // Transport failure: code -1, the prefixed message and the exception itself
                    // are all kept for observers.
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                // Each call to saveTemplate produces one update here, whichever branch ran.
                saveTemplateLiveData.setValue(data);
            }
        });
    }

}
