/*
 * Exposes a data-select item's value as display text, created value and data value, each read from
 * the item on every call rather than cached, with no format applied.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.model.DataSelectInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IDataSelectTemplate;

public class DataSelectTemplate extends BaseInputTemplate<DataSelectInputItem> implements IDataSelectTemplate {
    @Override
    public void onUpdateValue(Bundle arg) {

    }

    @Override
    public String getValueText() {
        return value.getValue();
    }

    @Override
    public CharSequence createValue() {
        return value.getValue();
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public String[] getCallBackKeys() {
        // Returns an empty array rather than null, unlike the data-source template.
        return new String[0];
    }

    @Override
    public String getDataValue() {
        return value.getValue();
    }

}
