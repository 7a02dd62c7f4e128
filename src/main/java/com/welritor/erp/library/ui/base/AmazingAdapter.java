package com.welritor.erp.library.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * A sectioned list adapter: rows come from getAmazingView, and each row is told whether it starts
 * its section (to show the section header). When the list is scrolled to its last row the next
 * page is asked for through onNextPageRequested.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

    /**
     * Told after an adapter has taken new data.
     */
    public interface OnAdapterDataChangedListener {
        void setOnAdapterDataChangeListener();
    }

    private int page = 1;
    private int requestedAtCount = -1;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        int section = getSectionForPosition(position);
        boolean firstInSection = section >= 0 && getPositionForSection(section) == position;
        bindSectionHeader(view, position, firstInSection);
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && requestedAtCount != totalItemCount) {
            requestedAtCount = totalItemCount;
            page++;
            onNextPageRequested(page);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected abstract void onNextPageRequested(int page);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    public abstract void configurePinnedHeader(View header, int position, int alpha);

    public abstract String getSection(int position);

    public abstract void itemSelected(int position);
}
