/*
 * Binds a queue row using the same ids and slots as the other QueueItemBaseBinding subclasses,
 * storing its avatar, arrow and text views in the base-class fields. The public constructor
 * resolves the views and passes the array to a private constructor, which hands them to the base
 * class. This class adds just the root and a dirty flag, shared under one lock by the three
 * overridden methods.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.welritor.images.ui.CloudImageView;

public class QueueItemPlainBinding extends QueueItemBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final RelativeLayout root;
    /**
     * Starts at -1 once super() returns, and the constructor's invalidateAll() changes it to 1.
     */
    private long dirtyFlags = -1L;

    static {
        // Slot numbers must agree with the casts in the private constructor. The highest is 5, so
        // the array has length 6 with the root in slot 0.
        viewsWithIds.put(R.id.img_aratar, 1);
        viewsWithIds.put(R.id.tv_name, 2);
        viewsWithIds.put(R.id.tv_level, 3);
        viewsWithIds.put(R.id.tv_queuenumber, 4);
        viewsWithIds.put(R.id.img_arrowright, 5);
    }

    public QueueItemPlainBinding(DataBindingComponent bindingComponent, View root) {
        // The array is built inside the this(...) call because Java allows no statement before it,
        // and the base constructor needs the views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private QueueItemPlainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in the base constructor's order: avatar from slot 1, arrowRight from 5, tvLevel
        // from 3, tvName from 2, tvQueueNumber from 4.
        super(bindingComponent, root, 0, (CloudImageView) bindings[1], (ImageView) bindings[5], (TextView) bindings[3],(TextView) bindings[2],
                (TextView) bindings[4]);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Runs after every field is set, so the requested rebind sees a complete binding.
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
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
