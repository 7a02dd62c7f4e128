/*
 * Shows a centred message with an optional retry button stacked beneath it. Callers fill it
 * through setValue, which always replaces the message. The button is shown only when the button
 * text is non-empty; otherwise it is hidden and its text cleared. The retry button is public so
 * that an owner can attach its own click handling, and the message colour can be overridden after
 * construction.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.components.TextButton;

public class ErrorMessageCell extends LinearLayout {

    /**
     * Exposed directly so a binder can listen for its clicks. It stays GONE until setValue
     * receives non-empty button text.
     */
    public final TextButton retryBtn;
    private TextView textView;

    public ErrorMessageCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        textView = new TextView(context);
        textView.setTextColor(0xff808080);
        textView.setLinkTextColor(0xff316f9f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16));
        // Lets link spans inside the message respond to taps; plain text in the message is
        // unaffected.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                16, 0, 16, 0));

        retryBtn = new TextButton(context);
        retryBtn.setSmall(true);
        retryBtn.setNormalAction();
        addView(retryBtn, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                16, 0, 16, 16));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured unconstrained so the cell always wraps its content
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Passes null button text, which TextUtils.isEmpty treats as empty, so the retry button ends
     * up hidden.
     */
    public void setValue(CharSequence message) {
        setValue(message, null);
    }

    public void setValue(CharSequence message, CharSequence btnText) {
        textView.setText(message);
        if (TextUtils.isEmpty(btnText)) {
            retryBtn.setVisibility(GONE);
            // Clearing the text means a hidden button carries no text from an earlier setValue
            // call.
            retryBtn.setText("");
        } else {
            retryBtn.setVisibility(VISIBLE);
            retryBtn.setText(btnText);
        }
    }

    public void setMessageTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }
}
