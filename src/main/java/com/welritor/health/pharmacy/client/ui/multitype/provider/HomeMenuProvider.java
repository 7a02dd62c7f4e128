/*
 * Renders HomeMenuItm entries as clickable menu rows showing an icon, a name, a selected state and
 * a badge, and reports taps to the CellDelegate kept by the CustomItemViewBinder base class.
 * Creation fixes the layout, clickability and pressed-state background. Binding pushes the item's
 * fields into the cell and subscribes a click handler that captures the item bound at that time.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.application.ui.multitype.CellDelegate;
import com.welritor.health.application.ui.multitype.CustomItemViewBinder;
import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.resource.AppTheme;
import com.welritor.health.pharmacy.client.ui.multitype.cell.HomeMenuCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.HomeMenuItm;

import rx.functions.Action1;

public class HomeMenuProvider extends CustomItemViewBinder<HomeMenuItm, HomeMenuCell, CellDelegate<HomeMenuItm>> {

    public HomeMenuProvider(CellDelegate<HomeMenuItm> itemCellDelegate) {
        super(itemCellDelegate);
    }

    @NonNull
    @Override
    protected ViewHolder<HomeMenuCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        HomeMenuCell cell = new HomeMenuCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Made clickable with a selector background so the row gives press feedback.
        cell.setClickable(true);
        cell.setBackgroundResource(R.drawable.list_selector);
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<HomeMenuCell> holder, @NonNull final HomeMenuItm item) {
        HomeMenuCell itemCell = holder.getItemCell();

        itemCell.bind(item.iconResId, item.name, item.selected);
        // The badge colours are fixed to AppTheme.PRIMARY_COLOR and white; only the count changes
        // from item to item.
        itemCell.setBadge(AppTheme.PRIMARY_COLOR, Color.WHITE, item.badgeCount);
        RxViewAction.click(itemCell)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        Log.d("HomeMenuProvider", "click");
                        // cellDelegate is inherited from CustomItemViewBinder. When it is null, a
                        // tap is only logged.
                        if (cellDelegate != null) {
                            cellDelegate.onPressed(item);
                        }
                    }
                });

    }

}
