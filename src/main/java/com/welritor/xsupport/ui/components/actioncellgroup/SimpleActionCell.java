package com.welritor.xsupport.ui.components.actioncellgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class SimpleActionCell extends ActionCell {

    private ImageView icon;

    public SimpleActionCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleActionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * The icon must exist before any state hook runs, since all three hooks tint it.
     */
    private void initView(Context context) {
        setBackgroundResource(AppResources.Drawables.list_selector);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        addView(icon, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Applies the normal look after the image is set but leaves the state field unchanged, so
     * getState can still report an earlier state.
     */
    public void setIcon(int resId) {
        icon.setImageResource(resId);
        onNormalState();
    }

    @Override
    protected void onNormalState() {
        setClickable(true);
        icon.setColorFilter(-14606047);
    }

    @Override
    protected void onActiveState() {
        setClickable(true);
        icon.setColorFilter(getResources().getColor(AppResources.Colors.theme_primary));
    }

    @Override
    protected void onUnableState() {
        // Turning clicks off here is what makes the cell ignore taps in this state.
        setClickable(false);
        icon.setColorFilter(getResources().getColor(AppResources.Colors.body_text_disabled));
    }
}
