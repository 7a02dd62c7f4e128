/*
 * Draws a menu tile with a 64×64 icon centred at the top and a single-line label below it, cut
 * with an ellipsis at the end. The three setValue overloads load the icon from a path with
 * thumbnail, from a Drawable or from a resource id, and each sets the label. setColorFilter tints
 * the icon or clears the tint. onMeasure keeps the parent's width but always reports DEFAULT_SIZE
 * as the height.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.BackupImageView;

public class MenuCell extends FrameLayout {
    /**
     * 15 * 8 = 120 dp in pixels. MenuListCell also uses it as its row height.
     */
    public static final int DEFAULT_SIZE = AndroidUtilities.dp(15 * 8);

    private BackupImageView iconView;
    private TextView labelView;

    public MenuCell(Context context) {
        super(context);
        setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        iconView = new BackupImageView(context);
        // The icon sits 8 below the top padding, and the label's top of 80 is that 8 plus the 64
        // icon plus an 8 gap.
        addView(iconView, LayoutHelper.createFrame(64, 64, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0f, 8, 0f, 0f));
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        labelView.setMaxLines(1);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setSingleLine(true);
        labelView.setTextColor(0xff212121);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0f, 80, 0f, 0f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure has already measured the children with the parent's specs; only this
        // cell's own reported height is replaced by DEFAULT_SIZE.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DEFAULT_SIZE);
    }

    public void setValue(String imagePath, Drawable thumb, CharSequence text) {
        iconView.setImage(imagePath, "48_48", thumb);
        labelView.setText(text);
    }

    public void setValue(Drawable icon, String text) {
        iconView.setImageDrawable(icon);
        labelView.setText(text);
    }

    public void setValue(int resourceId, String text) {
        iconView.setImageResource(resourceId);
        labelView.setText(text);
    }

    public void setColorFilter(boolean light, int color) {
        if (light) {
            // SRC_ATOP paints the color only over the icon's opaque pixels, so the icon keeps its
            // shape.
            iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        } else {
            // With light false the color argument is ignored and any earlier tint is removed.
            iconView.setColorFilter(null);
        }
    }
}
