/*
 * A ListView for use inside a sliding parent. It tells a listener when a downward drag starts
 * while the list is scrolled to the top. The first such move event is consumed and reported with
 * true, and onInterceptTouchEvent then stops the list from taking events from its children.
 * onScroll keeps firstVisibleItem current; it starts at -1, so nothing is tracked before the first
 * scroll callback.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewForSildingLayout extends ListView implements AbsListView.OnScrollListener {
    private int firstVisibleItem = -1;
    private boolean intercepting = false;
    private int touchStartY;
    private ListViewForSildingListener listener;

    public ListViewForSildingLayout(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public ListViewForSildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public ListViewForSildingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setListViewForSildingListener(ListViewForSildingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The drag logic runs only at the list top; elsewhere events go straight to ListView.
        if (firstVisibleItem == 0) {
            int y;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = (int) event.getY();
                    intercepting = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    y = (int) event.getY();
                    Log.e("ERP", "d" + (y - touchStartY));
                    // A downward move reports once per drag. The next move resets intercepting, so
                    // a continued downward drag reports again every other move.
                    if ((y - touchStartY) > 0 && !intercepting) {
                        intercepting = true;
                        notifyListener(true);
                        // The event is consumed and not passed to ListView.
                        return true;
                    } else {
                        intercepting = false;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercepting, the list does not take events from its children.
        if (intercepting) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void notifyListener(boolean shouldIntercept) {
        if (listener != null) {
            listener.changeSildingShouldInterceptTouchEvent(shouldIntercept);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public static interface ListViewForSildingListener {

        public void changeSildingShouldInterceptTouchEvent(boolean shouldIntercept);
    }
}
