/*
 * Holds the bill being built in one shared WZBillModule and clears dependent fields when an
 * earlier choice changes. The choices form a chain of member, then doctor, then treatment type,
 * then approve id, and each setter resets everything after it. For example, setting a new doctor
 * keeps the member but empties the treatment type and approve id.
 */
package com.welritor.health.pharmacy.client.core;

import android.text.TextUtils;

import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.module.WZBillModule;

public class WZBillController {
    private static volatile WZBillController Instance = null;
    /**
     * The field is static, so every instance shares it. Each constructor call, including one made
     * outside getInstance, replaces it with a new module.
     */
    public volatile static WZBillModule billModule;

    public static WZBillController getInstance() {
        WZBillController localInstance = Instance;
        if (localInstance == null) {
            synchronized (WZBillController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new WZBillController();
                }
            }
        }
        return localInstance;
    }

    public WZBillController() {
        init();
    }

    public WZBillModule getBillModule() {
        return billModule;
    }

    private void init() {
        billModule = new WZBillModule();
    }

    /**
     * Returns an empty string when no member is set, as the other id getters do for their parts.
     */
    public String getMemberId() {

        MemberModule module = billModule.getMemberModule();
        return module == null ? "" : module.getMemberId();
    }


    public String getDoctorId() {
        DoctorModule module = billModule.getDoctorModule();
        return module == null ? "" : module.getDoctorId();
    }

    public String getApproveId() {
        return TextUtils.isEmpty(billModule.getApproveId()) ? "" : billModule.getApproveId();
    }

    public void setMember(MemberModule member) {
        billModule.setMemberModule(member);
        setDoctor(null);
        setTreatmentType(null);
        setApproveId(null);
    }

    public void setDoctor(DoctorModule doctor) {
        billModule.setDoctorModule(doctor);
        setTreatmentType(null);
        setApproveId(null);
    }

    public void setTreatmentType(String treatmentType) {
        billModule.setTreatmentType(treatmentType);

        setApproveId(null);
    }


    public void setApproveId(String approveId) {
        billModule.setApproveId(approveId);
    }

    public void setOderCode(String code) {
        billModule.setOderCode(code);
    }

    public void setIsVideoChat(boolean isVideoChat) {
        billModule.setVideoChat(isVideoChat);
    }

    public String getOrderCode() {
        return TextUtils.isEmpty(billModule.getOderCode()) ? "" : billModule.getOderCode();
    }

    /**
     * Replaces the module with a new empty one, which drops every choice at once.
     */
    public void clear() {
        billModule = null;
        billModule = new WZBillModule();
    }
}
