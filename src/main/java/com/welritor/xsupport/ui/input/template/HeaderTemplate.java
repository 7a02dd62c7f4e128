/*
 * Exposes a header item's expand state, update function, update parameters and JSON data, while
 * ignoring updates and answering null to every value accessor. Each getter reads directly from the
 * item value.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.xsupport.ui.input.model.HeaderInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

/**
 * The header of one template. It holds no value of its own; its rows show while it is expanded.
 */
public class HeaderTemplate extends BaseInputTemplate<HeaderInputItem> {

    @Override
    public void onUpdateValue(Bundle arg) {
    }

    @Override
    public String getValueText() {
        return null;
    }

    @Override
    public CharSequence createValue() {
        return null;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public Object getDataValue() {
        return null;
    }

    /**
     * Reads the item on every call, so changes made on the item show at once.
     */
    public boolean isExpanded() {
        return value.isExpanded();
    }

    public boolean needExpand() {
        return value.isNeedExpand();
    }

    public String getUpdateFunc() {
        return value.getUpdateFunc();
    }

    public String getUpdateParams() {
        return value.getUpdateParams();
    }

    public JsonNode getData() {
        return value.getData();
    }
}
