/*
 * Shows a horizontally scrolling RecyclerView as a fixed-height row in a multi-type list. Each
 * constructor calls initView, which builds the list with a horizontal LinearLayoutManager and
 * insets it by 8 on every side. Callers get the list through getListView to attach an adapter.
 * onMeasure forces the row height to getDefaultHeight(), so a subclass changes the height by
 * overriding that one method.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.multitype.IMultiListCell;

public class HorizontalListCell extends FrameLayout implements IMultiListCell {

    /**
     * 16 * 9 = 144 dp, converted to pixels once when the class loads.
     */
    public static final int CELL_HEIGHT = AndroidUtilities.dp(16 * 9);

    private RecyclerView listView;

    public HorizontalListCell(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HorizontalListCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        listView = new RecyclerView(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);

        LayoutParams params = LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER, 8, 8, 8, 8);
        addView(listView, params);
    }

    @Override
    public RecyclerView getListView() {
        return listView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers is discarded and the cell is always exactly
        // getDefaultHeight() tall; only the width spec is passed through.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getDefaultHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Override point for subclasses that need a different fixed row height; the default is
     * CELL_HEIGHT.
     */
    protected int getDefaultHeight() {
        return CELL_HEIGHT;
    }
}
