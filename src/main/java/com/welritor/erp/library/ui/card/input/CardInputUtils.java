/*
 * Static helpers for card input items: one builds a styled title, and the others test an item's
 * kind by its flags or its FieldDataType.
 */
package com.welritor.erp.library.ui.card.input;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.input.InputFormatUtils;

public class CardInputUtils {
    public static CharSequence formatCardInputTitle(CardInputItem inputItem) {
        String caption = InputFormatUtils.removeColumnTag(inputItem.Caption);
        // A required field gets a "*" and a tab in front. For caption "Qty" the label is 5
        // characters long, so captionIndex is 2; without the prefix it is 0.
        String titleLabel = inputItem.isMust ? "*" + "\t" + caption : caption;
        int captionIndex = titleLabel.length() - caption.length();
        SpannableString spannableString = new SpannableString(titleLabel);
        if (inputItem.isMust) {
            // Only the asterisk at index 0 is colored red, not the tab after it.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (inputItem.isEnable) {
            spannableString.setSpan(new ForegroundColorSpan(ResourcesConfig.textPrimary), captionIndex, titleLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // A disabled item's caption is drawn in half-transparent black instead of the primary
            // text color.
            spannableString.setSpan(new ForegroundColorSpan(0x80000000), captionIndex, titleLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * The type checks compare FieldDataType exactly and case-sensitively, and a null type matches
     * none of them.
     */
    public static final boolean isBitCard(CardInputItem inputItem) {
        return (TextUtils.equals("BIT", inputItem.FieldDataType));
    }

    public static final boolean isDataSelectCard(CardInputItem inputItem) {
        return inputItem.isSelect;
    }

    public static final boolean isDateCard(CardInputItem inputItem) {
        return (TextUtils.equals("DATE", inputItem.FieldDataType));
    }

    public static final boolean isLookUpCard(CardInputItem inputItem) {
        return (TextUtils.equals("LOOKUP", inputItem.FieldDataType));
    }
}
