/*
 * Supplies a HomeUserCell for each HomeUserItem row, and binding leaves the cell as it was
 * created. The CellDelegate is only handed to the CustomItemViewBinder base class. Unlike the
 * other providers here, it sets no layout params on the cell at creation.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.multitype.CellDelegate;
import com.welritor.health.application.ui.multitype.CustomItemViewBinder;
import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.ui.multitype.cell.HomeUserCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.HomeUserItem;

public class HomeUserProvider extends CustomItemViewBinder<HomeUserItem, HomeUserCell, CellDelegate<HomeUserItem>> {

    public HomeUserProvider(CellDelegate<HomeUserItem> itemCellDelegate) {
        super(itemCellDelegate);
    }

    @NonNull
    @Override
    protected ViewHolder<HomeUserCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        HomeUserCell cell = new HomeUserCell(parent.getContext(), null);
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<HomeUserCell> holder, @NonNull HomeUserItem homeUserItem) {

    }

}
