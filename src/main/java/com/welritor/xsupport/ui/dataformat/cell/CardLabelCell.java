/*
 * A tag chip in a FrameLayout: centred white text on a background drawable, with an 18x18 marker
 * icon pinned to the top-end corner. The marker is hidden until setMarked(true) is called.
 * CardBubbleCell creates one per tag and sets its text and marker.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class CardLabelCell extends FrameLayout {

    private TextView textView;
    private ImageView markerView;

    public CardLabelCell(Context context) {
        super(context);
        init(context);
    }

    public CardLabelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardLabelCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(AppResources.Drawables.btn_primary_default_2dp);
        {
            textView = new TextView(context);
            textView.setSingleLine();
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Sized in dip rather than sp, so the text does not grow with the system font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            textView.setTextColor(0xFFFFFFFF);
            textView.setGravity(Gravity.CENTER);
            // 8 dp of horizontal and 4 dp of vertical padding inside the background.
            textView.setPadding(AndroidUtilities.dp(8.0f), AndroidUtilities.dp(4.0f), AndroidUtilities.dp(8.0f), AndroidUtilities.dp(4.0f));
            addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
        }
        {
            markerView = new ImageView(context);
            markerView.setImageResource(AppResources.Icons.ic_main_push_label);
            markerView.setScaleType(ImageView.ScaleType.CENTER);
            // Hidden by default; only setMarked(true) shows it.
            markerView.setVisibility(GONE);
            // FrameLayout stacks its children, so the marker overlaps the text's top-end corner
            // instead of taking its own space.
            addView(markerView, LayoutHelper.createFrame(18, 18, Gravity.TOP | Gravity.END));
        }
    }

    public void setValue(String text) {
        textView.setText(text);
    }

    public void setMarked(boolean value) {
        // GONE rather than INVISIBLE, so an unmarked label skips the icon entirely.
        markerView.setVisibility(value ? VISIBLE : GONE);
    }
}
