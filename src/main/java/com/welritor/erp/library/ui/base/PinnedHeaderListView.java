package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The ListView a PinnedHeaderAdapter tells of scrolling, with the adapter interface it asks for a
 * section's header. No list sets a header view to pin, so nothing is pinned.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureHeaderView(int position) {
    }
}
