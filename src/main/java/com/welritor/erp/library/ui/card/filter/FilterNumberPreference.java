/*
 * Provides a numeric filter field whose edit box is limited to signed decimal input and trimmed
 * while the user types. A text watcher forces a leading zero before a bare dot and cuts digits
 * beyond mDecimalPlace. Reading the value through getText returns it normalised by formatTextValue
 * to exactly mDecimalPlace digits. getFilterValue packs that normalised text with the key and
 * title into a single-element FilterValue.
 */
package com.welritor.erp.library.ui.card.filter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CardEditTextPreference;

import java.math.BigDecimal;

public class FilterNumberPreference extends CardEditTextPreference implements IFilterPreference {
    /**
     * Digits kept after the dot, both while typing and when formatting; setDecimalPlace keeps it
     * at zero or above.
     */
    private int mDecimalPlace = 2;

    public FilterNumberPreference(Context context) {
        super(context);
        formatEditTextTypeHandler(getEditText());
    }

    /**
     * Called from the constructor, so the watcher is attached once per instance; it reads
     * mDecimalPlace at each edit, so a later setDecimalPlace takes effect on the next keystroke.
     */
    protected void formatEditTextTypeHandler(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setSingleLine(true);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Offsets come from this snapshot, taken again after a zero is inserted. A value
                // without a dot is left as typed.
                String strValue = s.toString();
                int dotIndex = strValue.indexOf(".");
                int lineIndex = strValue.indexOf("-");

                if (dotIndex < 0) {
                    return;
                }

                // A bare dot gets a leading zero: "-.5" has the minus at 0 and the dot at 1 and
                // becomes "-0.5"; ".5" becomes "0.5". With zero decimal places no zero is
                // inserted, because the dot is removed below anyway.
                if (lineIndex == 0 && mDecimalPlace > 0 && dotIndex == 1) {
                    s.insert(1, "0");
                } else if (mDecimalPlace > 0 && dotIndex == 0) {
                    s.insert(0, "0");
                }
                strValue = s.toString();
                dotIndex = strValue.indexOf(".");

                // Example with mDecimalPlace 2: "1.2345" has length 6 and dot at 1, so 6-1-1 = 4
                // digits exceed 2 and deletion from index 4 leaves "1.23". With mDecimalPlace 0,
                // "12." is cut at the dot to "12".
                if (mDecimalPlace == 0) {
                    s.delete(dotIndex, strValue.length());
                } else if (strValue.length() - dotIndex - 1 > mDecimalPlace) {
                    s.delete(dotIndex + mDecimalPlace + 1, strValue.length());
                }

            }
        });
    }

    /**
     * Turns the raw field text into a fixed-scale string; empty or null text counts as "0".
     */
    protected CharSequence formatTextValue(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        // A lone "-" or "-0" is what is left after a user starts a negative number and stops, so
        // both are treated as zero instead of being parsed.
        if (text.startsWith("-") && text.length() == 1) {
            text = "0";
        } else if (text.startsWith("-0") && text.length() == 2) {
            text = "0";
        }
        // Rounds half up to mDecimalPlace digits: with 2, "1.005" gives "1.01" and "7" gives
        // "7.00".
        return new BigDecimal(text).setScale(mDecimalPlace, BigDecimal.ROUND_HALF_UP).toString();
    }

    @Override
    public String getFilterCaption() {
        return getTitle().toString();
    }

    @Override
    public String getFilterKey() {
        return getKey();
    }

    @Override
    public String getText() {
        // Every caller of getText, including getFilterValue, sees the formatted value rather than
        // the typed one.
        return formatTextValue(super.getText()).toString();
    }

    @Override
    public FilterValue getFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getTitle().toString();
        filterValue.type = getFilterType();
        filterValue.value = new String[]{getText()};
        return filterValue;
    }

    @Override
    public int getFilterType() {
        // Same type code as FilterTextPreference returns.
        return 5;
    }

    public void setDecimalPlace(int decimalPlace) {
        // Negative input is clamped to 0, meaning whole numbers only.
        mDecimalPlace = decimalPlace >= 0 ? decimalPlace : 0;
    }

    @Override
    public void setFilterDefaultValue(String defaultValue) {
        setText(defaultValue);
    }

    @Override
    public boolean checkValueSafe() {
        return true;
    }
}
