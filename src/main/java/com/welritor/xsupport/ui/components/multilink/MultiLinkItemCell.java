package com.welritor.xsupport.ui.components.multilink;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class MultiLinkItemCell extends LinearLayout {
    private TextView label;
    private ImageView checkIcon;

    /**
     * Defaults used until setPrimaryColor or setNormalColor replace them.
     */
    private int primaryColor = 0xFF2F8CC9;
    private int normalColor = 0xFF212121;

    public MultiLinkItemCell(Context context) {
        super(context);
        initView(context);
    }

    public MultiLinkItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiLinkItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The label stays on one line and is cut with an ellipsis at the end instead of wrapping.
        label.setSingleLine();
        label.setMaxLines(1);
        label.setTextColor(normalColor);
        label.setEllipsize(TextUtils.TruncateAt.END);
        addView(label, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 8, 8, 8, 8));

        checkIcon = new ImageView(context);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        checkIcon.setImageResource(AppResources.Drawables.ic_check_white_24dp);
        // GONE rather than INVISIBLE, so an unchecked row reserves no space for the icon.
        checkIcon.setVisibility(GONE);
        addView(checkIcon, LayoutHelper.createLinear(18, 18, Gravity.CENTER_VERTICAL, 8, 8, 8, 8));
    }

    public void setChecked(CharSequence text, boolean checked) {
        label.setText(text);
        if (checked) {
            label.setTextColor(primaryColor);
            checkIcon.setVisibility(VISIBLE);
            checkIcon.setColorFilter(primaryColor);
        } else {
            label.setTextColor(normalColor);
            checkIcon.clearColorFilter();
            checkIcon.setVisibility(GONE);
        }
    }

    /**
     * Takes effect only at the next setChecked call; rows already drawn keep their colors, and the
     * label's first color came from the default.
     */
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
}
