/*
 * Binds DoctorModule entries to DoctorStateNewCell views built in code and routes three kinds of
 * interaction to a DoctorStateListener given at construction. A tap on the whole cell reports the
 * holder's layout position. The cell's two action callbacks report the bound DoctorModule instead.
 * Each callback checks the listener for null before calling it, so a null listener simply ignores
 * interaction.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.ui.multitype.cell.DoctorStateNewCell;

public class DoctorStateAdapter extends me.drakeet.multitype.ItemViewBinder {


    /**
     * Row taps are reported by position, while the two cell actions are reported with the
     * DoctorModule bound to the row.
     */
    public interface DoctorStateListener {
        void onPositionClick(int position);

        void onDoctorClick(DoctorModule doctor);

        void onDoctorAction(DoctorModule doctor);
    }

    private DoctorStateListener listener = null;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((GridViewHolder) holder, (DoctorModule) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<DoctorStateNewCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        DoctorStateNewCell itemView = new DoctorStateNewCell(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        GridViewHolder<DoctorStateNewCell> viewHolder = new GridViewHolder<>(itemView);
        return viewHolder;
    }

    public DoctorStateAdapter(DoctorStateListener listener) {
        this.listener = listener;
    }

    /**
     * holder and doctor are final because the click lambda and the anonymous delegate capture
     * them.
     */
    protected void bindItem(final GridViewHolder<DoctorStateNewCell> holder, final DoctorModule doctor) {
        DoctorStateNewCell cell = holder.getItemView();


        cell.setValue(doctor);
        // The listener and delegate are replaced on every bind, so a recycled cell always reports
        // the doctor bound to it most recently; the position is read when the tap happens.
        cell.setOnClickListener(view -> {
            if (listener!=null) {
                listener.onPositionClick(holder.getLayoutPosition());
            }
        });

        cell.setDelegate(new DoctorStateNewCell.ActionDelegate() {
            @Override
            public void onVideoConsult() {

                if (listener != null) {
                    listener.onDoctorClick(doctor);
                }
            }

            @Override
            public void onImageConsult() {

                if (listener != null) {
                    listener.onDoctorAction(doctor);
                }
            }
        });

    }
}
