/*
 * Horizontal rule drawn in light grey. The rule is always 1 pixel high, whatever height it is
 * given; its width follows the parent's spec.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class Divider extends View {

    public Divider(Context context) {
        super(context);
        init(context);
    }

    public Divider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Divider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFD9D9D9);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of 1 pixel, so even a wrap_content height, as used in
        // CardMessageContent, yields a thin line.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
    }
}
