/*
 * Validates typed text in order: the template's safety check, then the length limits, then the
 * min/max range. It then hands the normalized decimal text to onCheckedValue. The base
 * onCheckedValue does nothing, so a subclass must override it and call goBack to return the value.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.xsupport.ui.input.template.interfaces.IERPValueTemplate;

import java.math.BigDecimal;

/**
 * 数值输入页面
 *
 */

public class ERPValuePage extends ValuePage<IERPValueTemplate> {
    public ERPValuePage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
    }

    @Override
    public void onNextPressed() {
        String value = inputEditText.getText().toString();

        Pair<Boolean, String> pair = pageTemplate.checkValueSafe(value);
        if (!pair.first) {
            Toast.makeText(getContext(), pair.second, Toast.LENGTH_SHORT).show();
            return;
        }
        int minLength = pageTemplate.getMinLength();
        int maxLength = pageTemplate.getMaxLength();
        int valueLength = value.length();
        // A limit of 0 turns that bound off, e.g. minLength 3 rejects "12" and maxLength 5 rejects
        // "123456".
        if (minLength != 0 && valueLength < minLength) {
            Toast.makeText(getContext(), String.format("内容长度必须大于等于%s", minLength), Toast.LENGTH_SHORT).show();
            return;
        }
        if (maxLength != 0 && valueLength > maxLength) {
            Toast.makeText(getContext(), String.format("内容长度必须小于等于%s", maxLength), Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted on the raw text, before the decimal formatting.
        BigDecimal decimalValue = formatDecimalValue(value);
        if (checkMinMax(decimalValue)) {
            onCheckedValue(decimalValue.toString());
        }
    }

    /**
     * Empty here, so this class alone returns nothing after a valid value.
     */
    protected void onCheckedValue(String value) {
    }

    public void goBack(String value) {
        onGoBack(createResult(value));
    }

}
