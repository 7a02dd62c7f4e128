/*
 * Renders ConditionItem rows for a MultiType list. onCreateViewHolder builds a full-width
 * ConditionCell in code instead of inflating the given inflater's layout, and onBindViewHolder
 * copies the item's text into it.
 */
package com.welritor.audio.timchat.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.audio.R;
import com.welritor.audio.timchat.ui.cell.ConditionCell;
import com.welritor.audio.timchat.ui.multitype.MultiTypeHolder;
import com.welritor.audio.timchat.ui.multitype.model.ConditionItem;

import me.drakeet.multitype.ItemViewProvider;

public class ConditionProvider extends ItemViewProvider<ConditionItem, MultiTypeHolder> {


    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ConditionCell conditionCell = new ConditionCell(parent.getContext());
        // Width fills the list and height follows the cell's own content.
        conditionCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        conditionCell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(conditionCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull ConditionItem conditionItem) {
        // The cast holds because onCreateViewHolder above is where these holders get their item
        // views.
        ConditionCell cell = (ConditionCell) holder.itemView;
        cell.setValue(conditionItem.content);
    }
}
