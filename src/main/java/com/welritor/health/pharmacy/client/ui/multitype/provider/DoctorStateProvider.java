/*
 * Binds DoctorModule items to DoctorStateCell rows and forwards the cell's two consult actions to
 * a Delegate supplied by the owner. Each bind installs a fresh ActionDelegate that captures the
 * module being shown at that moment, so the callbacks carry that module. A null Delegate is
 * allowed, and the actions are then ignored.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.ui.multitype.cell.DoctorStateCell;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 医生状态布局提供器
 */
public class DoctorStateProvider extends ItemViewBinder<DoctorModule, ViewHolder<DoctorStateCell>> {
    /**
     * Callback supplied by the owner and possibly null. It is only read when an action fires, not
     * at bind time.
     */
    private Delegate delegate;

    public DoctorStateProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected ViewHolder<DoctorStateCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        DoctorStateCell doctorStateCell = new DoctorStateCell(parent.getContext(), null);
        doctorStateCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(doctorStateCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<DoctorStateCell> holder, @NonNull final DoctorModule doctorModule) {
        DoctorStateCell itemCell = holder.getItemCell();
        itemCell.setValue(doctorModule);
        // The video consult action maps to onVideoClick and the image consult action to
        // onChatClick. Each passes the module captured by this bind.
        itemCell.setDelegate(new DoctorStateCell.ActionDelegate() {
            @Override
            public void onVideoConsult() {
                if (delegate != null) {
                    delegate.onVideoClick(doctorModule);
                }
            }

            @Override
            public void onImageConsult() {
                if (delegate != null) {
                    delegate.onChatClick(doctorModule);
                }
            }
        });
    }

    public interface Delegate {
        void onVideoClick(DoctorModule module);

        void onChatClick(DoctorModule module);
    }

}
