/*
 * Binds TextSettingItem rows to TextSettingsCell views and reports taps to a Delegate by the
 * item's integer tag. Each bind sets the text, value and divider, applies optional text and value
 * colours, and subscribes a click handler that captures the bound item. The Delegate may be null,
 * in which case taps do nothing.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.multitype.model.TextSettingItem;

import me.drakeet.multitype.ItemViewBinder;

import rx.functions.Action1;

public class TextSettingProvider extends ItemViewBinder<TextSettingItem, ViewHolder<TextSettingsCell>> {

    private Delegate delegate = null;

    public TextSettingProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected ViewHolder<TextSettingsCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextSettingsCell cell = new TextSettingsCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<TextSettingsCell> holder, @NonNull final TextSettingItem item) {
        TextSettingsCell itemCell = holder.getItemCell();
        itemCell.setBackgroundResource(R.drawable.list_selector);

        itemCell.setTextAndValue(item.text, item.value, item.needDivider);
        // A value of -1 means no override, and the cell keeps whatever colour it already has,
        // including one set by an earlier bind. Because -1 is also 0xFFFFFFFF, opaque white cannot
        // be chosen through these fields.
        if (item.textColor != -1) {
            itemCell.setTextColor(item.textColor);
        }
        if(item.valueColor!=-1){
            itemCell.setValueTextColor(item.valueColor);
        }

        RxViewAction.clickNoDouble(itemCell)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (delegate != null) {
                            // Only the tag is passed, so the owner tells rows apart by tag, not by
                            // position or item.
                            delegate.onClick(item.tag);
                        }
                    }
                });

    }

    public interface Delegate {
        void onClick(int tag);
    }

}
