/*
 * Binds DrugSearchItem entries to one of two data-bound row layouts, chosen by the layoutType
 * passed to the constructor. A value of 0 selects item_drug_search and any other value selects
 * item_drug_search_big. createHolder and bindItem branch on the same field, because bindItem
 * assigns the binding it gets back from the view to the binding class matching that choice. Both
 * branches take out the same four text views and a check box, which are then filled identically.
 * Taps on the check box go to the OnItemSelectListener given through setListener.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.DrugItemBinding;
import com.welritor.health.pharmacy.client.binding.DrugSelectItemBinding;
import com.welritor.health.pharmacy.client.listener.OnItemSelectListener;
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugSearchItem;

public class DrugSearchAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Must be set through setListener before any check box is tapped, because the click handler in
     * bindItem calls it directly.
     */
    private OnItemSelectListener listener;
    /**
     * Only written by the constructor, so every holder this adapter creates and binds uses the
     * same layout.
     */
    private int layoutType;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((DrugSearchHolder) holder, (DrugSearchItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public DrugSearchAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    protected DrugSearchHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // 0 gives the compact layout; any other value, for example 1 or -1, gives the big one.
        if (layoutType == 0) {
            DrugSelectItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_drug_search, parent, false);
            return new DrugSearchHolder(binding.getRoot());
        } else {
            DrugItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_drug_search_big, parent, false);
            return new DrugSearchHolder(binding.getRoot());
        }
    }

    protected void bindItem(DrugSearchHolder holder, DrugSearchItem item) {
        // Declared unassigned so each branch can fill them from its own binding class; the two
        // classes expose fields with the same names but are different types.
        TextView tvName;
        TextView tvDrugNumber;
        TextView tvUnit;
        TextView tvManufacturer;
        CheckBox checkOperation;
        if (layoutType == 0) {
            DrugSelectItemBinding binding = DataBindingUtil.getBinding(holder.itemView);
            tvDrugNumber = binding.tvDrugNumber;
            tvManufacturer = binding.tvManufacturer;
            tvName = binding.tvName;
            tvUnit = binding.tvUnit;
            checkOperation = binding.checkOperation;
        } else {
            DrugItemBinding binding = DataBindingUtil.getBinding(holder.itemView);
            // Alternate row backgrounds in the large layout
            if (holder.getLayoutPosition() % 2 == 0) {
                binding.root.setBackgroundResource(R.color.white);
            } else {
                binding.root.setBackgroundColor(0xfff5f8ff);
            }
            tvDrugNumber = binding.tvDrugNumber;
            tvName = binding.tvName;
            tvUnit = binding.tvUnit;
            tvManufacturer = binding.tvManufacturer;
            checkOperation = binding.checkOperation;
        }
        tvName.setText(item.getGOODSNAME());
        tvDrugNumber.setText(item.getGOODSCODE());
        tvUnit.setText(item.getGOODSSPEC());

        tvManufacturer.setText(item.getMANUFACT());

        // The checked state is set from the item on every bind, so a recycled row shows this
        // item's state, not the state of the row's previous item.
        checkOperation.setChecked(item.isCheck());

        checkOperation.setOnClickListener(v->{
                // Reports the check box view itself, not the whole row, together with the layout
                // position read when the tap happens.
                listener.onItemSelect(v, holder.getLayoutPosition());
        });
    }


    /**
     * Holds no fields; the views are reached through the binding attached to itemView.
     */
    class DrugSearchHolder extends RecyclerView.ViewHolder {

        public DrugSearchHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
