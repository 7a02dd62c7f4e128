/*
 * Attaches a style span or a text colour span to a character range of a SpannableString, changing
 * it in place; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the range
 * outside the span.
 */
package com.welritor.android.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class TextSpannableStringUtils {

    /**
     * Applies a Typeface style (BOLD, ITALIC...) to [start, end).
     */
    public static void setStyleSpan(SpannableString text, int style, int start, int end) {
        text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setForegroundColorSpan(SpannableString text, int color, int start, int end) {
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
