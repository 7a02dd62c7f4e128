package com.welritor.erp.extend.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes and binds the header and item views of a CollectionView.
 */
public interface CollectionViewCallbacks {

    View newCollectionHeaderView(Context context, ViewGroup parent);

    void bindCollectionHeaderView(Context context, View view, int groupId, String headerLabel);

    /**
     * groupId is the id of the item's group, so groups can use different item views.
     */
    View newCollectionItemView(Context context, int groupId, ViewGroup parent);

    void bindCollectionItemView(Context context, View view, int groupId, int indexInGroup, int dataIndex, Object tag);
}
