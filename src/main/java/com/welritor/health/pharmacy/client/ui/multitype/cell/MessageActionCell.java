/*
 * Shows a centred grey message whose link spans can be tapped, with a small TextButton under it
 * that appears only when action text is given. The height is measured UNSPECIFIED, so the cell
 * always grows to fit its content. setValue and setMessageAndAction share one path: the action
 * argument alone decides whether the button is shown.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.components.TextButton;

public class MessageActionCell extends LinearLayout {

    private TextView messageView;
    /**
     * Public so callers attach click handling to the button directly. setMessageAndAction only
     * controls its text and visibility.
     */
    public final TextButton actionButton;

    public MessageActionCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        messageView = new TextView(context);
        messageView.setTextColor(0xff808080);
        messageView.setLinkTextColor(0xff316f9f);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(0, AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16));
        // LinkMovementMethod is what makes link spans in the message respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(messageView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16, 0, 16, 0));

        actionButton = new TextButton(context);
        actionButton.setSmall(true);
        actionButton.setNormalAction();

        addView(actionButton, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 16, 0, 16, 16));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers, exact or bounded, the cell is measured UNSPECIFIED
        // and sizes to its message and button.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Shows only the message and hides the action button.
     */
    public void setValue(CharSequence message) {
        setMessageAndAction(message, null);
    }

    public void setMessageAndAction(CharSequence message, CharSequence action) {
        messageView.setText(message);
        // A null or empty action hides the button and clears its text. Otherwise the button is
        // made visible with that text.
        if (TextUtils.isEmpty(action)) {
            actionButton.setVisibility(GONE);
            actionButton.setText("");
        } else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(action);
        }
    }

    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }
}
