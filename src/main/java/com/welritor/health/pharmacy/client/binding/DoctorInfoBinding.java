/*
 * Holds the five doctor views as public final fields, set once by the constructor from views that
 * a subclass such as DoctorCardBinding has already mapped with mapBindings and passes in.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the doctor detail layouts: avatar, name, department level, workplace and speciality.
 */
public abstract class DoctorInfoBinding extends ViewDataBinding {
    public final TextView address;
    public final ImageView avatar;
    public final TextView doctorName;
    public final TextView keshiLevel;
    public final TextView major;

    /**
     * The parameter order is address, avatar, doctorName, keshiLevel, major, not slot order;
     * DoctorCardBinding passes its slot 4 first, as address.
     */
    protected DoctorInfoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView address,
            ImageView avatar,
            TextView doctorName,
            TextView keshiLevel,
            TextView major) {
        super(bindingComponent, root, localFieldCount);
        this.address = address;
        this.avatar = avatar;
        this.doctorName = doctorName;
        this.keshiLevel = keshiLevel;
        this.major = major;
    }
}
