/*
 * Resolves the ten identified views of a LinearLayout-rooted layout and hands them to
 * OrderSearchBinding, so callers reach the input, selector rows, texts, refresh layout and
 * RecyclerView through typed fields. The public constructor calls mapBindings with 11 slots, the
 * root plus ten ids, and delegates to a private constructor that casts each slot. Afterwards the
 * root tag is cleared, the binding is attached to the root view and a rebind is requested.
 * dirtyFlags is shared by invalidateAll, hasPendingBindings and executeBindings under the instance
 * lock.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;

public class OrderSearchFirstBinding extends OrderSearchBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot order here is not argument order. For example, R.id.refresh is slot 9 and R.id.recycler
     * is slot 10, yet the private constructor passes bindings[10] as recycler before bindings[9]
     * as refreshLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.actionbar, 1);
        sViewsWithIds.put(R.id.layout_ordertag, 2);
        sViewsWithIds.put(R.id.edit_ordercode, 3);
        sViewsWithIds.put(R.id.tv_search, 4);
        sViewsWithIds.put(R.id.layout_select_state, 5);
        sViewsWithIds.put(R.id.tv_state, 6);
        sViewsWithIds.put(R.id.layout_select_date, 7);
        sViewsWithIds.put(R.id.tv_date, 8);
        sViewsWithIds.put(R.id.refresh, 9);
        sViewsWithIds.put(R.id.recycler, 10);
    }

    public OrderSearchFirstBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    /**
     * mapBindings has already been run by the public constructor. Passing the array in lets the
     * super call, which must come first, receive the cast views.
     */
    private OrderSearchFirstBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , (ActionBar) bindings[1]
                , (android.widget.EditText) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[5]
                , (RecyclerView) bindings[10]
                , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[6]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No data values are bound, so the method only takes the flags under the lock and resets
        // them to 0. hasPendingBindings then returns false until the next invalidateAll.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
