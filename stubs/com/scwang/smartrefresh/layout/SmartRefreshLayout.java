/*
 * Stand-in for SmartRefreshLayout 1.1 (not served): a small working pull layout around one content view
 * (e.g. a RecyclerView). Pulling down at the top starts a refresh; pulling up at the bottom starts a
 * load-more when it is enabled and more data may exist. The content follows the finger and springs back;
 * a strip at the pulled edge says what is happening. Each pull reaches the listener once until finished.
 * With no more data the content leaves a strip at the bottom, below its last row, that says so.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike the library, which extends ViewGroup and uses header and footer views with animations and
 * nested scrolling, this stub is a FrameLayout that only moves its first child and draws its
 * status text itself. finishRefresh and finishLoadMore end the state at once, where the library
 * closes after a short delay. A load-more starts only on an upward pull, not automatically on
 * reaching the bottom as the library does by default.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float triggerDistance;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean dragging;
    private float pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        updateNoMoreDataStrip();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        invalidate();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        invalidate();
        return this;
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        noMoreData = true;
        updateNoMoreDataStrip();
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        updateNoMoreDataStrip();
        return finishLoadMore();
    }

    private void updateNoMoreDataStrip() {
        setPadding(0, 0, 0, noMoreData && enableLoadMore ? (int) (textPaint.getTextSize() * 2.5f) : 0);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown() {
        View content = content();
        return !refreshing && !loading && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        return enableLoadMore && !noMoreData && !refreshing && !loading && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                pull = dy > 0 ? (canPullDown() ? dy / 2 : 0) : (canPullUp() ? dy / 2 : 0);
                setContentOffset(pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float released = pull;
                pull = 0;
                dragging = false;
                setContentOffset(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(released) >= triggerDistance / 2) {
                    if (released > 0) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setContentOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        invalidate();
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        updateNoMoreDataStrip();
        invalidate();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        invalidate();
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float line = textPaint.getTextSize();
        if (refreshing || pull > 0) {
            canvas.drawText(refreshing ? "正在刷新..." : (pull >= triggerDistance / 2 ? "释放立即刷新" : "下拉可以刷新"), getWidth() / 2f, line * 1.5f, textPaint);
        } else if (loading || pull < 0) {
            canvas.drawText(loading ? "正在加载..." : (-pull >= triggerDistance / 2 ? "释放立即加载" : "上拉加载更多"), getWidth() / 2f, getHeight() - line, textPaint);
        } else if (noMoreData && enableLoadMore && content() != null && !content().canScrollVertically(1)) {
            canvas.drawText("没有更多数据了", getWidth() / 2f, getHeight() - line, textPaint);
        }
    }
}
