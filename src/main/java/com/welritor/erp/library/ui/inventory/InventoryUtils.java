/*
 * Static helpers for inventory screens: reading a cookie string from fragment arguments, rounding
 * quantities to a fixed scale, and focusing or clearing quantity EditTexts.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.welritor.android.AndroidUtilities;

import java.math.BigDecimal;

public class InventoryUtils {

    public static final String INVENTORY_COOKIE_KEY = "cookie";

    public static final String INVENTORY_TYPE_HEAD = "HEAD";

    /**
     * Returns null both when arguments is null and when the key is absent.
     */
    public static String getInventoryCookieKey(Bundle arguments) {
        if (arguments != null && arguments.containsKey(INVENTORY_COOKIE_KEY)) {
            return arguments.getString(INVENTORY_COOKIE_KEY);
        } else {
            return null;
        }
    }

    /**
     * Null or empty text counts as zero, so "" at scale 2 gives "0.00"; other non-numeric text
     * makes the BigDecimal constructor throw NumberFormatException.
     */
    public static String formatQuantityToString(String value, int scale) {
        BigDecimal money = TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value);
        return formatQuantity(money, scale).toString();
    }

    public static String formatQuantityToString(BigDecimal value, int scale) {
        return formatQuantity(value, scale).toString();
    }

    public static BigDecimal formatQuantity(BigDecimal value, int scale) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // HALF_UP rounds ties away from zero: 2.345 at scale 2 becomes 2.35, and -2.345 becomes
        // -2.35.
        return value.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public static void setupQuantityView(EditText editText, CharSequence s) {
        editText.setText(s);
    }

    public static void requestFocus(EditText editText) {
        editText.requestFocus();
        // Puts the cursor after the existing text instead of selecting it.
        editText.setSelection(editText.getText().length());
    }

    public static void requestFocusAndClearText(EditText editText) {
        editText.setText("");
        editText.requestFocus();
        AndroidUtilities.showKeyboard(editText);
    }

}
