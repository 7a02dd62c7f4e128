/*
 * A vertical cell that shows a centred message with tappable links and, below it, an optional
 * action button. Callers fill both through setValue. The button is public so they can attach their
 * own click handling and restyle it.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;

public class ErrorMessageCell extends LinearLayout {
    private TextView textView;
    public final ActionCell retryBtn;

    public ErrorMessageCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        textView = new TextView(context);
        textView.setTextColor(0xff808080);
        textView.setLinkTextColor(0xff316f9f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16));
        // Without LinkMovementMethod, link spans in the message would be drawn but taps on them
        // would do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 0));

        retryBtn = new ActionCell(context);
        retryBtn.setNormalAction();
        addView(retryBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 16));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is replaced with UNSPECIFIED, so the cell always measures to
        // the full height of its text plus button, even inside a fixed-height slot.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setValue(CharSequence value) {
        setValue(value, null);
    }

    /**
     * A null or empty action hides the button with GONE, so it takes no space, and clears its
     * label. Any other action shows the button with the action's text.
     */
    public void setValue(CharSequence value, CharSequence action) {
        textView.setText(value);
        if (TextUtils.isEmpty(action)) {
            retryBtn.setVisibility(GONE);
            retryBtn.setValue("");
        } else {
            retryBtn.setVisibility(VISIBLE);
            retryBtn.setValue(action.toString());
        }
    }

    public void setMessageTextColor(int color) {
        textView.setTextColor(color);
    }
}
