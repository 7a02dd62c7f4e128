/*
 * A header row with a title on the left and an optional action label on the right. The title takes
 * the space the action leaves and ellipsizes when it runs short of room. The action stays hidden
 * until setActionText receives non-empty text. The setters only change the two TextViews and keep
 * no other state.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class HeadCell extends LinearLayout {
    private TextView titleView, actionView;

    public HeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff212121);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setMaxLines(1);
        // MATCH_PARENT width with weight 1 in a horizontal LinearLayout leaves the title the
        // parent's width minus the action view's width, so the action keeps its full width.
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0F, Gravity.START | Gravity.CENTER_VERTICAL, 16, 8, 16, 8));

        actionView = new TextView(context);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionView.setTextColor(getResources().getColor(AppResources.Colors.text_primary));
        actionView.setEllipsize(TextUtils.TruncateAt.END);
        actionView.setSingleLine();
        actionView.setMaxLines(1);
        // Starts GONE so it takes no width until an action is set.
        actionView.setVisibility(GONE);
        addView(actionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
    }

    public void setText(CharSequence value) {
        titleView.setText(value);
    }

    public void setTextColor(int value) {
        titleView.setTextColor(value);
    }

    public void setActionText(CharSequence value) {
        actionView.setText(value);
        // Null and empty text both hide the view, so passing null removes an action that was set
        // earlier.
        actionView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    public void setTextSize(int size) {
        // The size is read in dp, unlike TextView.setTextSize(float), which takes sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
    }
}
