package com.welritor.xsupport.ui.input.model;

import com.fasterxml.jackson.databind.JsonNode;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_HEADER;

/**
 * The header row of one template, type 101. It carries the template's update function, its
 * parameters and the stored data, and tells whether its rows are shown.
 */
public class HeaderInputItem extends InputItem {
    private boolean expanded;
    private boolean needExpand;
    private String updateFunc;
    private String updateParams;
    private JsonNode data;

    public HeaderInputItem(String templateCode) {
        super(templateCode, INPUT_TYPE_HEADER);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * True when the template has rows that can be expanded.
     */
    public boolean isNeedExpand() {
        return needExpand;
    }

    public void setNeedExpand(boolean needExpand) {
        this.needExpand = needExpand;
    }

    public String getUpdateFunc() {
        return updateFunc;
    }

    public void setUpdateFunc(String updateFunc) {
        this.updateFunc = updateFunc;
    }

    public String getUpdateParams() {
        return updateParams;
    }

    public void setUpdateParams(String updateParams) {
        this.updateParams = updateParams;
    }

    public JsonNode getData() {
        return data;
    }

    public void setData(JsonNode data) {
        this.data = data;
    }
}
