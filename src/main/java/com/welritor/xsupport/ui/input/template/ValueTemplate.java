/*
 * Edits a text value of an input item. A result bundle's "RESULT_VALUE" replaces the value, and
 * the raw string serves as both display text and data. The editor's line count and InputType flags
 * depend on getInputType().
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.InputType;

import com.welritor.xsupport.ui.input.model.ValueInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IValueTemplate;

/**
 * A typed text value: one line for 111, several lines for 110.
 */
public class ValueTemplate<T extends ValueInputItem> extends BaseInputTemplate<T> implements IValueTemplate {

    @Override
    public void onUpdateValue(Bundle arg) {
        // An empty or null bundle leaves the value unchanged.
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

    @Override
    public int getMaxLines() {
        // When getInputType() equals INPUT_TYPE_VALUE the field gets up to 5 lines; otherwise it
        // gets 1, which keeps it on a single line.
        return getInputType() == INPUT_TYPE_VALUE ? 5 : 1;
    }

    @Override
    public int getEditInputType() {
        if (getInputType() == INPUT_TYPE_VALUE) {
            // The multi-line flag matches the 5-line case in getMaxLines, so both methods must
            // branch on the same test to stay consistent.
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public int getMaxLength() {
        // 0 here and in getMinLength means there is no length limit in either direction.
        return 0;
    }

    @Override
    public int getMinLength() {
        return 0;
    }

    @Override
    public String getDigits() {
        return null;
    }
}
