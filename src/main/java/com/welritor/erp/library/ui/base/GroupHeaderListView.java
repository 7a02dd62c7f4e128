/*
 * Extends ListView with two overlays: a pull-down header held in a FrameLayout that is added as
 * the list's first header row, and a floating group header drawn over the top rows. Touch events
 * and the list's own scroll callbacks move pullState through 1 (resting), 2 and 3 (pulling) and 4
 * (refreshing), and those states set the container's padding and whether clicks get through. The
 * floating header is measured in onMeasure, placed by configureHeaderView from the adapter's group
 * state on each layout and scroll, and drawn last in dispatchDraw. Click, long-click and checked
 * positions are shifted by the header row, so callers work in adapter positions.
 */
package com.welritor.erp.library.ui.base;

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
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welritor.erp.library.ui.widget.GroupListView;

@Deprecated
public class GroupHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Measured width of groupHeaderView, used with headerMeasuredHeight whenever it is laid out.
     */
    private int headerWidth;
    /**
     * Measured height of headerContainer, recomputed in setupHeaderView; the container's bottom
     * edge is compared against it to judge how far the list has been pulled.
     */
    private int headerHeight;
    /**
     * Floating header inflated by setGroupSectionResourceId; while it is null, measuring, layout,
     * positioning and drawing all skip it.
     */
    private View groupHeaderView;
    /**
     * Set by casting the adapter in setAdapter, so any adapter passed there must implement this
     * interface.
     */
    private GroupListView.IGroupAdapter groupAdapter;
    /**
     * Set by configureHeaderView; it gates drawing in dispatchDraw and adds the header height to
     * the container padding in updateHeaderPadding.
     */
    private boolean headerVisible;
    /**
     * Last value from onScrollStateChanged, read by onScroll to tell a touch scroll from a fling.
     */
    private int scrollState;
    /**
     * Set when a fling reaches the top row; while it is set, later fling callbacks keep snapping
     * to row 1. It is cleared on idle and at the start of every touch event.
     */
    private boolean suppressSelection;

    /**
     * The caller's listeners; the list's own listener slots hold the forwarders installed in
     * initView.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Measured height of the floating group header.
     */
    private int headerMeasuredHeight = 0;
    /**
     * Laid-out height of the pull header; the header is hidden by a negative top margin of this
     * size.
     */
    private int headerPadHeight = 0;
    private LayoutInflater inflater;
    /**
     * Added in initView as the only header row, so it sits at list position 0 and holds
     * headerView.
     */
    private FrameLayout headerContainer;
    /**
     * 1 is the resting state and the only one in which item clicks are forwarded; 4 is set by
     * prepareForRefresh and stops touch and scroll handling from changing it until
     * onRefreshComplete.
     */
    private int pullState;
    /**
     * Initial top padding of the container, which updateHeaderPadding always restores as its base.
     */
    private int basePaddingTop;
    /**
     * Content of the pull header; setHeaderPadding casts its layout params to MarginLayoutParams.
     */
    private View headerView;
    /**
     * Y at ACTION_DOWN, the origin for the pull distance in handleHistoricalMoves.
     */
    private int touchDownY;

    public GroupHeaderListView(Context context) {
        super(context);
        initView(context);
    }

    public GroupHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Only stores the listener; ItemClickForwarder calls it with positions shifted past the header
     * rows.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    /**
     * Installed as the real click listener; it forwards clicks only in the resting state and
     * subtracts the header count, so with one header row a tap on list position 3 is reported as
     * position 2.
     */
    private class ItemClickForwarder implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemClickListener != null && pullState == 1) {
                itemClickListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        }
    }

    private class ItemLongClickForwarder implements OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns false when it does not forward, so the long press is not consumed.
            if (itemLongClickListener != null && pullState == 1) {
                return itemLongClickListener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
            }
            return false;
        }
    }

    /**
     * Adds one for the header container at list position 0, so callers pass adapter positions.
     */
    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position + 1, value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventY = (int) event.getY();
        // Cleared on every touch so that a new touch ends the fling snapping done in onScroll.
        suppressSelection = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = eventY;
                if (getFirstVisiblePosition() <= 1 && headerView != null && headerView.getVisibility() == View.GONE) {
                    getLastVisiblePosition();
                    getCount();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Restores the scrollbar that handleHistoricalMoves hides while a pull is in state
                // 3.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // On release at the top of the list outside a refresh, both branches return to
                // state 1, hide the header and snap past it; the only case that changes nothing is
                // pullState other than 3 with the container's top below the list top edge and its
                // bottom at or past headerHeight.
                if (getFirstVisiblePosition() == 0 && pullState != 4) {
                    if ((headerContainer.getBottom() < headerHeight && headerContainer.getTop() < 0) || pullState != 3) {
                        if (headerContainer.getBottom() >= headerHeight && headerContainer.getTop() > 0) {
                            break;
                        }
                        resetPullState();
                        setHeaderShown(false);
                        int firstPosition = getFirstVisiblePosition();
                        if ((firstPosition == 0) && getLastVisiblePosition() != getCount()) {
                            // Selecting row 1 scrolls the header row out of view so the first
                            // adapter item sits at the top.
                            setSelection(1);
                        }
                        break;
                    }
                    resetPullState();
                    setHeaderShown(false);
                    int firstPosition = getFirstVisiblePosition();
                    if ((firstPosition == 0) && getLastVisiblePosition() != getCount()) {
                        setSelection(1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleHistoricalMoves(event);
                break;
            default:
                break;
        }

        // The event always goes on to ListView for normal scrolling and item handling.
        return super.onTouchEvent(event);
    }

    public void prepareForRefresh() {
        // Re-applies the container padding before the state is frozen at 4.
        updateHeaderPadding();
        pullState = 4;
    }

    /**
     * Ends the refresh begun by prepareForRefresh: back to the resting state and the header hidden.
     */
    public void onRefreshComplete() {
        resetPullState();
        setHeaderShown(false);
    }

    /**
     * Reads only the batched historical samples of a move event, and only in state 3, turning the
     * drag distance into container top padding.
     */
    private void handleHistoricalMoves(MotionEvent event) {
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            if (pullState == 3) {
                if (isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }
                int historicalY = (int) event.getHistoricalY(i);
                // isHeaderVisible tests View visibility, while setHeaderShown changes only the top
                // margin.
                if (historicalY > 50 && !isHeaderVisible()) {
                    setHeaderShown(true);
                }
                // Damps the drag by 1.7 and truncates: touchDownY 100, headerHeight 60 and sample
                // y 400 give (400-100-60)/1.7 = 141. A short drag gives negative padding.
                int paddingTop = (int) (((historicalY - touchDownY - headerHeight) / 1.7));
                headerContainer.setPadding(headerContainer.getPaddingLeft(), paddingTop, headerContainer.getPaddingRight(), headerContainer.getPaddingBottom());
            }
        }
    }

    private void updateHeaderPadding() {
        // With base 0 and a 48 px group header shown this gives 48; with the header hidden it
        // gives the base alone.
        final int extraPad = headerVisible ? headerMeasuredHeight : 0;
        headerContainer.setPadding(headerContainer.getPaddingLeft(), basePaddingTop + extraPad, headerContainer.getPaddingRight(), headerContainer.getPaddingBottom());
    }

    /**
     * Returns to the resting state and re-applies the base padding, which also undoes any drag
     * padding from handleHistoricalMoves.
     */
    private void resetPullState() {
        if (pullState != 1) {
            pullState = 1;
        }
        updateHeaderPadding();
    }

    /**
     * Runs from every constructor, so the container becomes the first header row before any
     * adapter is set. Its initial measured height is the height of an empty FrameLayout.
     */
    private void initView(Context context1) {
        inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerContainer = new FrameLayout(getContext());
        basePaddingTop = headerContainer.getPaddingTop();
        pullState = 1;
        addHeaderView(headerContainer);
        super.setOnScrollListener(this);

        measureView(headerContainer);
        headerHeight = headerContainer.getMeasuredHeight();

        // Calls super because this class's own setters only store the caller's listener.
        super.setOnItemClickListener(new ItemClickForwarder());
        super.setOnItemLongClickListener(new ItemLongClickForwarder());

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts scrolled to row 1 so the pull header container is off screen.
        setSelection(1);
    }

    /**
     * Measures a view that has not yet been laid out: the width is unconstrained, and the height
     * is exact when the params give a positive height (80 gives exactly 80); otherwise it is
     * unconstrained, giving the natural height.
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int w = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int h;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            h = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(w, h);
    }

    public void setGroupSectionResourceId(int id) {
        // Inflated with the list as parent only to get layout params; it is never added as a
        // child, so dispatchDraw draws it by hand.
        this.groupHeaderView = LayoutInflater.from(getContext()).inflate(id, this, false);
        if (groupHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cast below throws ClassCastException for an adapter that does not implement
        // IGroupAdapter.
        super.setAdapter(adapter);
        groupAdapter = (GroupListView.IGroupAdapter) adapter;

        ensureValidSelection();
    }

    private void ensureValidSelection() {
        // Keeps the selection at least 1 so row 0, the header container, stays above: none (-1) or
        // 0 becomes 1, and 5 stays 5.
        int position = getSelectedItemPosition();
        setSelection(position <= 1 ? 1 : position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (groupHeaderView != null) {
            // The group header is measured with the list's own specs; its height then feeds layout
            // and updateHeaderPadding.
            measureChild(groupHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = groupHeaderView.getMeasuredWidth();
            headerMeasuredHeight = groupHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (groupHeaderView != null) {
            groupHeaderView.layout(0, 0, headerWidth, headerMeasuredHeight);
            // After the initial layout at the top, the header is moved to match the current first
            // visible row.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (groupHeaderView == null) {
            return;
        }

        // Subtracts the header row; at position 0 it returns early and leaves headerVisible
        // unchanged.
        int groupPosition = position - 1;
        if (groupPosition < 0) {
            return;
        }

        // Needs setAdapter to have run first. State 0 hides the header, 1 pins it fully opaque at
        // the top, and 2 pushes it up and fades it.
        int state = groupAdapter.getGroupHeaderState(groupPosition);
        switch (state) {
            case 0:
                headerVisible = false;
                break;

            case 1:
                groupAdapter.configureGroupHeader(groupHeaderView, groupPosition, 255);
                if (groupHeaderView.getTop() != 0) {
                    groupHeaderView.layout(0, 0, headerWidth, headerMeasuredHeight);
                }

                headerVisible = true;
                break;

            // With a header 60 px tall and the first child's bottom at 45, y = -15 and alpha =
            // 255*45/60 = 191. If there is no first child, nothing changes.
            case 2:
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = groupHeaderView.getHeight();
                    int y;
                    int alpha;
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    groupAdapter.configureGroupHeader(groupHeaderView, groupPosition, alpha);
                    // Re-layout happens only when the top actually moved, which avoids redundant
                    // layout calls on every scroll.
                    if (groupHeaderView.getTop() != y) {
                        groupHeaderView.layout(0, y, headerWidth, headerMeasuredHeight + y);
                    }
                    headerVisible = true;
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it covers them.
            drawChild(canvas, groupHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // During a touch scroll at the top, with headerHeight 60: bottom 70 and top -10 give state
        // 2, and bottom 85 gives state 3. Once in state 3, the list stays there until bottom drops
        // below 80. Leaving the top row resets the state.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && pullState != 4) {
            if (firstVisibleItem == 0) {
                if ((headerContainer.getBottom() < headerHeight + 20 && headerContainer.getTop() < 0) || pullState == 3) {
                    if (headerContainer.getBottom() < headerHeight + 20 && pullState != 2) {
                        pullState = 2;
                    }
                } else {
                    pullState = 3;
                }
            } else {
                resetPullState();
            }
        } else if (scrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 && pullState != 4) {
            int firstPosition = getFirstVisiblePosition();
            if ((firstPosition == 0) && getLastVisiblePosition() != getCount()) {
                setSelection(1);
            }
            suppressSelection = true;
        } else if (suppressSelection && scrollState == SCROLL_STATE_FLING) {
            int firstPosition = getFirstVisiblePosition();
            if ((firstPosition == 0) && getLastVisiblePosition() != getCount()) {
                setSelection(1);
            }
        }
        // Every scroll repositions the floating header for the new first row.
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == SCROLL_STATE_IDLE) {
            suppressSelection = false;
        }
    }

    public void setupHeaderView(int resource) {
        // Inflating with a null root means the XML root's layout params are not applied.
        setupHeaderView(inflater.inflate(resource, null));
    }

    /**
     * Replaces the header content. A one-shot layout listener records the container's real height
     * once it is laid out and hides the header by that amount, for example 120 gives a top margin
     * of -120. Until then, setHeaderShown below uses the last known headerPadHeight.
     */
    public void setupHeaderView(View headerRes) {
        headerView = headerRes;
        headerContainer.removeAllViews();

        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = headerContainer.getHeight();
                if (height > 0) {
                    headerPadHeight = height;
                    if (headerPadHeight > 0) {
                        setHeaderPadding(-headerPadHeight);
                        requestLayout();
                    }
                }
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        headerContainer.addView(headerView);
        measureView(headerContainer);
        headerHeight = headerContainer.getMeasuredHeight();
        setHeaderShown(false);
    }

    private void setHeaderPadding(int topPadding) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        // Moves the header with its top margin, not padding.
        layoutParams.setMargins(0, Math.round(topPadding), 0, 0);
        headerView.setLayoutParams(layoutParams);
    }

    public View getHeaderView() {
        return headerView;
    }

    private void setHeaderShown(boolean isShow) {
        if (headerView != null) {
            // A margin of 0 shows the header; minus its height hides it. The call does nothing
            // before setupHeaderView.
            setHeaderPadding(isShow ? 0 : -headerPadHeight);
        }
    }

    private boolean isHeaderVisible() {
        return headerView != null && headerView.getVisibility() == View.VISIBLE;
    }
}
