package com.welritor.xsupport.ui.components.actioncellgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ActionCellGroup extends LinearLayout {

    public interface OnActionCellClickListener {

    }

    private Context context;
    private OnActionCellClickListener listener;

    public ActionCellGroup(Context context, AttributeSet attrs) {
        // Delegates with a zero default style so initView runs once.
        this(context, attrs, 0);
    }

    public ActionCellGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void setOnActionCellClickListener(OnActionCellClickListener listener) {
        this.listener = listener;
    }
}
