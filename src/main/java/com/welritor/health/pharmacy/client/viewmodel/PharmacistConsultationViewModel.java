/*
 * Sends the hang-up request for a video consultation and reports the outcome to the user with
 * toasts instead of LiveData. hangUp builds the same three parameters for both consultation kinds
 * and uses the ConsultationType only to pick the ApiConfig endpoint. On a transport error, the
 * exception is also logged and reported to Bugly and to the Pgyer crash manager before the user is
 * told.
 */
package com.welritor.health.pharmacy.client.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bugly.BuglyHelper;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.module.DataBean;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.ui.activity.PharmacistConsultationActivity;
import com.welritor.health.pharmacy.client.util.UiHandler;

import java.util.HashMap;
import java.util.Map;

public class PharmacistConsultationViewModel extends BaseViewModel {

    private MutableLiveData<DataBean<String, String>> hangUpLiveData = new MutableLiveData<>();


    public PharmacistConsultationViewModel(Application application) {
        super(application);
    }

    /**
     * guid, type and pharImid are sent unchanged to either endpoint. UPLOADPRESCRIB maps to
     * UPLOADPRESCRIB_HANGUP_VIDEO and PHARMACISTCONSULATATION maps to PHARMACIST_HANGUP_VIDEO.
     */
    public void hangUp(int requestCode, int type, String guid, String pharImid, PharmacistConsultationActivity.ConsultationType consultationType) {
        Map<String, Object> params = new HashMap<>();
        params.put("guid", guid);
        params.put("type", type);
        params.put("pharImid", pharImid);
        XProtocol xProtocol=null;
        switch (consultationType){
            case UPLOADPRESCRIB: xProtocol=new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.UPLOADPRESCRIB_HANGUP_VIDEO.getHandlerName(), ApiConfig.UPLOADPRESCRIB_HANGUP_VIDEO.getMethodName(), params);break;
            case PHARMACISTCONSULATATION: xProtocol=new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.PHARMACIST_HANGUP_VIDEO.getHandlerName(), ApiConfig.PHARMACIST_HANGUP_VIDEO.getMethodName(), params);break;
        }
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestCode, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    if (response.get("result").asText().equals("0000")) {
                        // The success toast is posted through UiHandler instead of being shown
                        // directly from the network callback.
                        UiHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "已挂断", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // The result code is appended straight after the text with no separator,
                        // and the server's msg is not shown.
                        Toast.makeText(getApplication(), "挂断失败" + response.get("result").asText(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The error message is logged with BuglyHelper under a fixed tag. The
                    // exception is then reported to both crash services, so one failure appears in
                    // each.
                    BuglyHelper.logMessage("MemberCancelOrder", error.getMessage());
                    BuglyHelper.reportException(getApplication(), 88265, error);
                    PgyCrashManager.reportCaughtException(getApplication(), error);
                    // The user-facing failure toast is also posted through UiHandler. It carries
                    // the exception message after the network-error prefix.
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), "挂断失败" + "网络异常：" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }
}
