/*
 * Shows each CommentTagItem's tag name as the text of a check box in a data-bound
 * item_common_check row. createHolder inflates the row through DataBindingUtil, which ties the
 * binding to the root view. bindItem later gets that binding back from holder.itemView, so the
 * holder itself keeps no reference to it.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.CheckBoxItemBinding;
import com.welritor.health.pharmacy.client.ui.multitype.model.CommentTagItem;

public class CommentTagAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((CommentTagHolder) holder, (CommentTagItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected CommentTagHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        CheckBoxItemBinding checkBoxItemBinding = DataBindingUtil.inflate(inflater,R.layout.item_common_check,parent,false);
        return new CommentTagHolder(checkBoxItemBinding.getRoot());
    }

    protected void bindItem( CommentTagHolder holder, CommentTagItem item) {
        // getBinding only finds a binding because createHolder inflated the view through
        // DataBindingUtil. Only the text is set here; the check box's checked state is not
        // touched.
        CheckBoxItemBinding checkBoxItemBinding = DataBindingUtil.getBinding(holder.itemView);
        checkBoxItemBinding.checkBox.setText(item.getTagName());
    }

    /**
     * Holds no fields; every view is reached through the binding attached to itemView.
     */
    class CommentTagHolder extends RecyclerView.ViewHolder{

        public CommentTagHolder(View itemView) {
            super(itemView);
        }
    }
}
