/*
 * A header-typed field carrying a Jackson JsonNode plus the name and parameters of an update
 * function as plain strings. Enabled and switched-on both start true. Every member is a plain
 * getter or setter, so nothing here parses the JSON or runs the function.
 */
package com.welritor.xsupport.ui.input.item;

import com.fasterxml.jackson.databind.JsonNode;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_HEADER;

public class JsonInput extends BaseInput {

    private boolean enabled = true;
    private boolean switchedOn = true;
    private String updateFunc;
    private String updateParams;
    /**
     * Held by reference, since setJson assigns the node without copying it.
     */
    private JsonNode json;

    public JsonInput(String title) {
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

    public JsonNode getJson() {
        return json;
    }

    public void setJson(JsonNode json) {
        this.json = json;
    }
}
