/*
 * A URLSpan that draws its link in a fixed colour and without an underline.
 */
package com.welritor.android.ui.Components;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link drawn in the given colour, without underline.
 */
public class URLColorSpan extends URLSpan {

    private final int color;

    public URLColorSpan(String url, int color) {
        super(url);
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first because it sets the link colour and underline, which the next two lines
        // then override.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
