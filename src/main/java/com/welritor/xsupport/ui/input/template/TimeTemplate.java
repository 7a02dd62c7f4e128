/*
 * Keeps a time-of-day value for an input item. A picker's result bundle updates it, display text
 * and submitted data both return the raw string, and createValue passes that string through
 * getFormatValue.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.model.TimeInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.ITimeTemplate;

/**
 * A time of day, valued "HH:mm:ss".
 */
public class TimeTemplate extends BaseInputTemplate<TimeInputItem> implements ITimeTemplate {

    @Override
    public void onUpdateValue(Bundle arg) {
        // A null or empty bundle leaves the previous value in place.
        if (arg != null && arg.size() > 0) {
            value.setValue(arg.getString("RESULT_VALUE"));
        }
    }

    @Override
    public String getValueText() {
        return value.getValue();
    }

    @Override
    public CharSequence createValue() {
        return getFormatValue(value.getValue());
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public String getDataValue() {
        return value.getValue();
    }
}
