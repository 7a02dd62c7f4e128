package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * Binds fragment_uploadprescrib_use (drug-usage rows with their search controls) to its views. It
 * declares no variables, so its only state is the pending-bindings flag.
 */
public class UploadPrescribUseBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final TextView editSearch;
    public final ImageView imgSearch;
    public final LinearLayout layoutHeader;
    public final LinearLayout layoutSearch;
    public final LinearLayout layoutSearch2;
    public final LinearLayout layoutSearchContent;
    public final RecyclerView recycler;
    public final TextView tvScan;
    public final TextView tvScan2;
    public final TextView tvSearch;
    private final RelativeLayout root;
    private long dirtyFlags;

    static {
        // Each entry maps a view id to its slot in the array returned by mapBindings, and slot 0
        // is the root. Changing a slot means changing the matching cast in the constructor. For
        // example, edit_search is slot 8, and bindings[8] becomes editSearch.
        viewsWithIds.put(R.id.layout_header, 1);
        viewsWithIds.put(R.id.layout_search2, 2);
        viewsWithIds.put(R.id.img_search, 3);
        viewsWithIds.put(R.id.tv_search, 4);
        viewsWithIds.put(R.id.tv_scan2, 5);
        viewsWithIds.put(R.id.layout_search_content, 6);
        viewsWithIds.put(R.id.layout_search, 7);
        viewsWithIds.put(R.id.edit_search, 8);
        viewsWithIds.put(R.id.tv_scan, 9);
        viewsWithIds.put(R.id.recycler, 10);
    }

    public UploadPrescribUseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // All bits are set, so hasPendingBindings() reports pending work until executeBindings() clears it.
        this.dirtyFlags = -1L;
        // The count 11 must exceed the highest slot used, which is 10 for recycler.
        Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
        this.editSearch = (TextView) bindings[8];
        this.imgSearch = (ImageView) bindings[3];
        this.layoutHeader = (LinearLayout) bindings[1];
        this.layoutSearch = (LinearLayout) bindings[7];
        this.layoutSearch2 = (LinearLayout) bindings[2];
        this.layoutSearchContent = (LinearLayout) bindings[6];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.recycler = (RecyclerView) bindings[10];
        this.tvScan = (TextView) bindings[9];
        this.tvScan2 = (TextView) bindings[5];
        this.tvSearch = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() report pending. The write shares its lock with
            // executeBindings(), so a clear and a set cannot interleave.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    // Reports whether bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    // This layout binds no variables; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
