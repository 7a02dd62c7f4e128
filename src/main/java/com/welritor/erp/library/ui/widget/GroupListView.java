/*
 * ListView that paints a pinned group header over its top rows. The caller inflates the header
 * with setGroupSectionResourceId, and the adapter must implement IGroupAdapter. The list registers
 * itself as its own scroll listener, so each scroll and each layout calls configureHeaderView with
 * the first visible position. That call asks the adapter for the header state, lets the adapter
 * fill the header view, and moves the header. dispatchDraw then paints the header over the rows
 * while headerVisible is set. The header is never added as a child, so this class measures, lays
 * out and draws it by hand.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class GroupListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Adapter side of the pinned header: it decides per position whether the header shows and
     * fills it with that group's data.
     */
    public interface IGroupAdapter {

        int GROUP_HEADER_GONE = 0;
        int GROUP_HEADER_VISIBLE = 1;
        int GROUP_HEADER_PUSHED_UP = 2;

        /**
         * Alpha runs from 0 to 255 and drops as the next group pushes the header off the top.
         */
        void configureGroupHeader(View groupHeaderView, int groupPosition, int alpha);

        /**
         * Must return one of the three GROUP_HEADER_* values; any other value leaves the header
         * state unchanged.
         */
        int getGroupHeaderState(int groupPosition);
    }

    private IGroupAdapter groupAdapter;

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public GroupListView(Context context) {
        super(context);
        // The list listens to itself; a later setOnScrollListener call from outside replaces this
        // listener and the header stops tracking scrolls.
        super.setOnScrollListener(this);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setGroupSectionResourceId(int resourceId) {
        // The list is passed as parent only for layout params; attachToRoot is false, so the
        // header stays outside the child list and is drawn in dispatchDraw.
        headerView = LayoutInflater.from(getContext()).inflate(resourceId, this, false);
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        // A new layout pass lets onMeasure and onLayout size and place the freshly inflated
        // header.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement IGroupAdapter makes this cast throw
        // ClassCastException.
        groupAdapter = (IGroupAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, so it can be as wide as the list.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Layout resets the header to the top, so the state for the current first row is
            // applied again.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (headerView == null) {
            return;
        }

        int state = groupAdapter.getGroupHeaderState(position);
        switch (state) {
            case IGroupAdapter.GROUP_HEADER_GONE: {
                headerVisible = false;
                break;
            }

            case IGroupAdapter.GROUP_HEADER_VISIBLE: {
                groupAdapter.configureGroupHeader(headerView, position, 255);
                // Relayout only when the header has moved, so a plain scroll inside one group does
                // no layout work.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            }

            case IGroupAdapter.GROUP_HEADER_PUSHED_UP: {
                // The first child is the topmost row on screen, and its bottom edge shows how far
                // the next group has pushed up.
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int itemHeight = headerView.getHeight();
                    int headerY;
                    int alpha;
                    // Example: header height 40 and a first row bottom at 10 give headerY -30 and
                    // alpha 255*10/40 = 63 in integer math; a bottom of 40 or more keeps the
                    // header at 0 and fully opaque.
                    if (bottom < itemHeight) {
                        headerY = bottom - itemHeight;
                        alpha = 255 * (itemHeight + headerY) / itemHeight;
                    } else {
                        headerY = 0;
                        alpha = 255;
                    }
                    groupAdapter.configureGroupHeader(headerView, position, alpha);
                    if (headerView.getTop() != headerY) {
                        headerView.layout(0, headerY, headerWidth, headerHeight + headerY);
                    }
                    headerVisible = true;
                }
                // With no child on screen, headerVisible keeps whatever value it had before.
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // The header is drawn after the children, so it sits on top of the rows.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
