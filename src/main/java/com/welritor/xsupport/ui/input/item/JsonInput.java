package com.welritor.xsupport.ui.input.item;

import com.fasterxml.jackson.databind.JsonNode;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_HEADER;

public class JsonInput extends BaseInput {

    private boolean enabled = true;
    /**
     * Kept apart from the inherited visible flag; each has its own accessors.
     */
    private boolean switchedOn = true;
    private String title2;
    private String subtitle;
    private JsonNode json;

    public JsonInput(String title) {
        // Type 101 is rendered as a HeaderCell by InputListAdapter.
        super(title, INPUT_TYPE_HEADER);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSwitchedOn() {
        return switchedOn;
    }

    public void setSwitchedOn(boolean switchedOn) {
        this.switchedOn = switchedOn;
    }

    public String getTitle2() {
        return title2;
    }

    /**
     * Writes title2, not the constructor title; getTitle still returns the constructor value.
     */
    public void setTitle(String title) {
        this.title2 = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public JsonNode getJson() {
        return json;
    }

    public void setJson(JsonNode json) {
        this.json = json;
    }
}
