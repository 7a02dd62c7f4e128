/*
 * Bundles a MemberModule and a DoctorModule with a treatment type, an approve id, an order code, a
 * video flag and a recipe id into one Serializable object; both referenced module types also
 * implement Serializable. The four-argument constructor sets the member, doctor, treatment type
 * and approve id, while the order code, recipe id and video flag are filled later through their
 * own setters. None of the setters return this, so they cannot be chained.
 */
package com.welritor.health.pharmacy.client.module;

import java.io.Serializable;

public class WZBillModule implements Serializable {
    private MemberModule memberModule;
    private DoctorModule doctorModule;
    private String treatmentType;// 治疗方法
    private String approveId;
    private String oderCode;// 订单号

    /**
     * Defaults to true, so a bill counts as a video chat unless setVideoChat(false) is called.
     */
    private boolean isVideoChat = true; // 有视频 or 无视频
    private String recipeId;

    /**
     * Leaves every reference field null and the video flag true.
     */
    public WZBillModule() {
    }

    /**
     * Leaves oderCode and recipeId null and isVideoChat at true; nothing is copied, so later
     * changes to the passed modules show through.
     */
    public WZBillModule(MemberModule memberModule, DoctorModule doctorModule, String treatmentType, String approveId) {
        this.memberModule = memberModule;
        this.doctorModule = doctorModule;
        this.treatmentType = treatmentType;
        this.approveId = approveId;
    }

    public MemberModule getMemberModule() {
        return memberModule;
    }

    public DoctorModule getDoctorModule() {
        return doctorModule;
    }

    public String getTreatmentType() {
        return treatmentType;
    }

    public String getApproveId() {
        return approveId;
    }

    public void setMemberModule(MemberModule memberModule) {
        this.memberModule = memberModule;
    }

    public void setDoctorModule(DoctorModule doctorModule) {
        this.doctorModule = doctorModule;
    }

    public void setTreatmentType(String treatmentType) {
        this.treatmentType = treatmentType;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }

    public String getOderCode() {
        return oderCode;
    }

    public void setOderCode(String oderCode) {
        this.oderCode = oderCode;
    }

    public boolean isVideoChat() {
        return isVideoChat;
    }

    /**
     * The setter drops the is prefix of the field name, following the isVideoChat accessor.
     */
    public void setVideoChat(boolean videoChat) {
        isVideoChat = videoChat;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }
}
