/*
 * Shows a PromptItem's message in a PromptCell built in code and reports taps on the cell to an
 * optional PromptClickListener. The holder stores no view references, so bindItem casts
 * holder.itemView back to PromptCell. That cast holds because createHolder always passes a
 * PromptCell to the holder.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.health.pharmacy.client.ui.cells.PromptCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.PromptItem;

public class PromptAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * May stay null; it is checked at tap time, so it can be set or replaced after rows are
     * already bound.
     */
    private PromptClickListener listener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((PromptHolder) holder, (PromptItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected PromptHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        PromptCell promptCell = new PromptCell(parent.getContext());
        promptCell.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        PromptHolder viewHolder = new PromptHolder(promptCell);
        return viewHolder;
    }

    public void setListener(PromptClickListener listener) {
        this.listener = listener;
    }

    protected void bindItem( PromptHolder holder, PromptItem item) {
        PromptCell itemView = (PromptCell) holder.itemView;
        itemView.getMessageView().setText(item.getPromptMessage());
        // The listener is replaced on every bind and reports the row view plus the layout position
        // read when the tap happens.
        itemView.setOnClickListener(view -> {
            if (listener!=null) {
                listener.onItemClick(holder.itemView,holder.getLayoutPosition());
            }
        });
    }

    class PromptHolder extends RecyclerView.ViewHolder{

        public PromptHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped row view and its current layout position.
     */
    public interface PromptClickListener{
        void onItemClick(View mainview, int position);
    }
}
