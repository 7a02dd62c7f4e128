/*
 * Turns the base button into a primary variant with white text on the primary background drawable.
 * Each constructor runs the parent's private initView first and then this class's own, so these
 * two settings override the parent's defaults.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.welritor.erp.library.R;

public class TextPrimaryBtnCell extends TextBtnCell {

    public TextPrimaryBtnCell(Context context) {
        super(context);
        initView(context);
    }

    public TextPrimaryBtnCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextPrimaryBtnCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setBtnTextColor(0xffffffff);
        setBtnBackground(R.drawable.btn_primary);
    }

}
