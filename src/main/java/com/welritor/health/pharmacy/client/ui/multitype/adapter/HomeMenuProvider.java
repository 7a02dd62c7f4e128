/*
 * Renders menu entries in a spanned grid. Each cell is built in code, shows an icon, a name, a
 * selected state and a badge count from the item, and reports a tap as a selection of that item.
 * The ItemCallback goes to SpannedItemAdapter. The listener checked on click is inherited from
 * that superclass, not declared here.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.application.ui.grid.ItemCallback;
import com.welritor.health.application.ui.grid.SpannedItemAdapter;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.ui.multitype.cell.HomeMenuCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.HomeMenuItm;

import rx.functions.Action1;

public class HomeMenuProvider extends SpannedItemAdapter<HomeMenuItm, GridViewHolder<HomeMenuCell>> {

    public HomeMenuProvider(ItemCallback callback) {
        super(callback);
    }

    @Override
    protected void onBindViewHolder(@NonNull GridViewHolder<HomeMenuCell> holder, @NonNull final HomeMenuItm item) {
        bindHolder(holder, item);
    }

    @NonNull
    @Override
    protected GridViewHolder<HomeMenuCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<HomeMenuCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        HomeMenuCell cell = new HomeMenuCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Made clickable with the list_selector background so the cell can react to presses; the
        // click itself is handled through RxViewAction in bindHolder.
        cell.setClickable(true);
        cell.setBackgroundResource(R.drawable.list_selector);
        return new GridViewHolder<>(cell);
    }

    protected void bindHolder(GridViewHolder<HomeMenuCell> holder, final HomeMenuItm item) {
        HomeMenuCell itemView = holder.getItemView();
        // Icon, name and selected flag come straight from the item's public fields.
        itemView.bind(item.iconResId, item.name, item.selected);
        // The badge colour comes from the application-wide ClientApplication.badgeColor, so every
        // menu cell shares it. Only the count varies per item.
        itemView.setBadge(ClientApplication.badgeColor, -1, item.badgeCount);
        // Each tap logs a debug line and, if the inherited listener is set, passes the bound item
        // to onSelected.
        RxViewAction.click(itemView)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object v) {
                        Log.d("HomeMenuProvider", "click");
                        if (listener != null) {
                            listener.onSelected(item);
                        }
                    }
                });
    }

}
