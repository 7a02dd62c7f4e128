/*
 * Shows each PrescriptionModule.GOODSBean in a PrescriptionDrugCell built in code. Three text
 * lines come from the bean: its name, a dose line and a usage line. No click handling is attached.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.module.PrescriptionModule;
import com.welritor.health.pharmacy.client.ui.multitype.cell.PrescriptionDrugCell;

public class PrescriptionDrugAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((GridViewHolder) holder, (PrescriptionModule.GOODSBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<PrescriptionDrugCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        PrescriptionDrugCell itemView = new PrescriptionDrugCell(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        GridViewHolder<PrescriptionDrugCell> viewHolder = new GridViewHolder<>(itemView);
        return viewHolder;
    }

    protected void bindItem(GridViewHolder<PrescriptionDrugCell> holder, PrescriptionModule.GOODSBean item) {
        final int position = holder.getLayoutPosition();

        PrescriptionDrugCell itemView = holder.getItemView();
        // The dose line joins FIELD, "x", COUNT and UNIT with no spaces; for example "0.25g", 2
        // and "box" give "0.25gx2box". A null field appears as "null" through string
        // concatenation. The usage line puts a fixed label before YFYL.
        itemView.setTexts(item.getNAME(),item.getFIELD()+"x"+item.getCOUNT()+item.getUNIT(),"用法"+ item.getYFYL());
    }
}
