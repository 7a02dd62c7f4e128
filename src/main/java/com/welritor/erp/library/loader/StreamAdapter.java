/*
 * List adapter that adds one extra loading row after the data rows while the stream is loading or
 * has more results. Subclasses supply the data count, the data view types and the views for both
 * kinds of row. Every state query is forwarded to the optional listener set through
 * setOnStreamLoaderListener; with no listener they return false, or null for the error text, so no
 * loading row appears.
 */
package com.welritor.erp.library.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class StreamAdapter extends BaseAdapter {

    /**
     * The loading row uses type 0, so getDataItemViewType should return values from 1 up to
     * getDataItemViewTypeCount(); a data row of type 0 would be treated as the loading row by
     * isEnabled and getView.
     */
    protected static final int VIEW_TYPE_LOADING = 0;

    private OnStreamLoaderListener streamLoaderListener;

    @Override
    public int getCount() {
        int itemsCount = getDataItemsCount();
        // With no data the count stays 0, so an empty list never shows the loading row; with 10
        // items while loading it becomes 11, and position 10 is the loading row.
        if (itemsCount > 0) {
            boolean haveStateView = isStreamLoading() || streamHasMoreResults();
            itemsCount += haveStateView ? 1 : 0;
        }
        return itemsCount;
    }

    @Override
    public int getViewTypeCount() {
        // The extra type is reserved for the loading row, so Android can recycle its views
        // separately from data views.
        return getDataItemViewTypeCount() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == VIEW_TYPE_LOADING ? false : isNormalEnable(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data count is the appended loading row.
        return position >= getDataItemsCount() ? VIEW_TYPE_LOADING : getDataItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == VIEW_TYPE_LOADING) {
            view = getViewForStreamLoading(position, convertView, parent);
        } else {
            view = getViewForData(position, convertView, parent);
        }
        return view;
    }

    protected boolean streamHasMoreResults() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamHasMoreResults();
        }
        return false;
    }

    public abstract int getDataItemsCount();

    protected abstract int getDataItemViewType(int position);

    protected abstract int getDataItemViewTypeCount();

    protected abstract View getViewForData(int position, View convertView, ViewGroup parent);

    protected abstract View getViewForStreamLoading(int position, View convertView, ViewGroup parent);

    protected abstract boolean isNormalEnable(int position);

    public boolean isStreamLoading() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.isStreamLoading();
        }
        return false;
    }

    public boolean streamHasError() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamHasError();
        }
        return false;
    }

    public String streamError() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamError();
        }
        return null;
    }

    public boolean streamFirstLoad() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamFirstLoad();
        }
        return false;
    }

    public void setOnStreamLoaderListener(OnStreamLoaderListener listener) {
        this.streamLoaderListener = listener;
    }
}
