/*
 * Implements the inquiry model. initModule only routes the isInit flag to one of two listener
 * callbacks. getReplyInfo sends a syncChatInfo request keyed by the current approve id, and its
 * response callback picks one listener method by whether data came back and by isInit. One flag on
 * the instance records whether the first-time no-reply callback has already fired, so every call
 * on the same instance shares that state.
 */
package com.welritor.health.pharmacy.client.model.Inqusition;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;
import com.welritor.health.pharmacy.client.core.WZBillController;

import java.util.HashMap;
import java.util.Map;

public class InqusitionInfoModelImp implements InqusitionInfoModel {
  /**
   * Set once the first-time no-reply callback has fired and never cleared here, so each instance
   * reports that case at most once.
   */
  private boolean isInitFragmentApproveid = false;

    @Override
    public void initModule(boolean isInit, OnInqusitionInfoListener listener) {
        if (isInit) {
            listener.unFirstComeinit();
        }
        else {
            listener.FirstComeinit();
        }
    }

    @Override
    public void getReplyInfo(int request_id, boolean isInit, final OnInqusitionInfoListener listener) {
        Map<String, Object> querys = new HashMap<>();
        querys.put("GUID", WZBillController.getInstance().getApproveId());
        XProtocol protocol = new XProtocol(AccountAuthForDoctor365.URL(), "Inquiry",
                "syncChatInfo", querys).withToken(AppFacadeToken_V3.getInstance().value());

        XConnectionManager.getInstance().sendXRequest(request_id, protocol, new XDelegate() {
            @Override
            public void run(JsonNode rootNode, Exception error) {
                if (error == null) {
                    JsonNode data = rootNode.get("data");
                    // A missing data field, an empty array or object, and a scalar node (Jackson
                    // gives size 0 for it) all count as no reply.
                    if (data != null && data.size() != 0) {

                        if (isInit) {
                            listener.startVideoWithoutInit(data);
                        } else {
                            listener.startVideoByClick(data);
                        }

                        //修改界面状态
                        listener.changeViewState();
                    } else {

                        // Only the first empty reply with isInit true on this instance goes to
                        // unInitAndHaveNotAccept; every later empty reply goes to haveNotAccept.
                        if (isInit && isInitFragmentApproveid == false) {

                            listener.unInitAndHaveNotAccept();
                            isInitFragmentApproveid = true;
                        } else {
                            listener.haveNotAccept();
                        }

                    }
                } else {

                    listener.onReplyFailed(error);
                }
            }
        });
    }
}
