/*
 * RecyclerView adapter for a popup list of strings: each row inflates item_popup_list, shows one
 * string, and forwards taps with their position to an optional click listener.
 */
package com.welritor.health.pharmacy.client.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

import java.util.List;

public class PopupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PopupItemClickListener listener;
    /**
     * Held by reference, so changes to the list only appear after the adapter is notified.
     */
    private List<String> items;

    public PopupListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPopupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createPopupViewHolder.
        bindItem((PopupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PopupViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public PopupViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_text);
        }
    }


    public PopupViewHolder createPopupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_list, parent, false);
        PopupViewHolder viewHolder = new PopupViewHolder(view);
        return viewHolder;
    }

    public void bindItem(PopupViewHolder holder, final int position) {
        holder.titleText.setText(items.get(position));
        // The listener is attached at bind time, so a listener set after rows are bound only takes
        // effect when those rows are bound again; the position it receives is the one captured at
        // that bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> listener.onItemClick(view, position));
        }
    }

    public void setOnItemClickListener(PopupItemClickListener listener) {
        this.listener = listener;

    }

    public interface PopupItemClickListener {
        void onItemClick(View view, int position);
    }
}
