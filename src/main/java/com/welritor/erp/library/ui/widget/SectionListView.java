/*
 * Listens to its own scrolling and, for the first visible row, asks the section adapter whether
 * and how to show the pinned header. It then draws that header over the rows in dispatchDraw,
 * shifted by headerTop. The header view is made once from the adapter's getView for a header row
 * and reused, refilled and measured on each scroll. An adapter that is not an ISectionAdapter gets
 * no pinned header.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose current section header stays pinned at the top, pushed up by the next one. The
 * adapter (an ISectionAdapter) says for a row whether the pinned header is hidden (0), shown (1)
 * or being pushed by the next section (2), and fills the header for a row.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

    public interface ISectionAdapter {
        int getSectionState(int position);

        void configureSectionView(View header, int position, int rank);
    }

    private ISectionAdapter sectionAdapter;
    private View headerView;
    private boolean headerVisible;
    private int headerTop;

    public SectionListView(Context context) {
        this(context, null);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scrolling drives configureHeader only while this view remains its own scroll listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        sectionAdapter = adapter instanceof ISectionAdapter ? (ISectionAdapter) adapter : null;
        // Drops the old header so one matching the new adapter is built on the next scroll.
        headerView = null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void configureHeader(int position) {
        // With no section adapter or no rows yet, there is nothing to pin.
        if (sectionAdapter == null || getChildCount() == 0) {
            headerVisible = false;
            return;
        }
        if (headerView == null) {
            // a header row made by the adapter serves as the pinned header
            int headerPosition = findHeaderAtOrBefore(position);
            if (headerPosition < 0) {
                headerVisible = false;
                return;
            }
            // Built with no convertView, so it is a fresh view not attached to the list.
            headerView = getAdapter().getView(headerPosition, null, this);
            headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        int state = sectionAdapter.getSectionState(position);
        headerVisible = state != 0;
        if (!headerVisible) {
            return;
        }
        sectionAdapter.configureSectionView(headerView, position, 255);
        measureHeader();
        headerTop = 0;
        if (state == 2) {
            View firstChild = getChildAt(0);
            int bottom = firstChild.getBottom();
            int height = headerView.getHeight();
            // When the first row's bottom is above the header's height, the header is pushed up;
            // e.g. bottom 30 and height 48 give headerTop -18.
            headerTop = bottom < height ? bottom - height : 0;
        }
        invalidate();
    }

    private int findHeaderAtOrBefore(int position) {
        ListAdapter adapter = getAdapter();
        // Scans back from the row, clamped to the last item, for a row of the highest view type,
        // which is taken as the header type.
        for (int p = Math.min(position, adapter.getCount() - 1); p >= 0; p--) {
            if (adapter.getItemViewType(p) == adapter.getViewTypeCount() - 1) {
                return p;
            }
        }
        return -1;
    }

    private void measureHeader() {
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        // Exactly the list's width, with unconstrained height so the header takes its natural
        // height.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(widthSpec, heightSpec);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header covers them.
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            canvas.save();
            canvas.translate(0, headerTop);
            headerView.draw(canvas);
            canvas.restore();
        }
    }
}
