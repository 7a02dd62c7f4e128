/*
 * Navigation item cell with an icon at the top and a small one-line label at the bottom, both
 * tinted by selection state. The base constructor calls initView. initView reads the theme_primary
 * and body_text_3 colors, builds both views and applies the current color through updateColors.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class NavigationItemCell extends BaseNavigationItemCell {

    /**
     * Read once in initView; both colors stay fixed for the cell's lifetime.
     */
    private int activeColor;
    private int inactiveColor;

    private ImageView iconView;
    private TextView labelView;

    public NavigationItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the base constructor, before this class's field initializers. None of the fields
     * here has an initializer, so the values assigned in this method remain.
     */
    @Override
    protected void initView(Context context) {
        activeColor = getResources().getColor(AppResources.Colors.theme_primary);
        inactiveColor = getResources().getColor(AppResources.Colors.body_text_3);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        // The bottom margin of 24 keeps the icon clear of the label placed at the bottom.
        addView(iconView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 24));

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine();
        labelView.setMaxLines(1);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(labelView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 8));

        // selected is still false at construction, so the cell starts in inactiveColor.
        updateColors();
    }

    /**
     * Nothing here watches the selected flag, so code that changes it must call this afterwards.
     */
    @Override
    protected void updateColors() {
        // A selected item takes activeColor, any other inactiveColor. Clearing first means only
        // that color is left as the icon's filter.
        int color = selected ? activeColor : inactiveColor;
        iconView.clearColorFilter();
        iconView.setColorFilter(color);
        labelView.setTextColor(color);
    }

}
