/*
 * Exposes the search field, search text, result count and swipeable result list of an inflated
 * layout as fields, with no data variables and no included layouts. A single mapBindings walk
 * fills a five-slot array, each view id fixed to the slot set in the static table, for example
 * R.id.recycler to slot 4, which is cast to SwipeRecyclerView. The binding keeps only a dirty flag
 * that invalidateAll raises and executeBindings clears.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Drug search sheet: the search row, the result count and the result list.
 */
public class DrugSearchHeaderBinding extends ViewDataBinding {
    /**
     * Null because, unlike DrugSearchBinding, no child binding layout is embedded here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final EditText editSearch;
    public final TextView tvSearch;
    public final TextView tvSearchSize;
    public final SwipeRecyclerView recycler;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_search, 1);
        sViewsWithIds.put(R.id.tv_search, 2);
        sViewsWithIds.put(R.id.tv_search_size, 3);
        sViewsWithIds.put(R.id.recycler, 4);
    }

    public DrugSearchHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 5 is the highest slot (4) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.editSearch = (EditText) bindings[1];
        this.tvSearch = (TextView) bindings[2];
        this.tvSearchSize = (TextView) bindings[3];
        // The cast throws ClassCastException if the view with this id is not a SwipeRecyclerView.
        this.recycler = (SwipeRecyclerView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // With the flag zero and no child bindings, nothing else can be pending.
        return false;
    }

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
