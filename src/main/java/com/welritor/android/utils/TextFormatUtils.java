package com.welritor.android.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;

public class TextFormatUtils {

    public static SpannableStringBuilder replaceTags(String text) {
        return replaceTags(text, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Turns the HTML tags of the text into spans; line breaks of the text are kept. flags are
     * Html.fromHtml's FROM_HTML_* flags; null text gives an empty builder.
     */
    public static SpannableStringBuilder replaceTags(String text, int flags) {
        if (text == null) {
            return new SpannableStringBuilder("");
        }
        return new SpannableStringBuilder(Html.fromHtml(text.replace("\n", "<br>"), flags));
    }
}
