/*
 * Exposes a CardInputItem field, held in the inherited value, as a value-page template. Limits,
 * decimal places and data type come straight from that item, and createValue builds the display
 * text, which is italic when the field type is DECIMAL.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import com.welritor.android.utils.TextSpannableStringUtils;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPValuePageTemplate;

public class ERPValueTemplate extends ERPTemplate implements IERPValuePageTemplate {

    /**
     * Starts true and nothing in this class changes it, so isMulti returns true.
     */
    private boolean multi=true;

    @Override
    public void updateValue(CardInputItem value) {
        super.updateValue(value);
    }

    @Override
    public int getDecimalPlaces() {
        return value.DecimalPlaces;
    }

    @Override
    public float getMax() {
        return value.MaxValue.floatValue();
    }

    @Override
    public float getMin() {
        return value.MinValue.floatValue();
    }

    @Override
    public boolean isDecimal() {
        // Exact, case-sensitive match; TextUtils.equals also returns false without throwing when
        // FieldDataType is null.
        return TextUtils.equals("DECIMAL", value.FieldDataType);
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        super.onUpdateValue(bundle);
    }

    @Override
    public CharSequence createValue() {
        String data = value.getValue();
        // Empty or null data shows as "0" for decimal fields and as an empty string otherwise.
        if (TextUtils.isEmpty(data)) {
            return isDecimal() ? "0" : "";
        }
        // The local name shadows the field, hence this.value; the italic span covers every
        // character.
        SpannableString value = new SpannableString(this.value.getValue());
        if (isDecimal()) {
            TextSpannableStringUtils.setStyleSpan(value, Typeface.ITALIC, 0, data.length());
        }
        return value;
    }

    @Override
    public boolean isMulti() {
        return multi;
    }

    @Override
    public String getDataValue() {
        return value.getValue();
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_VALUE;
    }
}
