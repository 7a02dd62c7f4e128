/*
 * Binds TextSettingItem entries to TextSettingsCell rows. Each row shows text and a value with an
 * optional divider, may apply custom text and value colors, and reports taps through
 * RxViewAction.clickNoDouble. A tap passes the item's tag to the TextSettingListener given at
 * construction. A color of -1 in the item means that color setter is not called.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.multitype.model.TextSettingItem;

import rx.functions.Action1;

public class TextSettingAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * The host tells rows apart by the item's tag rather than by list position.
     */
    public interface TextSettingListener {
        void onTagClick(int tag);
    }

    /**
     * Set only by the constructor and may be null; the click callback checks it each time.
     */
    private TextSettingListener listener = null;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((GridViewHolder) holder, (TextSettingItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<TextSettingsCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        TextSettingsCell itemView = new TextSettingsCell(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        GridViewHolder<TextSettingsCell> viewHolder = new GridViewHolder<>(itemView);
        return viewHolder;
    }

    public TextSettingAdapter(TextSettingListener listener) {
        this.listener = listener;
    }

    protected void bindItem(GridViewHolder<TextSettingsCell> holder, final TextSettingItem item) {
        TextSettingsCell cell = holder.getItemView();
        // The selector background is reapplied on every bind, so every row gets it, including
        // recycled ones.
        cell.setBackgroundResource(R.drawable.list_selector);
        cell.setTextAndValue(item.text, item.value, item.needDivider);
        // -1 means do not set this color. As an int, opaque white 0xFFFFFFFF is also -1, so it is
        // treated the same way.
        if (item.textColor != -1) {
            cell.setTextColor(item.textColor);
        }
        if (item.valueColor != -1) {
            cell.setValueTextColor(item.valueColor);
        }
        // Subscribes on every bind; the tag reported is the one of the item captured by this bind.
        RxViewAction.clickNoDouble(cell).subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null) {
                            listener.onTagClick(item.tag);
                        }
                    }
                }
        );
    }
}
