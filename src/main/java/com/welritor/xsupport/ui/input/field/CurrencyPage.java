/*
 * A decimal field that takes its unit text and its slider scale from the bound TemplateInput, and
 * appends the unit to the formatted value.
 */
package com.welritor.xsupport.ui.input.field;

import android.text.TextUtils;

import com.welritor.xsupport.ui.input.field.contract.SliderField;
import com.welritor.xsupport.ui.input.item.TemplateInput;

public class CurrencyPage extends DecimalPage<TemplateInput> implements SliderField {
    @Override
    public String getUnit() {
        return ((TemplateInput) value).getTemplate();
    }

    @Override
    public float getScale() {
        return ((TemplateInput) value).getFactor();
    }

    @Override
    public CharSequence createValue() {
        final CharSequence value = super.createValue();
        // An empty value stays empty with no unit; otherwise a space joins the two, so 12.50 with
        // unit kg shows as 12.50 kg.
        return TextUtils.isEmpty(value) ? "" : value + " " + getUnit();
    }
}
