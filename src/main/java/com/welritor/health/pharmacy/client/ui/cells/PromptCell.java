package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;

/**
 * A cell used for prompt.
 */
public class PromptCell extends LinearLayout {

    private ImageView icon;
    private TextView message;

    public PromptCell(Context context) {
        this(context, null);
    }

    public PromptCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Horizontal banner: the icon, then the message 10 units to its right, both centred vertically
     * on a light red background with 10 dp padding all round. The message starts empty; callers
     * fill it through getMessageView.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10));
        setBackgroundColor(Color.parseColor("#FEEEEE"));

        icon = new ImageView(context);
        message = new TextView(context);

        icon.setImageResource(R.drawable.icon_prompt);
        message.setText("");
        message.setTextColor(0xff333333);

        addView(icon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        addView(message, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 10, 0, 0, 0));
    }

    /**
     * Exposed so callers can replace the icon or hide it.
     */
    public ImageView getIconView() {
        return icon;
    }

    public TextView getMessageView() {
        return message;
    }
}
