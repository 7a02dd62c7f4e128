/*
 * Stores five view references that a concrete subclass finds in its inflated layout and passes to
 * the protected constructor. The class binds no variables, so it only holds what it is given. The
 * fields are public and final, so callers read the views directly, and each reference is set once
 * and never replaced.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the pharmacist info layouts: avatar, certificate and registration images, name and phone.
 */
public abstract class MemberItemBaseBinding extends ViewDataBinding {
    public final ImageView imgAvatar;
    public final ImageView imgCert;
    public final ImageView imgRegister;
    public final TextView tvName;
    public final TextView tvPhone;

    protected MemberItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView imgAvatar,
            ImageView imgCert,
            ImageView imgRegister,
            TextView tvName,
            TextView tvPhone) {
        // Java requires the base constructor to run first, so the views are stored only after
        // ViewDataBinding has been set up with the root and field count.
        super(bindingComponent, root, localFieldCount);
        this.imgAvatar = imgAvatar;
        this.imgCert = imgCert;
        this.imgRegister = imgRegister;
        this.tvName = tvName;
        this.tvPhone = tvPhone;
    }
}
