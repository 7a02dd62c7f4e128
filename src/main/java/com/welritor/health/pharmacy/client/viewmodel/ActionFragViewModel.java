/*
 * Loads the list of app actions from the server and publishes each outcome through a single
 * LiveData. loadActions builds an XProtocol request with an empty parameter map and attaches the
 * session token. It then hands the request to XConnectionManager. The callback wraps the reply in
 * a DataBean and sets it on actionsLiveData, which the UI reads through getActionsLiveData. The
 * bean's code separates three outcomes: 200 carries the parsed items, 0 carries the server's
 * result code and message, and -1 carries the transport exception.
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
import com.welritor.health.pharmacy.client.ui.multitype.model.ActionItem;
import com.welritor.xsupport.chipslayoutmanager.util.log.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActionFragViewModel extends BaseViewModel {
    /**
     * Holds only the latest outcome, and each loadActions reply replaces it; as with any LiveData,
     * an observer that subscribes later still receives that last value.
     */
    private MutableLiveData<DataBean<ArrayList<ActionItem>, String>> actionsLiveData = new MutableLiveData<>();

    public ActionFragViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataBean<ArrayList<ActionItem>, String>> getActionsLiveData() {
        return actionsLiveData;
    }

    /**
     * requestCode is handed to XConnectionManager unchanged. No filter parameters are sent.
     */
    public void loadActions(int requestCode) {
        HashMap<String, Object> parm = new HashMap<>();
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.GET_APP_ACTION.getHandlerName(), ApiConfig.GET_APP_ACTION.getMethodName(), parm);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                DataBean<ArrayList<ActionItem>, String> data = new DataBean<>();
                if (error == null) {
                    // The raw reply is logged before its result code is checked, so failed calls
                    // also appear in the log.
                    DebugLog.info("ActionFragViewModel", response.toString());
                    // "0000" marks a successful call
                    if (response.get("result").asText().equals("0000")) {
                        // The target type is List, but Gson builds an ArrayList for it. That is
                        // why the result can be stored in an ArrayList.
                        ArrayList<ActionItem> action_items = gson.fromJson(response.get("data").toString(), new TypeToken<List<ActionItem>>() {
                        }.getType());
                        data.setCode(200);
                        data.setData(action_items);
                    } else {
                        data.setCode(0);
                        // Joins the result code and the server text with a bar, so result 1001
                        // with msg "busy" becomes "1001|busy". The bare code is also kept in
                        // status for programmatic checks.
                        data.setMessage(response.get("result").asText() + "|" + response.get("msg").asText());
                        data.setStatus(response.get("result").asText());
                    }
                } else {
                    // Transport failure: no response exists to read. The exception is kept on the
                    // bean for observers that need more than the prefixed message.
                    data.setCode(-1);
                    data.setMessage("网络异常：" + error.getMessage());
                    data.setErrorex(error);
                }
                // Every branch reaches this line, so each request produces exactly one update for
                // observers.
                actionsLiveData.setValue(data);
            }
        });
    }

}
