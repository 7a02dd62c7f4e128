/*
 * Holds one doctor's record as a grid item, built either from a JSON node or from just an id and a
 * name. The JSON constructor maps upper-case server keys onto fields and falls back to an empty
 * string, -1 or 0 when a value is JSON null. Of those keys, ENJOY and WORKPLACE are the only ones
 * checked with has; every other key must be present, because get returns null for an absent key.
 * Derived getters turn the state code into an online flag, the queue count into a display sentence
 * and the type code into a special-doctor flag, while getSpanCount sizes the grid cell.
 */
package com.welritor.health.pharmacy.client.module;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.health.application.ui.grid.GridSpanConfig;

import java.io.Serializable;

public class DoctorModule extends GridSpanConfig implements Serializable {
    /**
     * Named codes for values of approveModel. CHATTYPE is stored as-is, so other integers, and the
     * default -1, can also appear.
     */
    public static final int MODEL_CHAT = 0;
    public static final int MODEL_VIDEO = 1;
    public static final int MODEL_CHAT_AND_VIDEO = 2;

    private String doctorId;
    private String doctorName;
    private String info;
    private String avatarUrl;
    private String phone;
    private String stateText;
    /**
     * -1 stands for unknown state; isOnline is true only for 0.
     */
    private int state = -1;
    private int approveCount;
    private String imId;
    /**
     * Stays -1 unless the JSON constructor reads CHATTYPE, since there is no setter for it.
     */
    private int approveModel = -1;
    /**
     * isSpecialDoctor is true only for 1; every other value, the default 0 included, counts as not
     * special.
     */
    private int doctorType = 0;
    /**
     * These two start empty rather than null, so a missing ENJOY or WORKPLACE key still leaves a
     * usable string.
     */
    private String majorInfo = "";
    private String addressWork = "";

    public DoctorModule(JsonNode node) {
        this.doctorId = node.get("GUID").asText("");
        this.doctorName = node.get("NAME").asText("");
        this.info = node.get("JOBTITLE").asText("");
        this.avatarUrl = node.get("AVATOR").asText("");
        this.phone = node.get("PHONE").asText("");
        this.stateText = node.get("STATENAME").asText("");
        // asInt(-1) gives -1 when STATE is null or not numeric, which matches the field's unknown
        // default.
        this.state = node.get("STATE").asInt(-1);
        this.approveCount = node.get("COUNT").asInt(0);
        this.imId = node.get("IMID").asText("");
        this.approveModel = node.get("CHATTYPE").asInt(-1);
        this.doctorType = node.get("USERTYPE").asInt(0);
        // Optional keys are probed first so that their absence keeps the empty defaults instead of
        // failing.
        if(node.has("ENJOY")){
            this.majorInfo = node.get("ENJOY").asText("");
        }
        if(node.has("WORKPLACE")){
            this.addressWork = node.get("WORKPLACE").asText("");
        }
    }

    /**
     * Only the id and name are set here: the other text fields stay null (majorInfo and
     * addressWork stay empty), state and approveModel stay -1, and the count and type stay 0.
     */
    public DoctorModule(String doctorId, String doctorName) {
        this.doctorId = doctorId;
        this.doctorName = doctorName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    /**
     * Setters return this so that updates can be chained; setAddressWork is the only one that
     * returns void.
     */
    public DoctorModule setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public DoctorModule setDoctorName(String doctorName) {
        this.doctorName = doctorName;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public DoctorModule setInfo(String info) {
        this.info = info;
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public DoctorModule setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public DoctorModule setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getStateText() {
        return stateText;
    }

    public DoctorModule setStateText(String stateText) {
        this.stateText = stateText;
        return this;
    }

    public int getState() {
        return state;
    }

    public DoctorModule setState(int state) {
        this.state = state;
        return this;
    }

    public boolean isOnline() {
        return this.state == 0;
    }

    @Override
    public int getSpanCount() {
        // Returns 12 on phones and 12 / 3 = 4 on tablets, as decided by AndroidUtilities.isTablet.
        return 12 / (AndroidUtilities.isTablet() ? 3 : 1);
    }

    public int getApproveCount() {
        return approveCount;
    }

    public String getApproveText() {
        // Zero gives an empty string; any other count, negative included, yields the queue
        // sentence, e.g. 3 gives 前面有3人在排队.
        return approveCount == 0 ? "" : "前面有" + approveCount + "人在排队";
    }

    public DoctorModule setApproveCount(int approveCount) {
        this.approveCount = approveCount;
        return this;
    }

    public String getImId() {
        return imId;
    }

    public DoctorModule setImId(String imId) {
        this.imId = imId;
        return this;
    }

    public int getApproveModel() {
        return approveModel;
    }

    public boolean isSpecialDoctor() {
        return doctorType == 1;
    }

    public String getMajorInfo() {
        return majorInfo;
    }

    public DoctorModule setMajorInfo(String majorInfo) {
        this.majorInfo = majorInfo;
        return this;
    }

    public String getAddressWork() {
        return addressWork;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be part of a chain.
     */
    public void setAddressWork(String addressWork) {
        this.addressWork = addressWork;
    }

}
