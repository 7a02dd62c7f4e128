/*
 * An abstract list adapter that answers section and pinned-header queries through mIndexer and, as
 * a scroll listener, asks a PinnedHeaderListView to reposition its header on each scroll.
 * Subclasses set mIndexer and supply the header drawing and the section array; while mIndexer is
 * null, lookups return -1 and the header state is 0.
 */
package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class PinnedHeaderAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, SectionIndexer,
        PinnedHeaderListView.PinnedHeaderAdapter {

    protected RmSectionIndexer mIndexer;
    protected boolean mDisplaySectionHeaders = true;
    protected final Context mContext;

    public PinnedHeaderAdapter(Context context) {
        this.mContext = context;
    }

    public int getPositionForSection(int section) {
        if (mIndexer == null) {
            return -1;
        }
        return mIndexer.getPositionForSection(section);
    }

    public int getSectionForPosition(int position) {

        if (mIndexer == null) {
            return -1;
        }
        return mIndexer.getSectionForPosition(position);
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Scroll callbacks from any other list type are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // 0 = header gone, 1 = header visible, 2 = header pushed up by the next section
    public int getPinnedHeaderState(int position) {
        if (mIndexer == null || getCount() <= 0) {
            return 0;
        }

        if (position < 0) {
            return 0;
        }

        // Gives 2 only on the last row before the next section starts: a next section at position
        // 10 makes position 9 return 2.
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    public abstract void configurePinnedHeader(View header, int position, int alpha);

    public abstract Object[] getSections();
}
