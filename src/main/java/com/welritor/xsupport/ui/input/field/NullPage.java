/*
 * A placeholder field that has no value: its value text, display value and subtitle are all null,
 * and results are ignored.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.item.BaseInput;

public class NullPage extends BaseField<BaseInput> {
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
}
