/*
 * Shows either its text or a spinner, both centred in a clickable frame that is dp(48) high;
 * setValue switches between them, and the constructor starts it idle.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * The "load more" row at the end of a paged list: the text while idle, a spinner while a page is
 * loading.
 */
public class DataSelectMoreCell extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;

    public DataSelectMoreCell(Context context) {
        super(context);
        // Clickable so the row takes taps itself.
        setClickable(true);
        textView = new TextView(context);
        textView.setText("加载更多");
        textView.setTextColor(0xff757575);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        addView(progressBar, LayoutHelper.createFrame(24, 24, Gravity.CENTER));
        setValue(false);
    }

    public void setValue(boolean loading) {
        textView.setVisibility(loading ? INVISIBLE : VISIBLE);
        // Exactly one of the two shows at a time.
        progressBar.setVisibility(loading ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the row is dp(48) tall whatever the list
        // offers; the width is measured as given.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }
}
