/*
 * Shows one line of section header text in a frame whose height is always forced to 38dp, with the
 * text inset 17dp on both sides and 15dp from the top.
 */
package com.welritor.erp.library.ui.input.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

public class HeaderCell extends FrameLayout {

    private TextView textView;

    /**
     * Every constructor calls this. It reads the FrameLayout.LayoutParams that addView assigned
     * and widens them to fill the cell before applying the margins.
     */
    private void init() {
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(0xff3e90cf);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(textView);
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = AndroidUtilities.dp(17);
        layoutParams.rightMargin = AndroidUtilities.dp(17);
        layoutParams.topMargin = AndroidUtilities.dp(15);
        layoutParams.gravity = Gravity.LEFT;
        textView.setLayoutParams(layoutParams);
    }

    public HeaderCell(Context context) {
        super(context);
        init();
    }

    public HeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; after the 15dp top margin, the text has 23dp of the
        // 38dp left.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(38), MeasureSpec.EXACTLY));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
