/*
 * A ListView with a pull-to-refresh header and no pinned section. init inserts an empty
 * LinearLayout at list position 0 and hides it with negative top padding. onTouchEvent moves
 * pullState between 3 (hidden), 1 (pulling), 0 (past the threshold) and 2 (refreshing), setting
 * the container padding on each move. Releasing in state 0 calls the OnRefreshListener, and
 * onRefreshComplete hides the header again. Click and long-click positions, and setItemChecked,
 * are shifted past the header so callers use adapter indexes.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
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

public class ListViewForPrompt extends ListView implements AbsListView.OnScrollListener {
    private View headerView;
    private int firstVisibleItem;
    /**
     * Pull state: 3 hidden, 1 below the threshold, 0 at or past it, 2 refreshing. 4 is handled
     * like 2.
     */
    private int pullState;
    private int touchStartY;
    /**
     * Pull distance that arms a refresh. Its negative is the top padding that hides the header.
     */
    private int headerHeight;
    private LayoutInflater inflater;
    private LinearLayout headerContainer;
    private OnRefreshListener refreshListener;
    private boolean refreshable;
    private boolean pendingRefresh;
    /**
     * Marks a tracked drag that began at the list top. It is cleared on release or cancel.
     */
    private boolean touching;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    public ListViewForPrompt(Context context) {
        super(context);
        init(context);
    }

    public ListViewForPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewForPrompt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerContainer = new LinearLayout(getContext());
        // The container is measured while empty. setupHeaderView updates headerHeight once real
        // content has been laid out.
        measureView(headerContainer);
        headerHeight = headerContainer.getMeasuredHeight();
        setTopPadding((headerHeight * -1));
        headerContainer.invalidate();
        // Added in every constructor before any adapter, so this container is always list position
        // 0.
        addHeaderView(headerContainer, null, false);
        super.setOnScrollListener(this);
        // super is used here because the public setters below only save the caller's listeners.
        // These inner listeners call them with adjusted positions.
        super.setOnItemClickListener(new PromptItemClickListener());
        super.setOnItemLongClickListener(new PromptItemLongClickListener());
        pullState = 3;
        refreshable = false;
    }

    private void setTopPadding(int topPadding) {
        headerContainer.setPadding(0, topPadding, 0, 0);
    }

    /**
     * Measures a parentless view using its layout width and either its fixed height or an
     * unconstrained height.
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
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        // The offset of one skips the refresh container at position 0.
        super.setItemChecked(position + 1, value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshable) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only when the first visible position is 0.
                    if (firstVisibleItem == 0 && !touching) {
                        touching = true;
                        touchStartY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, state 1 collapses to 3 and state 0 enters refresh state 2.
                    // States 2 and 4 wait for onRefreshComplete.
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

                    // During a refresh, or without a tracked drag, the move goes only to normal
                    // scrolling.
                    if (pullState == 2 || !touching || pullState == 4) {
                        break;
                    }

                    // The checks run in order, so one move event may change state and then set
                    // padding for the new state. Example with headerHeight 100 and touchStartY
                    // 200: y=250 gives state 1 and padding -50; y=320 gives state 0 and padding
                    // 20.
                    if (pullState == 0) {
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
                        // Padding follows the drag from -headerHeight toward 0.
                        setTopPadding((-1 * headerHeight) + (y - touchStartY) / 1);
                    }
                    if (pullState == 0) {
                        // Past the threshold the padding is positive, so the header pushes the
                        // rows down.
                        setTopPadding(((y - touchStartY) / 1 - headerHeight));
                    }
                    break;
            }
        }
        // Every event still reaches ListView, so scrolling and item clicks keep working.
        return super.onTouchEvent(event);
    }

    /**
     * Only states 2 (padding 0, header open) and 3 (padding -headerHeight, hidden) change the
     * layout here. States 0 and 1 are padded in onTouchEvent.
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
     * Setting a listener also turns pulling on.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        refreshable = true;
    }

    public void isRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * Callers must call this after a refresh. Until then the header stays open and clicks are
     * blocked.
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

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first visible position is kept for the pull-start checks in onTouchEvent.
        this.firstVisibleItem = firstVisibleItem;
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
        // The listener removes itself after its first callback. headerHeight changes only if that
        // layout gave a nonzero height.
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = headerContainer.getHeight();
                if (height > 0) {
                    headerHeight = height;
                    if (headerHeight > 0) {
                        setTopPadding((-1 * headerHeight));
                        ListViewForPrompt.this.requestLayout();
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

    private class PromptItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemClickListener != null && pullState != 2) {
                // List positions are turned into adapter indexes. Clicks are dropped while
                // refreshing.
                itemClickListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        }
    }

    private class PromptItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemLongClickListener != null && pullState != 2) {
                // A long press that is not forwarded returns false, so it is not consumed.
                return itemLongClickListener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
            }
            return false;
        }
    }
}
