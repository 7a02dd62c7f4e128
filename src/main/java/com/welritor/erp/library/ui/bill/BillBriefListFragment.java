/*
 * Implements CollectionViewCallbacks with no behavior: both view factories return null and both
 * bind methods do nothing, so it supplies no header or item views; it is a plain callbacks object,
 * not an Android Fragment.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.erp.extend.widget.CollectionViewCallbacks;

public class BillBriefListFragment implements CollectionViewCallbacks {

    @Override
    public View newCollectionHeaderView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindCollectionHeaderView(Context context, View view, int groupId, String headerLabel) {

    }

    @Override
    public View newCollectionItemView(Context context, int indexInCurrentGroup, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindCollectionItemView(Context context, View view, int groupId, int indexInGroup, int dataIndex, Object tag) {

    }
}
