/*
 * Builds a vertical error block: a grey, centred message that can hold clickable links, above an
 * optional small retry button. Callers set the message and button title through setValue, which
 * hides the button when no title is given. The button is public so a binder can attach its own
 * click handling.
 */
package com.welritor.erp.library.ui.multitype.cells;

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

public class ErrorMessageCell extends LinearLayout {

    private TextView messageView;

    public final TextButton retryBtn;

    public ErrorMessageCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        {
            messageView = new TextView(context);
            messageView.setTextColor(0xff808080);
            messageView.setLinkTextColor(0xff316f9f);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setPadding(0, AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16));
            // LinkMovementMethod makes link spans in the message clickable; the link colour set
            // above only shows on such spans.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 0));
        }

        {
            retryBtn = new TextButton(context);
            retryBtn.setSmall(true);
            retryBtn.setNormalAction();
            // Bottom margin of 16 sits under the button, so the block keeps its spacing below when
            // the button is shown.
            addView(retryBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 16));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always measured as UNSPECIFIED, so the cell takes its full content height even
        // when the parent offers an exact or bounded height; the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Shows only the message: a null title hides the retry button.
     */
    public void setValue(CharSequence message) {
        setValue(message, null);
    }

    public void setValue(CharSequence message, CharSequence btnTitle) {
        messageView.setText(message);
        // A null or empty title hides the button and also clears its text, so a reused cell keeps
        // no stale label from an earlier bind.
        if (TextUtils.isEmpty(btnTitle)) {
            retryBtn.setVisibility(GONE);
            retryBtn.setText("");
        } else {
            retryBtn.setVisibility(View.VISIBLE);
            retryBtn.setText(btnTitle);
        }
    }

    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }
}
