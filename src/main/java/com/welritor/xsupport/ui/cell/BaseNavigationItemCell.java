/*
 * Abstract frame cell for a navigation item that holds its position index and a selected flag for
 * subclasses. Both constructors call initView before returning. A subclass's initView therefore
 * runs before that subclass's own field initializers and constructor body.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseNavigationItemCell extends FrameLayout {

    protected int index;

    /**
     * Starts false; subclasses read it in updateColors.
     */
    protected boolean selected = false;

    public BaseNavigationItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseNavigationItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    protected abstract void initView(Context context);

    protected abstract void updateColors();
}
