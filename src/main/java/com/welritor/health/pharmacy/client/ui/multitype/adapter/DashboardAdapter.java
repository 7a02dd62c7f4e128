/*
 * Renders DashboardItem entries as DashboardIconCell views built in code, each as wide as the
 * parent and as tall as its content. bindItem chooses an icon resource by comparing the item's
 * value with two fixed labels. It then hands the resource, the value and the caption to the cell's
 * setData.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.cells.DashboardIconCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.DashboardItem;

public class DashboardAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The raw GridViewHolder cast holds because the holder always comes from createHolder,
        // which wraps a DashboardIconCell.
        bindItem((GridViewHolder) holder, (DashboardItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<DashboardIconCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        // The cell is built in code from the parent's context rather than inflated from XML, so
        // its size comes only from the layout params set next.
        DashboardIconCell itemView = new DashboardIconCell(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        GridViewHolder<DashboardIconCell> viewHolder = new GridViewHolder<>(itemView);
        return viewHolder;
    }

    protected void bindItem(GridViewHolder<DashboardIconCell> holder, DashboardItem item) {

        DashboardIconCell cell = holder.getItemView();
        // The match is on value, not caption, and value is also passed as the cell's second
        // argument. An item whose value matches neither label is bound with no icon. A null value
        // throws here.
        if(item.value.equals("今日处方量")){
            cell.setData(R.drawable.prescription_total,item.value,item.caption);
        }else if(item.value.equals("今日问诊量")){
            cell.setData(R.drawable.wz_total,item.value,item.caption);
        }else{
            cell.setData(0,item.value,item.caption);
        }
    }
}
