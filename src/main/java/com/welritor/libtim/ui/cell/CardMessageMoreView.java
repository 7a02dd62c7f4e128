/*
 * A tappable row with a fixed height of 32dp: a one-line label at the left and a chevron icon at
 * the right, both vertically centred. bindDefaultText restores a fixed label in a dark text
 * colour. It runs during setup and again from CardMessageContent before each rebind. bindText then
 * shows caller text, converted to spans, in a caller-chosen colour.
 */
package com.welritor.libtim.ui.cell;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.AppResources;

public class CardMessageMoreView extends FrameLayout {

    private TextView labelView;
    private ImageView chevronView;

    public CardMessageMoreView(Context context) {
        super(context);
        setupViews(context);
    }

    public CardMessageMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public CardMessageMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        labelView = new TextView(context);
        labelView.setMaxLines(1);
        labelView.setSingleLine(true);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bindDefaultText();
        // The label's right margin of 64 keeps text clear of the 24-wide chevron, which itself
        // sits 8 from the right edge.
        addView(labelView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL,
                8, 0, 64, 0));

        chevronView = new ImageView(context);
        chevronView.setScaleType(ImageView.ScaleType.CENTER);
        chevronView.setImageResource(AppResources.DrawableIds.ic_chevron_right_grey600_18dp);
        addView(chevronView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
                0, 0, 8, 0));
    }

    /**
     * Shows the default label in its default colour.
     */
    public void bindDefaultText() {
        labelView.setTextColor(0xFF333333);
        // This fixed label is shown until bindText replaces it.
        labelView.setText("查看详情");
    }

    /**
     * The text goes through AndroidUtilities.replaceTags to become a spannable, and color is an
     * ARGB value applied to the whole label.
     */
    public void bindText(String text, int color) {
        SpannableStringBuilder span = AndroidUtilities.replaceTags(text);
        labelView.setTextColor(color);
        labelView.setText(span);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to 32dp whatever the parent allows; width follows the parent's
        // spec.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(32), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
