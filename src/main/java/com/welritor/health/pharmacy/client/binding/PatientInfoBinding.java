/*
 * Finds the twelve views of the prescription sheet once, at construction, and keeps them in public
 * final fields so callers fill the texts, the list and the QR image directly. The constructor maps
 * views by id into a thirteen-slot array, casts each slot to its field, tags the root with this
 * binding and calls invalidateAll. The binding has no variables. invalidateAll sets the dirty flag
 * to 1 and asks for a rebind, and executeBindings only clears it, so hasPendingBindings reports
 * true only between those two steps.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * Prescription sheet: patient header, drug list, doctor and the order QR code.
 */
public class PatientInfoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final TextView tvClose;
    public final TextView tvOrginName;
    public final TextView tvName;
    public final TextView tvSex;
    public final TextView tvAge;
    public final TextView tvKeshi;
    public final TextView tvKfdate;
    public final TextView tvDiagnosis;
    public final RecyclerView recycler;
    public final TextView tvDoctorName;
    public final ImageView imgQrcode;
    public final TextView tvCloseEnd;
    private final LinearLayout rootLayout;
    /**
     * All bits are set, so hasPendingBindings is true before the first pass.
     */
    private long dirtyFlags = -1;

    static {
        // No included layouts are declared, so the null passed to mapBindings means there are none
        // to bind.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers decide array positions. For example, tv_diagnosis at slot 8 is read
        // back as bindings[8] into tvDiagnosis, so renumbering an id here needs the matching cast
        // in the constructor changed as well.
        sViewsWithIds.put(R.id.tv_close, 1);
        sViewsWithIds.put(R.id.tv_orgin_name, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_sex, 4);
        sViewsWithIds.put(R.id.tv_age, 5);
        sViewsWithIds.put(R.id.tv_keshi, 6);
        sViewsWithIds.put(R.id.tv_kfdate, 7);
        sViewsWithIds.put(R.id.tv_diagnosis, 8);
        sViewsWithIds.put(R.id.recycler, 9);
        sViewsWithIds.put(R.id.tv_doctor_name, 10);
        sViewsWithIds.put(R.id.img_qrcode, 11);
        sViewsWithIds.put(R.id.tv_close_end, 12);
    }

    public PatientInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 13 is the highest slot (12) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.tvClose = (TextView) bindings[1];
        this.tvOrginName = (TextView) bindings[2];
        this.tvName = (TextView) bindings[3];
        this.tvSex = (TextView) bindings[4];
        this.tvAge = (TextView) bindings[5];
        this.tvKeshi = (TextView) bindings[6];
        this.tvKfdate = (TextView) bindings[7];
        this.tvDiagnosis = (TextView) bindings[8];
        this.recycler = (RecyclerView) bindings[9];
        this.tvDoctorName = (TextView) bindings[10];
        this.imgQrcode = (ImageView) bindings[11];
        this.tvCloseEnd = (TextView) bindings[12];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag attaches this binding to the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll runs after every field is set and the root is tagged, so the rebind it
        // requests finds a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Only the flag write is under the lock; requestRebind runs after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
