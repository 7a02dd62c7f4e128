/*
 * A ListView with two features: a pull-to-refresh header and a pinned group-section view drawn
 * over the top of the list. init inserts an empty LinearLayout as header position 0 and hides it
 * with negative top padding. onTouchEvent moves pullState between 3 (hidden), 1 (pulling), 0 (past
 * the threshold) and 2 (refreshing), and the header padding follows the finger. onScroll and
 * onLayout pass the first visible position to configureHeaderView, which asks the IGroupAdapter
 * how to place the section view, and dispatchDraw paints it last. Positions in click, long-click
 * and setItemChecked are shifted by one so callers use adapter indexes.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class GroupListViewTop extends ListView implements AbsListView.OnScrollListener {
    /**
     * The caller's view, held inside headerContainer by setupHeaderView; getHeaderView returns it.
     */
    private View headerView;
    /**
     * The latest first visible position from onScroll. A pull only starts while this is 0, so the
     * list must be scrolled fully to the top.
     */
    private int firstVisibleItem;
    /**
     * Pull state: 3 hidden, 1 pulling below headerHeight, 0 pulled to headerHeight or more, 2
     * refreshing. The touch code also treats 4 as a state it leaves alone.
     */
    private int pullState;
    private int touchStartY;
    /**
     * Distance the header container must be pulled before release starts a refresh. It is also the
     * negative top padding that hides the container.
     */
    private int headerHeight;
    private LayoutInflater inflater;
    private LinearLayout headerContainer;
    private OnRefreshListener refreshListener;
    private boolean refreshable;
    /**
     * Set when a pull first crosses the threshold. It is cleared on release and when
     * applyPullState enters state 1.
     */
    private boolean pendingRefresh;
    /**
     * True while a drag that began at the list top is tracked, so touchStartY is not reset in the
     * middle of a gesture.
     */
    private boolean touching;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    private View groupSectionView;
    private int groupWidth;
    private int groupHeight = 0;
    /**
     * Whether dispatchDraw should paint groupSectionView. Only configureHeaderView sets it.
     */
    private boolean headerShown;

    /**
     * The adapter from setAdapter, cast to the group interface. configureHeaderView reads section
     * states and binds section content through it.
     */
    private GroupListView.IGroupAdapter groupAdapter;

    public GroupListViewTop(Context context) {
        super(context);
        init(context);
    }

    public GroupListViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupListViewTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container is measured while still empty, so headerHeight starts at that size.
        // setupHeaderView later replaces it once real content has laid out.
        headerContainer = new LinearLayout(getContext());
        measureView(headerContainer);
        headerHeight = headerContainer.getMeasuredHeight();
        setTopPadding((headerHeight * -1));
        headerContainer.invalidate();
        // Added before any adapter is set, so the container always takes list position 0. The
        // offsets of one in this class depend on that.
        addHeaderView(headerContainer, null, false);
        // The super setters are called because the overrides below only store the caller's
        // listeners. The internal listeners then forward events with corrected positions.
        super.setOnScrollListener(this);
        super.setOnItemClickListener(new GroupItemClickListener());
        super.setOnItemLongClickListener(new GroupItemLongClickListener());
        pullState = 3;
        refreshable = false;
    }

    private void setTopPadding(int topPadding) {
        headerContainer.setPadding(0, topPadding, 0, 0);
    }

    /**
     * Measures a view that has no parent. Width uses the view's own layout width, and height is
     * either its fixed height (EXACTLY) or unconstrained (UNSPECIFIED), so measuredHeight is its
     * natural height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, childHeightSpec);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Stores the listener instead of installing it. GroupItemClickListener calls it with a
        // header-adjusted position and blocks it during refresh.
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        // Adds one for the header container at list position 0, so callers pass adapter indexes.
        super.setItemChecked(position + 1, value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshable) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag is tracked only if it starts while the list is at the top. A touch
                    // that starts mid-list never opens the header.
                    if (firstVisibleItem == 0 && !touching) {
                        touching = true;
                        touchStartY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, state 1 collapses back to 3 and state 0 enters refresh state 2.
                    // States 2 and 4 are left for onRefreshComplete to end.
                    if (pullState != 2 && pullState != 4) {
                        if (pullState == 1) {
                            pullState = 3;
                            applyPullState();
                        }
                        if (pullState == 0) {
                            pullState = 2;
                            applyPullState();
                            onRefresh();
                        }
                    }
                    touching = false;
                    pendingRefresh = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touching && firstVisibleItem == 0) {
                        touching = true;
                        touchStartY = y;
                    }

                    // While refreshing, or with no tracked drag, movement goes only to the normal
                    // ListView scrolling.
                    if (pullState == 2 || !touching || pullState == 4) {
                        break;
                    }

                    // The state checks run in sequence, so one move event can change state and
                    // then get the padding of its new state. Example with headerHeight 120 and
                    // touchStartY 300: y=360 gives delta 60, state 3 becomes 1, padding -60; y=450
                    // gives delta 150, state 1 becomes 0, padding 30.
                    if (pullState == 0) {
                        // Keeps the list pinned at position 0 while the header is being pulled
                        // out.
                        setSelection(0);
                        if ((y - touchStartY) / 1 < headerHeight && (y - touchStartY) > 0) {
                            pullState = 1;
                            applyPullState();
                        } else if ((y - touchStartY) <= 0) {
                            pullState = 3;
                            applyPullState();
                        }
                    }
                    if (pullState == 1) {
                        setSelection(0);
                        if ((y - touchStartY) / 1 >= headerHeight) {
                            pullState = 0;
                            pendingRefresh = true;
                            applyPullState();
                        } else if ((y - touchStartY) <= 0) {
                            pullState = 3;
                            applyPullState();
                        }
                    }
                    if (pullState == 3) {
                        if ((y - touchStartY) > 0) {
                            pullState = 1;
                            applyPullState();
                        }
                    }
                    if (pullState == 1) {
                        // The padding grows from -headerHeight toward 0 as the finger moves, so
                        // the header slides in with the drag.
                        setTopPadding((-1 * headerHeight) + (y - touchStartY) / 1);
                    }
                    if (pullState == 0) {
                        // Past the threshold the padding goes positive, so the header pushes the
                        // rows further down.
                        setTopPadding(((y - touchStartY) / 1 - headerHeight));
                    }
                    break;
            }
        }
        // Always passed to ListView so normal scrolling and clicks still work while a pull is
        // tracked.
        return super.onTouchEvent(event);
    }

    /**
     * Applies the visual side of pullState. State 2 shows the whole container (padding 0) and
     * state 3 hides it (padding -headerHeight). States 0 and 1 get their padding from
     * onTouchEvent.
     */
    private void applyPullState() {
        switch (pullState) {
            case 0: {
            }
            break;
            case 1: {
                if (pendingRefresh) {
                    pendingRefresh = false;
                }
            }
            break;
            case 2:
                headerContainer.setPadding(0, 0, 0, 0);
                break;
            case 3:
                headerContainer.setPadding(0, (-1 * headerHeight), 0, 0);
                break;
        }
    }

    /**
     * Giving a listener also turns pulling on. isRefreshable can switch it off again without
     * clearing the listener.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        refreshable = true;
    }

    public void isRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * Must be called after a refresh ends. Until then pullState stays 2, the header stays open,
     * and clicks and new pulls are ignored.
     */
    public void onRefreshComplete() {
        pullState = 3;
        applyPullState();
    }

    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setGroupSectionResourceId(int groupSectionResourceId) {
        // Inflated with this list as layout parent but not attached. The view is measured, laid
        // out and drawn by hand in onMeasure, onLayout and dispatchDraw.
        groupSectionView = LayoutInflater.from(getContext()).inflate(groupSectionResourceId, this, false);
        if (groupSectionView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement GroupListView.IGroupAdapter, or this cast throws
        // ClassCastException.
        groupAdapter = (GroupListView.IGroupAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (groupSectionView != null) {
            // Measured with the list's own specs so the section view's size is known before
            // onLayout places it.
            measureChild(groupSectionView, widthMeasureSpec, heightMeasureSpec);
            groupWidth = groupSectionView.getMeasuredWidth();
            groupHeight = groupSectionView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (groupSectionView != null) {
            groupSectionView.layout(0, 0, groupWidth, groupHeight);
            // Re-pins the section view after each layout, because the list layout does not
            // position a child it does not own.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * position is a list position. One is subtracted to get the adapter index, since list position
     * 0 is the refresh container.
     */
    public void configureHeaderView(int position) {
        if (groupSectionView == null) {
            return;
        }
        // the first list position is the pull-to-refresh header container
        if (position - 1 < 0) {
            return;
        }

        int state = groupAdapter.getGroupHeaderState(position - 1);
        switch (state) {
            // State 0: no pinned section is drawn.
            case 0: {
                headerShown = false;
                break;
            }

            // State 1: the section is pinned at the top, fully opaque.
            case 1: {
                groupAdapter.configureGroupHeader(groupSectionView, position - 1, 255);
                if (groupSectionView.getTop() != 0) {
                    groupSectionView.layout(0, 0, groupWidth, groupHeight);
                }
                headerShown = true;
                break;
            }

            // State 2: the first visible row's bottom pushes the section up and fades it. Example
            // with section height 40 and row bottom 25: y is -15 and alpha is 255*25/40 = 159.
            case 2: {
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = groupSectionView.getHeight();
                    int y;
                    int alpha;
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    groupAdapter.configureGroupHeader(groupSectionView, position - 1, alpha);
                    if (groupSectionView.getTop() != y) {
                        groupSectionView.layout(0, y, groupWidth, groupHeight + y);
                    }
                    headerShown = true;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerShown) {
            // Drawn after the rows so the pinned section covers them.
            drawChild(canvas, groupSectionView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for the pull logic in onTouchEvent, then used to refresh the pinned section for
        // the new scroll position.
        this.firstVisibleItem = firstVisibleItem;
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setupHeaderView(int resId) {
        setupHeaderView(inflater.inflate(resId, null));
    }

    public void setupHeaderView(View view) {
        this.headerView = view;
        headerContainer.removeAllViews();
        // The listener runs once, then removes itself. If the first layout gives the container a
        // height of 0, headerHeight is not updated.
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = headerContainer.getHeight();
                if (height > 0) {
                    headerHeight = height;
                    // When a section is pinned, its height is added, so the container must be
                    // hidden (and pulled) that much further.
                    headerHeight += (headerShown ? groupHeight : 0);
                    if (headerHeight > 0) {
                        setTopPadding((-1 * headerHeight));
                        GroupListViewTop.this.requestLayout();
                    }
                }
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        headerContainer.addView(headerView);
    }

    public View getHeaderView() {
        return headerView;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    private class GroupItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemClickListener != null && pullState != 2) {
                // Subtracting the header count turns list positions into adapter indexes. Clicks
                // do nothing while refreshing (state 2).
                itemClickListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        }
    }

    private class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemLongClickListener != null && pullState != 2) {
                // Returns false without consuming when no listener is set or a refresh is running,
                // so the press goes on as an ordinary long press.
                return itemLongClickListener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
            }
            return false;
        }
    }
}
