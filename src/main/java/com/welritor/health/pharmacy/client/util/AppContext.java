package com.welritor.health.pharmacy.client.util;

import com.welritor.health.pharmacy.client.core.WZBillController;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.module.WZBillModule;

/**
 * The current consultation (member, order code, treatment, doctor, approve id) under the names the
 * newer screens use. It shares WZBillController's bill.
 */
public class AppContext extends WZBillController {
    private static volatile AppContext instance;

    public static AppContext getInstance() {
        AppContext localInstance = instance;
        if (localInstance == null) {
            synchronized (AppContext.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AppContext(WZBillController.getInstance().getBillModule());
                }
            }
        }
        return localInstance;
    }

    /**
     * The controller's constructor starts a fresh bill; the shared one, which the controller
     * (made first, so never after) holds, is put back.
     */
    private AppContext(WZBillModule shared) {
        super();
        billModule = shared;
    }

    public WZBillModule getSession() {
        return getBillModule();
    }

    public WZBillModule getUser() {
        return getBillModule();
    }

    public WZBillModule getCurrentUser() {
        return getBillModule();
    }

    public WZBillModule getCurrentVisit() {
        return getBillModule();
    }

    public WZBillModule getTreatment() {
        return getBillModule();
    }

    public void setMemberModule(MemberModule member) {
        setMember(member);
    }

    public void setOrderCode(String code) {
        setOderCode(code);
    }

    public void setVideoChat(boolean isVideoChat) {
        setIsVideoChat(isVideoChat);
    }

    /**
     * The appointment's GUID is the approve id.
     */
    public String getGuid() {
        return getApproveId();
    }
}
