/*
 * Makes a ViewPager's height wrap its content, which a plain ViewPager does not do.
 */
package com.welritor.xsupport.weekview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager whose height wraps the tallest page.
 */
public class AgcViewPager extends ViewPager {

    public AgcViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is kept as is. Otherwise each attached page is measured
        // with the given width and no height limit, and the tallest page sets an exact height,
        // which is 0 when there are no pages.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
