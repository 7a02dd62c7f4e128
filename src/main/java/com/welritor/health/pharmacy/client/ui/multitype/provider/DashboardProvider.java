/*
 * Creates a full-width, content-high DashboardCell for each DashboardItem in a MultiType list and,
 * on bind, writes the item's caption and value into it. The rounded background is applied on every
 * bind rather than once at creation, so each reused cell gets it no matter what was set on it
 * before.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.cells.DashboardCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.DashboardItem;

import me.drakeet.multitype.ItemViewBinder;

public class DashboardProvider extends ItemViewBinder<DashboardItem, ViewHolder<DashboardCell>> {

    @NonNull
    @Override
    protected ViewHolder<DashboardCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        DashboardCell cell = new DashboardCell(parent.getContext(), null);
        // The width matches the list and the height wraps the cell's content.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<DashboardCell> holder, @NonNull DashboardItem item) {
        DashboardCell itemCell = holder.getItemCell();
        itemCell.setValue(item.caption, item.value);
        itemCell.setBackgroundResource(R.drawable.corner_background);
    }
}
