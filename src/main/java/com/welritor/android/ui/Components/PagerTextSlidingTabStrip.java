/*
 * Draws a scrolling row of text tabs tied to a ViewPager. setViewPager registers a page listener
 * and then builds one TextView per page title through notifyDataSetChanged; clicking a tab moves
 * the pager. While the pager scrolls, the listener stores the page and its scroll fraction,
 * scrolls the strip and redraws. onDraw then slides the indicator between the current and the next
 * tab by that fraction. Selecting a page recolours the tabs, so the chosen one takes the indicator
 * colour.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

/**
 * A row of text tabs for a ViewPager, one per page title, with an indicator under the current
 * tab that follows the scrolling, and a line along the bottom.
 */
public class PagerTextSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tabs in page order. Child i is the tab for page i, which scrollToChild, onDraw and
     * updateTabColors rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int tabCount;
    /**
     * The page the pager is on and, below, how far toward the next page it has scrolled, from 0 up
     * to below 1; onDraw uses both to place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabTextColor = 0xff757575;
    /**
     * When true, tabs share the width equally instead of taking their text width.
     */
    private boolean shouldExpand;
    /**
     * When true, the compound drawables of each tab are tinted with the same colour as its text.
     */
    private boolean shouldColorFilterIcon;

    public PagerTextSlidingTabStrip(Context context) {
        super(context);
        // Stretches the container to the full width when the tabs are narrower than the view,
        // which equal-width tabs need.
        setFillViewport(true);
        // Without this the view skips onDraw, and neither the indicator nor the underline would be
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = AndroidUtilities.dp(2);
        underlineHeight = AndroidUtilities.dp(1);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Added rather than set, so listeners already on the pager stay.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentPositionOffset = 0;
                updateTabColors(position);
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, snaps the strip to the settled page with no fraction,
                    // so it does not rest part-way between tabs.
                    scrollToChild(PagerTextSlidingTabStrip.this.pager.getCurrentItem(), 0f);
                }
            }
        });
        // Builds the tabs at once. The pager must be stored first, because notifyDataSetChanged
        // reads it without a null check.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter gives zero tabs, so the loop does nothing and onDraw draws nothing.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            // A final copy for each tab, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setFocusable(true);
            tab.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the width evenly, so three tabs in 360px get 120px
            // each; otherwise each tab wraps its text.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutHelper.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));
        }
        // Starts again from the pager's current page with no fraction, since the old tabs are
        // gone.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabColors(currentPosition);
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The selected tab's text uses indicatorColor, so changing that colour also recolours
            // the selected text.
            int color = i == selected ? indicatorColor : tabTextColor;
            tab.setTextColor(color);
            if (shouldColorFilterIcon) {
                for (Drawable drawable : tab.getCompoundDrawables()) {
                    if (drawable != null) {
                        // SRC_IN keeps the icon's shape and fills it with the colour.
                        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    }
                }
            }
        }
    }

    private void scrollToChild(int position, float positionOffset) {
        // Ignores positions past the built tabs, such as a scroll event that arrives before any
        // tab exists.
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // The scroll x is the tab's left edge plus the same fraction of its width. Left 200, width
        // 120 and offset 0.5 give 260.
        scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        if (underlineHeight > 0) {
            paint.setColor(underlineColor);
            // The underline spans the whole tab container, not only the visible part.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Null when currentPosition is past the built tabs.
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends only while scrolling toward a next tab that exists; the last tab has none.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend of the edges. Current tab 0..100, next tab 100..250 and offset 0.25
            // give left 25 and right 137.5.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Rebuilds only once a pager is set, since notifyDataSetChanged needs one.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setShouldColorFilterIcon(boolean shouldColorFilterIcon) {
        this.shouldColorFilterIcon = shouldColorFilterIcon;
    }

    /**
     * Text colour of the tabs that are not selected; the selected tab takes the indicator colour.
     */
    public void initTabTextColor(int color) {
        tabTextColor = color;
        // Reapplies the colours to the existing tabs; no redraw is needed because only the text
        // colours change.
        updateTabColors(currentPosition);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabColors(currentPosition);
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }
}
