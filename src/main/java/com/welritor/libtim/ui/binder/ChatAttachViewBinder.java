/*
 * Adapts attach items for a MultiType list. Each item gets a full-width ChatAttachButton wrapped
 * in a CellViewHolder. Binding fills the button with the item and sets a click listener that hands
 * that same item to the delegate, which is fixed at construction.
 */
package com.welritor.libtim.ui.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.libtim.message.MessageItem;
import com.welritor.libtim.ui.cell.CellViewHolder;
import com.welritor.libtim.ui.cell.ChatAttachButton;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows an attach item as a ChatAttachButton and reports clicks on it to the delegate.
 */
public class ChatAttachViewBinder extends ItemViewBinder<MessageItem, CellViewHolder> {

    private final Delegate delegate;

    public ChatAttachViewBinder(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected CellViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ChatAttachButton button = new ChatAttachButton(parent.getContext());
        // RecyclerView.LayoutParams suits a direct child of the list: the width fills it and the
        // height wraps the button.
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellViewHolder(button);
    }

    @Override
    protected void onBindViewHolder(@NonNull CellViewHolder holder, @NonNull final MessageItem item) {
        ((ChatAttachButton) holder.itemView).setValue(item);
        // The listener is set again on every bind, so a recycled button reports the item it shows
        // now, not the first one it held.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onItemClick(item);
            }
        });
    }

    public interface Delegate {
        void onItemClick(MessageItem value);
    }
}
