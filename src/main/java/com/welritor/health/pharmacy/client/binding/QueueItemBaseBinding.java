/*
 * Holds the five view references shared by several queue row bindings, so callers can reach the
 * same avatar, arrow and text views through one type whichever subclass was inflated.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.images.ui.CloudImageView;

public abstract class QueueItemBaseBinding extends ViewDataBinding {
    public final CloudImageView avatar;
    public final ImageView arrowRight;
    public final TextView tvLevel;
    public final TextView tvName;
    public final TextView tvQueueNumber;

    /**
     * Subclasses pass views already resolved by mapBindings(), in the order avatar, arrow, level,
     * name, queue number. localFieldCount goes unchanged to ViewDataBinding.
     */
    protected QueueItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CloudImageView avatar,ImageView arrowRight,TextView tvLevel,TextView tvName,TextView tvQueueNumber) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.arrowRight = arrowRight;
        this.tvLevel = tvLevel;
        this.tvName = tvName;
        this.tvQueueNumber = tvQueueNumber;
    }
}
