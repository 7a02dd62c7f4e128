/*
 * Binds a queue row with the same ids and slots as QueueItemAvatarBinding, with its views stored
 * in the QueueItemBaseBinding fields. The public constructor maps the views and forwards the array
 * to a private constructor that feeds them to the base class. Only the root and a dirty flag live
 * here, and invalidateAll(), hasPendingBindings() and executeBindings() share that flag under one
 * lock.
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

public class QueueItemCopyBinding extends QueueItemBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final RelativeLayout root;
    /**
     * The -1 initializer runs after super() returns and is replaced with 1 by the constructor's
     * invalidateAll().
     */
    private long dirtyFlags = -1L;

    static {
        // Slot 0 is the root and the highest id slot is 5, which gives the length 6 passed to
        // mapBindings().
        viewsWithIds.put(R.id.img_aratar, 1);
        viewsWithIds.put(R.id.tv_name, 2);
        viewsWithIds.put(R.id.tv_level, 3);
        viewsWithIds.put(R.id.tv_queuenumber, 4);
        viewsWithIds.put(R.id.img_arrowright, 5);
    }

    public QueueItemCopyBinding(DataBindingComponent bindingComponent, View root) {
        // Mapping happens in the this(...) argument because Java forbids statements before a
        // constructor call, and the base class needs the views in its own constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private QueueItemCopyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the base constructor: slot 1 avatar, 5 arrowRight, 3 tvLevel, 2
        // tvName, 4 tvQueueNumber.
        super(bindingComponent, root, 0, (CloudImageView) bindings[1], (ImageView) bindings[5], (TextView) bindings[3],(TextView) bindings[2],
                (TextView) bindings[4]);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Called last so every field is assigned before a rebind is scheduled.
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
