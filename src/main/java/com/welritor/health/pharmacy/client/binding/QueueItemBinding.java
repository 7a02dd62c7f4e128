/*
 * Binds the same queue row views as the QueueItemBaseBinding subclasses, but extends
 * ViewDataBinding directly and keeps the avatar, arrow and three text views in its own public
 * fields. The constructor maps views by id, stores them, tags the root with this binding and marks
 * it dirty. The three overridden methods share one dirty flag under one lock, since the layout
 * declares no variables.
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

public class QueueItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final CloudImageView avatar;
    public final ImageView arrowRight;
    private final RelativeLayout root;
    public final TextView tvLevel;
    public final TextView tvName;
    public final TextView tvQueueNumber;
    /**
     * Initialized to -1 so the binding reads as pending; the constructor's invalidateAll() changes
     * it to 1.
     */
    private long dirtyFlags = -1L;

    static {
        // The same ids and slots as the QueueItemBaseBinding subclasses. Slot 0 is the root and
        // the highest slot is 5, so mapBindings() is given length 6.
        viewsWithIds.put(R.id.img_aratar, 1);
        viewsWithIds.put(R.id.tv_name, 2);
        viewsWithIds.put(R.id.tv_level, 3);
        viewsWithIds.put(R.id.tv_queuenumber, 4);
        viewsWithIds.put(R.id.img_arrowright, 5);
    }

    public QueueItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // This class passes no views to super(), so it can map in its own constructor body rather
        // than through a private constructor.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.avatar = (CloudImageView) bindings[1];
        this.arrowRight = (ImageView) bindings[5];
        this.root = (RelativeLayout) bindings[0];
        // The root's tag has served mapBindings() and is cleared once the array is built.
        this.root.setTag(null);
        this.tvLevel = (TextView) bindings[3];
        this.tvName = (TextView) bindings[2];
        this.tvQueueNumber = (TextView) bindings[4];
        setRootTag(root);
        // Kept last so every final field is set before a rebind is requested.
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock shared with hasPendingBindings() and executeBindings(), so a mark made
            // while executeBindings() runs is not lost.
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
