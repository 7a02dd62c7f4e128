/*
 * Binds a comment layout whose root is a LinearLayout. The avatar, two text views, a RecyclerView
 * and two ActionCells are each found once by id and handed to the ActionCellsImageBinding
 * superclass. The layout declares no variables, so this class keeps only the root and a dirty
 * flag. invalidateAll() sets the flag from the constructor, hasPendingBindings() reads it and
 * executeBindings() clears it, all under the binding's own lock.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.cells.ActionCell;
import com.welritor.health.pharmacy.client.R;
import com.welritor.images.ui.CloudImageView;

public class DoctorCommentLargeBinding extends ActionCellsImageBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final LinearLayout root;
    /**
     * The -1 initializer runs only once the superclass constructor has returned, and
     * invalidateAll() at the end of the constructor then replaces it with 1.
     */
    private long dirtyFlags = -1L;

    static {
        // Each id maps to a slot in the array that mapBindings() fills, and slot 0 is left for the
        // root. The highest slot is 6, so the array length passed below is 7.
        viewsWithIds.put(R.id.img_avatar, 1);
        viewsWithIds.put(R.id.tv_doctor_name, 2);
        viewsWithIds.put(R.id.tv_keshi_level, 3);
        viewsWithIds.put(R.id.recycler_commenttag, 4);
        viewsWithIds.put(R.id.btn_cancel, 5);
        viewsWithIds.put(R.id.btn_sumbit, 6);
    }

    public DoctorCommentLargeBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings() runs inside the this(...) call because Java allows no statements before a
        // constructor call. The private constructor receives the array so its elements can be cast
        // straight into the superclass arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private DoctorCommentLargeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the superclass in the order 5, 6, 1, 4, 2, 3. So btn_cancel is the first
        // ActionCell, btn_sumbit the second, img_avatar the CloudImageView, recycler_commenttag
        // the RecyclerView, and tv_doctor_name and tv_keshi_level the two TextViews.
        super(bindingComponent, root, 0, (ActionCell) bindings[5], (ActionCell) bindings[6], (CloudImageView) bindings[1], (RecyclerView) bindings[4], (TextView) bindings[2],
                (TextView) bindings[3]);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A nonzero flag makes hasPendingBindings() report pending until executeBindings() clears it.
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
