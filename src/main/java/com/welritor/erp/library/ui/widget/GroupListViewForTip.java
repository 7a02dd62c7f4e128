/*
 * Adds to the pinned group header of GroupListView a tip row at the top of the list that the user
 * can pull down into view. init adds a LinearLayout container as the list's first header view and
 * gives it a top padding of minus its height, which keeps it hidden. setupHeaderView puts custom
 * content into the container and reads its real height after layout. Once isShowTip(true) is
 * called, onTouchEvent moves tipState through drag states and changes the container's top padding.
 * A release past a third of the height leaves the tip shown in PULL_TO_REFRESH, while a shorter
 * drag returns it to OPEN, which keeps it hidden. Because the container is list row 0, positions
 * are shifted in setItemChecked, in configureHeaderView and in both click wrappers, and clicks are
 * dropped while the tip is shown.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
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

public class GroupListViewForTip extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "GroupListViewByTip";

    private GroupListView.IGroupAdapter groupAdapter;

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    /**
     * Height of the tip container, not of the pinned header; the layout listener can also add
     * sectionHeaderHeight to it.
     */
    private int headerHeight;
    /**
     * Measured height of the pinned group header; it stays 0 until onMeasure runs with a header
     * set.
     */
    private int sectionHeaderHeight = 0;

    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private LinearLayout headerContainer;
    private View customHeaderView;

    /**
     * touching is true while a gesture that began with row 0 on screen is tracked, and touchStartY
     * is where it began.
     */
    private boolean touching;
    private int touchStartY;
    /**
     * Updated by onScroll; 0 means the tip container row is the first visible row.
     */
    private int firstVisiblePosition;

    /**
     * PULL_TO_REFRESH shows the tip and OPEN hides it. RELEASE_TO_PULL and PULL_RELEASE_TO_REFRESH
     * are drag phases below and above the release threshold. LOADING makes drag and release
     * handling do nothing.
     */
    private static final int PULL_RELEASE_TO_REFRESH = 0;
    private static final int RELEASE_TO_PULL = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int OPEN = 3;
    private static final int LOADING = 4;

    private int tipState;
    /**
     * Set when a drag crosses the threshold; cleared on release and on return to RELEASE_TO_PULL.
     */
    private boolean tipTriggered;
    private boolean tipEnabled;
    /**
     * While the tip is shown, currentTopPadding follows the finger and savedTopPadding keeps the
     * padding left by the last release, so the next drag continues from it.
     */
    private int currentTopPadding;
    private int savedTopPadding;

    public GroupListViewForTip(Context context) {
        super(context);
        init(context);
    }

    public GroupListViewForTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupListViewForTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headerContainer = new LinearLayout(getContext());
        // Measured here with no content; setupHeaderView later replaces headerHeight with the
        // laid-out height.
        measureHeader(headerContainer);
        headerHeight = headerContainer.getMeasuredHeight();

        // A negative top padding equal to the height pushes the container above the list's top
        // edge.
        setTopPadding(-1 * headerHeight);

        headerContainer.invalidate();
        // Added as a header row that cannot be selected, so it is list position 0 and shifts every
        // adapter row down by one.
        addHeaderView(headerContainer, null, false);
        // The listeners go through super because the overridden setters below only store the
        // caller's listeners.
        super.setOnScrollListener(this);
        super.setOnItemClickListener(new TipItemClickListener());
        super.setOnItemLongClickListener(new TipItemLongClickListener());

        // The list starts with the tip hidden and drag handling off until isShowTip(true).
        tipState = OPEN;
        tipEnabled = false;
    }

    private void setTopPadding(int top) {
        headerContainer.setPadding(0, top, 0, 0);
    }

    private void measureHeader(View header) {
        ViewGroup.LayoutParams headerLayoutParams = header.getLayoutParams();
        if (headerLayoutParams == null) {
            headerLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Passing 0 as the parent spec means an unspecified parent. Height is exact when the
        // layout params give a positive size and unspecified otherwise.
        int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, headerLayoutParams.width);
        int lpHeight = headerLayoutParams.height;
        int headerHeightSpec;
        if (lpHeight > 0) {
            headerHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            headerHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(widthMeasureSpec, headerHeightSpec);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Not passed to ListView; TipItemClickListener calls it with positions shifted past the
        // header rows.
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

//    顶部提示头占一行，勾选位置需要加1
    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position+1, value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the tip disabled, touches go straight to ListView.
        if (tipEnabled) {
            int tempY = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only when the list is scrolled to the top.
                    if (firstVisiblePosition == 0 && !touching) {
                        touching = true;
                        touchStartY = tempY;
                    }
                    // A fresh gesture resets the drag paddings unless the tip is shown, where the
                    // saved padding must carry over.
                    if (tipState != PULL_TO_REFRESH) {
                        savedTopPadding = 0;
                        currentTopPadding = 0;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (tipState == PULL_TO_REFRESH) {
                        savedTopPadding = currentTopPadding;
                    }
                    // On release, a drag below the threshold hides the tip again and one past it
                    // leaves the tip shown.
                    if (tipState != PULL_TO_REFRESH && tipState != LOADING) {
                        if (tipState == RELEASE_TO_PULL) {
                            tipState = OPEN;
                            applyTipState();
                        }
                        if (tipState == PULL_RELEASE_TO_REFRESH) {
                            tipState = PULL_TO_REFRESH;
                            applyTipState();
                        }
                    }
                    touching = false;
                    tipTriggered = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A drag can also begin partway through a gesture, once the list has scrolled
                    // back to the top.
                    if (!touching && firstVisiblePosition == 0) {
                        touching = true;
                        touchStartY = tempY;
                    }
                    // The state blocks below run in order, so a state set by one block can be
                    // handled again by a later block in the same event.
                    if (tipState != PULL_TO_REFRESH && touching && tipState != LOADING) {

                        if (tipState == PULL_RELEASE_TO_REFRESH) {
                            // Holds the list at the top while the container stretches instead of
                            // scrolling the rows.
                            setSelection(0);

                            if ((tempY - touchStartY) / 1 < headerHeight
                                    && (tempY - touchStartY > 0)) {
                                tipState = RELEASE_TO_PULL;
                                applyTipState();
                            } else if (tempY - touchStartY <= 0) {
                                tipState = OPEN;
                                applyTipState();
                            }
                        }

                        if (tipState == RELEASE_TO_PULL) {
                            setSelection(0);
                            // Example: headerHeight 90 gives a threshold of 30; a drag of 45
                            // switches state and sets the padding to 45 - 90 = -45.
                            if ((tempY - touchStartY) / 1 >= headerHeight / 3) {
                                tipState = PULL_RELEASE_TO_REFRESH;
                                tipTriggered = true;
                                applyTipState();
                            } else if (tempY - touchStartY <= 0) {
                                tipState = OPEN;
                                applyTipState();
                            }
                        }
                        if (tipState == OPEN) {
                            if (tempY - touchStartY > 0) {
                                tipState = RELEASE_TO_PULL;
                                applyTipState();
                            }
                        }

                        if (tipState == RELEASE_TO_PULL) {
                            // Padding follows the drag distance, so a drag equal to headerHeight
                            // brings the padding to 0 and shows the whole container.
                            setTopPadding(-1 * headerHeight
                                    + (tempY - touchStartY) / 1);
                        }

                        if (tipState == PULL_RELEASE_TO_REFRESH) {
                            setTopPadding((tempY - touchStartY) / 1 - headerHeight);
                        }

                    } else if (tipState == PULL_TO_REFRESH && touching) {
                        Log.e(TAG, "tempY==>" + tempY);
                        Log.e(TAG, "startY==>" + touchStartY);
                        Log.e(TAG, "oldTopPaddingForTip==>" + savedTopPadding);
                        // Dragging up on a shown tip shrinks it from the saved padding. Example:
                        // full height 90, saved 0, drag up 60 gives -60, which is at most -2*90/3,
                        // so the tip snaps to -90 and becomes OPEN.
                        if (tempY - touchStartY < 0) {
                            currentTopPadding = savedTopPadding + (tempY - touchStartY);
                            int tipTopPadding = getHeaderHeight();
                            if (currentTopPadding <= (-2 * tipTopPadding / 3)) {
                                currentTopPadding = -1 * tipTopPadding;
                                tipState = OPEN;
                            }
                            setTopPadding(currentTopPadding);
                        } else if (savedTopPadding < 0) {
                            currentTopPadding = savedTopPadding + (tempY - touchStartY);
                            if (currentTopPadding >= 0) {
                                currentTopPadding = 0;
                                savedTopPadding = 0;
                            }
                            setTopPadding(currentTopPadding);
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private int getHeaderHeight() {
        // Full hide distance: the tip height plus the pinned header height while that header is
        // drawn.
        return headerHeight + (headerVisible ? sectionHeaderHeight : 0);
    }

    private void applyTipState() {
        // Turns tipState into padding; in RELEASE_TO_PULL the drag code sets the padding itself,
        // so this only clears tipTriggered.
        switch (tipState) {
            case RELEASE_TO_PULL:
                if (tipTriggered) {
                    tipTriggered = false;
                }
                break;

            case PULL_TO_REFRESH:
                // When the pinned header is drawn, the padding equals its height, so the tip
                // content sits below the header painted over the top.
                headerContainer.setPadding(0, headerVisible ? sectionHeaderHeight : 0, 0, 0);
                break;

            case OPEN:
                savedTopPadding = 0;
                currentTopPadding = 0;
                headerContainer.setPadding(0, -1 * headerHeight, 0, 0);
                break;
        }
    }

    public void isShowTip(boolean isShowTip) {
        tipEnabled = isShowTip;
    }

    public void closeTip() {
        // closeTip and openTip do nothing until isShowTip(true).
        if (tipEnabled) {
            tipState = OPEN;
            applyTipState();
        }
    }

    public void openTip() {
        if (tipEnabled) {
            tipState = PULL_TO_REFRESH;
            applyTipState();
        }
    }

    public void setGroupSectionResourceId(int resourceId) {
        headerView = LayoutInflater.from(getContext()).inflate(resourceId, this, false);
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        groupAdapter = (GroupListView.IGroupAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            // Kept apart from headerHeight, which here holds the tip container's height.
            sectionHeaderHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, sectionHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (headerView == null) {
            return;
        }
//        顶部提示头占一行，位置需要减去1
        position=position-1;
        // Row 0 is the tip container, so while it is first on screen nothing changes and
        // headerVisible keeps its last value.
        if(position<0){
            return;
        }

        // From here on the adapter receives data positions, not list positions.
        int state = groupAdapter.getGroupHeaderState(position);
        switch (state) {
            case GroupListView.IGroupAdapter.GROUP_HEADER_GONE: {
                headerVisible = false;
                break;
            }

            case GroupListView.IGroupAdapter.GROUP_HEADER_VISIBLE: {
                groupAdapter.configureGroupHeader(headerView, position, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, sectionHeaderHeight);
                }
                headerVisible = true;
                break;
            }

            case GroupListView.IGroupAdapter.GROUP_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int itemHeight = headerView.getHeight();
                    int headerY;
                    int alpha;
                    // Same push-up math as GroupListView: the header slides up by how far the
                    // first row's bottom is above the header height, and it fades in step.
                    if (bottom < itemHeight) {
                        headerY = bottom - itemHeight;
                        alpha = 255 * (itemHeight + headerY) / itemHeight;
                    } else {
                        headerY = 0;
                        alpha = 255;
                    }
                    groupAdapter.configureGroupHeader(headerView, position, alpha);
                    if (headerView.getTop() != headerY) {
                        headerView.layout(0, headerY, headerWidth, sectionHeaderHeight + headerY);
                    }
                    headerVisible = true;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onTouchEvent reads this to decide whether a drag starts at the top.
        this.firstVisiblePosition = firstVisibleItem;
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling while the tip is shown hides it.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            if (tipState == PULL_TO_REFRESH) {
                tipState = OPEN;
                applyTipState();
            }
        }
    }

    public void setupHeaderView(int headerLayout) {
        // Inflating with a null parent drops the root element's layout params.
        setupHeaderView(inflater.inflate(headerLayout, null));
    }

    public void setupHeaderView(View customHeaderView) {
        this.customHeaderView = customHeaderView;

        headerContainer.removeAllViews();
        // Zero padding lets the container lay out at full height so the listener can read it.
        headerContainer.setPadding(0, 0, 0, 0);

        // The real height is known only after layout, so a one-shot global layout listener reads
        // it.
        headerContainer
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                        /*
						 * We may get the height of the header only after the UI
						 * is laid out and ready
						 */
                                int totalItemsHeight = headerContainer
                                        .getHeight();
                                if (totalItemsHeight > 0) {
                                    headerHeight = totalItemsHeight;
                                    // The stored height includes the pinned header height if that
                                    // header is visible at this moment.
                                    headerHeight = headerHeight + (headerVisible ? sectionHeaderHeight : 0);
                                    if (headerHeight > 0) {
                                        setTopPadding(-1 * headerHeight);
                                        requestLayout();
                                    }
                                }
                                // The listener removes itself after its first call even when the
                                // height was 0, so later layouts keep the padding set here.
                                getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                        });

        headerContainer.addView(GroupListViewForTip.this.customHeaderView);
    }

    public View getHeaderView() {
        // Returns the custom tip content, not the pinned group header.
        return customHeaderView;
    }

    private class TipItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Clicks are dropped while the tip is shown. Positions are reduced by the header
            // count, so with only the container added, list position 3 reaches the listener as 2.
            if (onItemClickListener == null || tipState == PULL_TO_REFRESH) {
                return;
            }
            onItemClickListener.onItemClick(adapterView, view, i
                    - getHeaderViewsCount(), l);
        }
    }

    private class TipItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Returns false while the tip is shown or no listener is set, leaving the event
            // unconsumed.
            if (onItemLongClickListener == null || tipState == PULL_TO_REFRESH) {
                return false;
            }
            return onItemLongClickListener.onItemLongClick(adapterView, view, i - getHeaderViewsCount(), l);
        }
    }
}
