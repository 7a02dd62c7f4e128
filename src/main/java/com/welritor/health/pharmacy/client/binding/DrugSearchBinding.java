/*
 * Exposes the search field, search text, result count, swipeable result list and an embedded drug
 * item layout as fields. The static include table makes mapBindings bind the item_drug_search_big
 * include found under the root into slot 5, so the array holds a child DrugItemBinding alongside
 * the plain views. Lifecycle calls are forwarded to that child: invalidateAll marks it dirty,
 * hasPendingBindings reports its state when this binding has none, and executeBindings runs its
 * bindings after clearing this one's flag.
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
 * Full-screen drug search: the search row, the result count, a header row made from the item layout, and the result list.
 */
public class DrugSearchBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final EditText editSearch;
    public final TextView tvSearch;
    public final TextView tvSearchSize;
    public final SwipeRecyclerView recycler;
    public final DrugItemBinding itemDrugSearchBig;
    public final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The included layout hangs directly under the root (slot 0); its binding takes slot 5.
        sIncludes.setIncludes(0, new String[]{"item_drug_search_big"}, new int[]{5}, new int[]{R.layout.item_drug_search_big});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_search, 1);
        sViewsWithIds.put(R.id.tv_search, 2);
        sViewsWithIds.put(R.id.tv_search_size, 3);
        sViewsWithIds.put(R.id.recycler, 4);
    }

    public DrugSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 6 is the highest slot (5) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.editSearch = (EditText) bindings[1];
        this.tvSearch = (TextView) bindings[2];
        this.tvSearchSize = (TextView) bindings[3];
        this.recycler = (SwipeRecyclerView) bindings[4];
        this.itemDrugSearchBig = (DrugItemBinding) bindings[5];
        // Making this the child's container lets the child's rebind requests be handled through
        // this binding.
        setContainedBinding(this.itemDrugSearchBig);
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
        itemDrugSearchBig.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Only reached when this binding's own flag is zero, so the child alone decides the
        // result.
        return itemDrugSearchBig.hasPendingBindings();
    }

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Runs the child's pending bindings within this binding's pass instead of leaving them to
        // a separate request.
        executeBindingsOn(itemDrugSearchBig);
    }
}
