/*
 * Checks a typed number in stages and stops at the first failure: the template's own validation,
 * then minimum and maximum length, then conversion to BigDecimal and a range check. Only a value
 * that passes every stage reaches onValueValid, as the BigDecimal's string form.
 */
package com.welritor.xsupport.ui.input.edit;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.xsupport.ui.input.field.contract.RangeField;

import java.math.BigDecimal;

public class DecimalEditPage extends TextInputPage<RangeField> {

    public DecimalEditPage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
    }

    @Override
    public void onNextPressed() {
        String value = editText.getText().toString();
        Pair<Boolean, String> result = pageTemplate.validate(value);
        if (!result.first) {
            Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
            return;
        }
        int minLength = pageTemplate.getMinLength();
        int maxLength = pageTemplate.getMaxLength();
        int length = value.length();
        // A bound of 0 means no bound. With min 3, typing "12" shows "length must be at least 3"
        // and stops.
        if (minLength != 0 && length < minLength) {
            Toast.makeText(getContext(), String.format("内容长度必须大于等于%s", minLength), Toast.LENGTH_SHORT).show();
            return;
        }
        if (maxLength != 0 && length > maxLength) {
            Toast.makeText(getContext(), String.format("内容长度必须小于等于%s", maxLength), Toast.LENGTH_SHORT).show();
            return;
        }
        BigDecimal bigDecimal = normalizeNumber(value);
        // The normalized string is passed on only when checkRange accepts the number; otherwise
        // nothing happens here.
        if (checkRange(bigDecimal)) {
            onValueValid(bigDecimal.toString());
        }
    }

    /**
     * Subclass hook for the accepted value; by default it does nothing.
     */
    protected void onValueValid(String value) {

    }

}
