/*
 * Renders DividerItem entries as a full-width ShadowDividingCell built in code. The item carries
 * no data, so binding changes nothing and any recycled holder can be shown as it is.
 */
package com.welritor.audio.timchat.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.audio.timchat.ui.cell.ShadowDividingCell;
import com.welritor.audio.timchat.ui.multitype.MultiTypeHolder;
import com.welritor.audio.timchat.ui.multitype.model.DividerItem;

import me.drakeet.multitype.ItemViewProvider;

public class DividerProvider extends ItemViewProvider<DividerItem, MultiTypeHolder> {


    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ShadowDividingCell shadowDividingCell = new ShadowDividingCell(parent.getContext());
        shadowDividingCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MultiTypeHolder(shadowDividingCell);
    }

    /**
     * Left empty because DividerItem has no fields to display.
     */
    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull DividerItem dividerItem) {
    }
}
