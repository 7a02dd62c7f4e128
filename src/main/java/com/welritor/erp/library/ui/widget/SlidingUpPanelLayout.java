/*
 * Child 0 is measured to the inner height less panelHeight. Child 1, the panel, may take up to the
 * full inner height and is laid out at a top interpolated by slideOffset between collapsedTop and
 * expandedTop. A ViewDragHelper moves the panel, but only for gestures that began on the drag
 * view. Each position change is turned back into slideOffset, which drives the listener's slide,
 * expanded and collapsed callbacks. expandPane and collapsePane animate through the same helper,
 * or just store the offset when nothing is laid out yet.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout of two children: the main content and a panel that slides up over it from the bottom.
 * Collapsed, the panel shows only panelHeight pixels (0 hides it); expanded, it shows its full
 * height. It is dragged by its drag view, or moved with expandPane/collapsePane. When
 * enableChangeInterceptTouchEvent(true) is set, a list inside the panel decides through
 * shouldInterceptTouchEvent whether a drag may be taken from it.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);
    }

    private final ViewDragHelper dragHelper;
    private PanelSlideListener panelSlideListener;
    private View dragView;
    private Drawable shadowDrawable;
    private int panelHeight;
    /**
     * 0 collapsed, 1 expanded.
     */
    private float slideOffset;
    private boolean changeInterceptEnabled;
    private boolean interceptAllowed = true;
    private boolean dragStartedOnDragView;
    private final Rect tmpRect = new Rect();

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 0.5 makes the helper wait for a longer move than usual before it starts
        // a drag.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
        // Needed so the overridden draw runs and paints the shadow, since a ViewGroup skips its
        // own drawing by default.
        setWillNotDraw(false);
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
        invalidate();
    }

    public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
        this.panelSlideListener = panelSlideListener;
    }

    public void enableChangeInterceptTouchEvent(boolean enable) {
        this.changeInterceptEnabled = enable;
    }

    public void shouldInterceptTouchEvent(boolean intercept) {
        this.interceptAllowed = intercept;
    }

    public boolean isExpanded() {
        // Only a fully open panel counts as expanded; mid-slide reports false.
        return slideOffset >= 1f;
    }

    public void expandPane() {
        slideTo(1f);
    }

    public void collapsePane() {
        slideTo(0f);
    }

    private View getPanel() {
        // The panel is the second child; with fewer than two children nothing slides.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int collapsedTop() {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    private int expandedTop() {
        View panel = getPanel();
        return getMeasuredHeight() - getPaddingBottom() - (panel == null ? 0 : panel.getMeasuredHeight());
    }

    private int topForOffset(float offset) {
        // Linear between the two tops: height 1000, no padding, panelHeight 100 and a 600px panel
        // give collapsedTop 900 and expandedTop 400, so offset 0.5 gives 650.
        return (int) (collapsedTop() - offset * (collapsedTop() - expandedTop()));
    }

    private void slideTo(float offset) {
        View panel = getPanel();
        // Before the first layout, or without a panel, there is nothing to animate, so the offset
        // is stored and the next layout places the panel.
        if (panel == null || !ViewCompat.isLaidOut(this)) {
            setOffset(offset);
            requestLayout();
            return;
        }
        // smoothSlideViewTo returns false when the panel is already at the target, so the offset
        // is set directly and the callbacks still fire.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topForOffset(offset))) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setOffset(offset);
        }
    }

    private void setOffset(float offset) {
        float old = slideOffset;
        slideOffset = offset;
        View panel = getPanel();
        if (panelSlideListener != null && panel != null) {
            panelSlideListener.onPanelSlide(panel, offset);
            // Expanded and collapsed fire only when the offset crosses into that end, so repeated
            // calls at 1 or 0 do not repeat them.
            if (offset >= 1f && old < 1f) {
                panelSlideListener.onPanelExpanded(panel);
            } else if (offset <= 0f && old > 0f) {
                panelSlideListener.onPanelCollapsed(panel);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The content stops panelHeight short so the collapsed strip of the panel does not
            // cover it.
            int childHeight = i == 0 ? innerHeight - panelHeight : innerHeight;
            // A wrap_content panel may grow up to the inner height and a fixed panel height is
            // capped at it; every other case gets exactly childHeight, never below 0.
            int heightSpec = (i == 1 && lp.height == LayoutParams.WRAP_CONTENT)
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                    : (i == 1 && lp.height >= 0)
                    ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, childHeight), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 0 ? getPaddingTop() : topForOffset(slideOffset);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private boolean isOnDragView(MotionEvent ev) {
        // Without a set drag view the whole panel is the handle; a hidden handle never starts a
        // drag.
        View target = dragView != null ? dragView : getPanel();
        if (target == null || !target.isShown()) {
            return false;
        }
        target.getGlobalVisibleRect(tmpRect);
        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = (int) ev.getX() + location[0];
        int y = (int) ev.getY() + location[1];
        return tmpRect.contains(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Whether this gesture may drag is decided once, on the down event, and kept for the
            // rest of it.
            dragStartedOnDragView = isOnDragView(ev);
        }
        // Cancelling resets the helper so a half-tracked gesture is not captured later; when
        // change-intercept is on and the inner list has refused, the touch stays with the
        // children.
        if (!dragStartedOnDragView || (changeInterceptEnabled && !interceptAllowed)) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures that began off the drag view fall back to plain view handling.
        if (!dragStartedOnDragView) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        View panel = getPanel();
        if (shadowDrawable != null && panel != null) {
            int top = panel.getTop();
            // The shadow ends at the panel's top edge and extends its intrinsic height upward.
            shadowDrawable.setBounds(panel.getLeft(), top - shadowDrawable.getIntrinsicHeight(), panel.getRight(), top);
            shadowDrawable.draw(canvas);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be picked up, and only for gestures that began on the drag view.
            return child == getPanel() && dragStartedOnDragView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return collapsedTop() - expandedTop();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(expandedTop(), Math.min(collapsedTop(), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = collapsedTop() - expandedTop();
            // Turns the top back into an offset: with the numbers above, top 650 over a range of
            // 500 gives 0.5; a zero range counts as collapsed.
            setOffset(range <= 0 ? 0f : (collapsedTop() - top) / (float) range);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An upward fling opens and a downward one closes; a release with no vertical speed
            // opens only past halfway.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(expand ? 1f : 0f));
            invalidate();
        }
    }
}
