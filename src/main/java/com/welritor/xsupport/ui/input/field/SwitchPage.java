/*
 * A switch field whose state lives entirely in the bound JsonInput. It has no value text or
 * display value, and result bundles are ignored, so only toggle changes the state. It also passes
 * on the input's update function name, its parameters and its JSON node.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.CheckField;
import com.welritor.xsupport.ui.input.item.JsonInput;

public class SwitchPage extends BaseField<JsonInput> implements CheckField {
    @Override
    public String getValueText() {
        return null;
    }

    @Override
    public void onUpdateValue(Bundle result) {

    }

    @Override
    public CharSequence createValue() {
        return null;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    public boolean isSwitchedOn() {
        return ((JsonInput) value).isSwitchedOn();
    }

    public boolean isLocked() {
        // Returns the input's isEnabled flag as is.
        return ((JsonInput) value).isEnabled();
    }

    public void toggle() {
        ((JsonInput) value).setSwitchedOn(!((JsonInput) value).isSwitchedOn());
    }

    public String getUpdateFunc() {
        return ((JsonInput) value).getUpdateFunc();
    }

    public String getUpdateParams() {
        return ((JsonInput) value).getUpdateParams();
    }

    public JsonNode getJson() {
        return ((JsonInput) value).getJson();
    }
}
