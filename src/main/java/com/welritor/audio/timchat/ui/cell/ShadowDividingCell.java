/*
 * A plain light-gray spacer view that takes whatever width its parent gives and is always exactly
 * 12 dp tall.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welritor.android.AndroidUtilities;

public class ShadowDividingCell extends View {

    public ShadowDividingCell(Context context) {
        super(context);
        initView(context);
    }

    public ShadowDividingCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShadowDividingCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(0xfff0f0f0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout params height is ignored because the height spec is replaced by EXACTLY
        // dp(12). Width still follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }
}
