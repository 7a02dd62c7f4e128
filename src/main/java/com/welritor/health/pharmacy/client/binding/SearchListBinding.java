/*
 * Collects the views of a searchable, pull-to-refresh list screen: a toolbar holding a search
 * field, a content frame, a SmartRefreshLayout and the recycler inside it. The constructor maps
 * five ids to slots 1 to 5 and keeps the root LinearLayout from slot 0. Callers wire behaviour
 * onto the public fields; the binding itself only tracks a dirty flag so the framework knows
 * whether executeBindings still has to run.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welritor.health.pharmacy.client.R;

/**
 * Pick list of a DATA_SELECT filter: a toolbar with a search field, and a refreshable list.
 */
public class SearchListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final Toolbar toolbar;
    public final EditText searchEdit;
    public final FrameLayout layoutContent;
    /**
     * A SmartRefreshLayout from the third-party refresh library; its refresh and load callbacks
     * are set by callers, not here.
     */
    public final SmartRefreshLayout refresh;
    public final RecyclerView recycler;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.search_edit, 2);
        sViewsWithIds.put(R.id.layout_content, 3);
        sViewsWithIds.put(R.id.refresh, 4);
        sViewsWithIds.put(R.id.recycler, 5);
    }

    public SearchListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 6 is the highest slot (5) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[1];
        this.searchEdit = (EditText) bindings[2];
        this.layoutContent = (FrameLayout) bindings[3];
        this.refresh = (SmartRefreshLayout) bindings[4];
        this.recycler = (RecyclerView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned, because requestRebind may lead to
        // executeBindings and the binding should be complete by then.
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
                // Reads the flag under the same lock that invalidateAll and executeBindings use,
                // so a concurrent reset is seen consistently.
                return true;
            }
        }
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
