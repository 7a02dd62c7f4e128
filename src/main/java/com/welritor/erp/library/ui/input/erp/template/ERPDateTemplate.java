/*
 * Date row over a card input item whose stored value is a yyyy-MM-dd string. That text is shown
 * unchanged, and getDataValue parses it into a Calendar.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.text.TextUtils;

import com.welritor.erp.library.ui.input.erp.pages.IERPDatePageTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ERPDateTemplate extends ERPTemplate implements IERPDatePageTemplate {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public CharSequence createValue() {
        return value == null ? "" : value.getValue();
    }

    /**
     * Returns null when the value is empty or does not match yyyy-MM-dd, so callers must handle a
     * missing date; a parsed value gives a Calendar at the start of that day in the default time
     * zone.
     */
    @Override
    public Calendar getDataValue() {
        Calendar result = null;
        String source = value.getValue();
        if (!TextUtils.isEmpty(source)) {
            try {
                Date date = dateFormat.parse(source);
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTime(date);
                result = calendar;
            } catch (ParseException e) {
            }
        }
        return result;
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_DATE;
    }
}
