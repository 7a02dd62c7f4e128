/*
 * Binds a queue row with an avatar, an arrow image and three text views, keeping those views in
 * the fields inherited from QueueItemBaseBinding. The public constructor maps the views and
 * forwards the array to a private constructor, which passes them to the base class. This class
 * holds only the root and a dirty flag, which the three overridden methods share under one lock.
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

public class QueueItemAvatarBinding extends QueueItemBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final RelativeLayout root;
    private long dirtyFlags = -1L;

    static {
        // These ids and slots are the same as in QueueItemCopyBinding and QueueItemPlainBinding,
        // so all three fill the base-class fields from matching slots.
        viewsWithIds.put(R.id.img_aratar, 1);
        viewsWithIds.put(R.id.tv_name, 2);
        viewsWithIds.put(R.id.tv_level, 3);
        viewsWithIds.put(R.id.tv_queuenumber, 4);
        viewsWithIds.put(R.id.img_arrowright, 5);
    }

    public QueueItemAvatarBinding(DataBindingComponent bindingComponent, View root) {
        // Java permits no statements before a constructor call. Mapping inside the this(...)
        // argument lets the private constructor cast the array elements into the super()
        // arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private QueueItemAvatarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order: avatar from slot 1, arrowRight from 5,
        // tvLevel from 3, tvName from 2 and tvQueueNumber from 4. Swapping 2 and 3 would put the
        // name view in the level field.
        super(bindingComponent, root, 0, (CloudImageView) bindings[1], (ImageView) bindings[5], (TextView) bindings[3],(TextView) bindings[2],
                (TextView) bindings[4]);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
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
