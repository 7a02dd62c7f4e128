/*
 * A date field that stores its value as a text key in the bound DateInput, and reads that key with
 * a date format built from the field's pattern. setValue must run before the other methods,
 * because it binds the input and builds dateFormat. The picker's bounds come straight from the
 * input, and the default date is the stored key parsed with that format. Picker results arrive as
 * a Bundle and replace the key.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.DateField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.DateInput;
import com.welritor.xsupport.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePage<T extends DateInput> extends BaseField implements DateField {
    /**
     * Rebuilt on each setValue from getFormat with Locale.CHINA, so parsing follows the pattern of
     * the latest bound input.
     */
    protected SimpleDateFormat dateFormat;

    @Override
    public void bind(BaseInput input) {
        setValue((T) (DateInput) input);
    }

    @Override
    public void updateValue(Object input) {
        setValue((T) (DateInput) input);
    }

    public void setValue(T value) {
        super.bind(value);
        dateFormat = new SimpleDateFormat(getFormat(), Locale.CHINA);
    }

    @Override
    public String getValueText() {
        // Returns the text formatted by createValue rather than the raw key, and "" in place of
        // null.
        CharSequence date = createValue();
        return date == null ? "" : date.toString();
    }

    @Override
    public void onUpdateValue(Bundle result) {
        // An empty or null bundle is ignored. A missing RESULT_VALUE stores a null key.
        if (result != null && result.size() > 0) {
            final String key = result.getString("RESULT_VALUE");
            ((DateInput) value).setKey(key);
        }
    }

    @Override
    public CharSequence createValue() {
        if (value == null)
            return "";
        // An unbound field shows "" instead of failing, so getValueText never returns null.
        return formatValue(((DateInput) this.value).getKey());
    }

    @Override
    public Calendar getMaxDate() {
        return ((DateInput) value).getMaxDate();
    }

    @Override
    public Calendar getMinDate() {
        return ((DateInput) value).getMinDate();
    }

    @Override
    public Calendar getDefaultDate() {
        String key = ((DateInput) value).getKey();
        // An empty key, or one the current pattern cannot parse, gives null. clear() resets the
        // calendar's fields before setTime fills them from the parsed date.
        if (!TextUtils.isEmpty(key)) {
            try {
                Date date = dateFormat.parse(key);
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTime(date);
                return calendar;
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getFormat() {
        // The format field is used only when StringUtils.isDatePattern accepts it; otherwise the
        // subclass's default pattern applies.
        return StringUtils.isDatePattern(format) ? format : getDefaultPattern();
    }

    protected String getDefaultPattern() {
        return "yyyy年MM月dd日";
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }
}
