/*
 * Binds a drug usage row in a multi-type list, using one of two data-binding layouts chosen by the
 * constructor's style. createHolder and bindHolder both branch on that same value, so the binding
 * fetched always matches the one inflated. bindHolder copies the item's usage, days, frequency,
 * per-dose size, unit, name and spec strings into text views, and shows the quantity in an edit
 * field. Typed quantities go back into the item through a text watcher attached only while the
 * field has focus. Minus, plus and the five option rows only report the clicked view and row
 * position to the listener.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.DrugDosageBinding;
import com.welritor.health.pharmacy.client.binding.DrugDosageDetailBinding;
import com.welritor.health.pharmacy.client.binding.QuantityInputBinding;
import com.welritor.health.pharmacy.client.listener.OnItemClickListener;
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugUseItem;
import com.welritor.health.pharmacy.client.weight.SimpleTextWatcher;

public class DrugUseProvider extends me.drakeet.multitype.ItemViewBinder<DrugUseItem, DrugUseProvider.DrugUseHolder> {

    /**
     * Remembers the quantity watcher from this holder's latest bind, so the next bind of a
     * recycled holder can detach it first.
     */
    class DrugUseHolder extends RecyclerView.ViewHolder {
        SimpleTextWatcher numberWatcher;

        public DrugUseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Set only by the constructor, so inflation and binding lookup agree for the provider's whole
     * lifetime.
     */
    private int layoutStyle = 0;//0：item_drug_use  其他：item_drug_use_big

    public DrugUseProvider(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    @Override
    protected void onBindViewHolder(@NonNull DrugUseHolder holder,
                                    @NonNull DrugUseItem item) {
        bindHolder(holder, item);
    }

    @NonNull
    @Override
    protected DrugUseHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                               @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Style 0 inflates item_drug_use as DrugDosageDetailBinding; any other value, such as 1 or -1,
     * inflates item_drug_use_big as DrugDosageBinding.
     */
    protected DrugUseHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        if (layoutStyle == 0) {
            DrugDosageDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_drug_use, parent, false);
            return new DrugUseHolder(binding.getRoot());
        } else {
            DrugDosageBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_drug_use_big, parent, false);
            return new DrugUseHolder(binding.getRoot());
        }
    }

    protected void bindHolder(DrugUseHolder holder, final DrugUseItem item) {
        ViewGroup layoutUse;
        TextView tvUse;
        ViewGroup layoutDosageDay;
        TextView tvDosageDay;
        ViewGroup layoutDosageDayFrequency;
        TextView tvDosageDayFrequency;
        ViewGroup layoutDosageFrequencySize;
        TextView tvDosageFrequencySize;
        ViewGroup layoutDosageUnit;
        TextView tvDosageUnit;
        TextView tvName;
        TextView tvSpec;
        QuantityInputBinding quantityInput;
        // The two binding classes have fields with the same names but no shared type here, so each
        // branch copies them into locals. DataBindingUtil.getBinding returns the binding created
        // at inflation, which must be the class this branch expects.
        if (layoutStyle == 0) {
            DrugDosageDetailBinding binding = DataBindingUtil.getBinding(holder.itemView);
            layoutUse = binding.layoutUse;
            tvUse = binding.tvUse;
            layoutDosageDay = binding.layoutDosageDay;
            tvDosageDay = binding.tvDosageDay;
            layoutDosageDayFrequency = binding.layoutDosageDayFrequency;
            tvDosageDayFrequency = binding.tvDosageDayFrequency;
            layoutDosageFrequencySize = binding.layoutDosageFrequencySize;
            tvDosageFrequencySize = binding.tvDosageFrequencySize;
            layoutDosageUnit = binding.layoutDosageUnit;
            tvDosageUnit = binding.tvDosageUnit;
            tvName = binding.tvName;
            tvSpec = binding.tvSpec;
            quantityInput = binding.additionSubtractionEdit;
        } else {
            DrugDosageBinding binding = DataBindingUtil.getBinding(holder.itemView);
            layoutUse = binding.layoutUse;
            tvUse = binding.tvUse;
            layoutDosageDay = binding.layoutDosageDay;
            tvDosageDay = binding.tvDosageDay;
            layoutDosageDayFrequency = binding.layoutDosageDayFrequency;
            tvDosageDayFrequency = binding.tvDosageDayFrequency;
            layoutDosageFrequencySize = binding.layoutDosageFrequencySize;
            tvDosageFrequencySize = binding.tvDosageFrequencySize;
            layoutDosageUnit = binding.layoutDosageUnit;
            tvDosageUnit = binding.tvDosageUnit;
            tvName = binding.tvName;
            tvSpec = binding.tvSpec;
            quantityInput = binding.additionSubtractionEdit;
        }

        // Every field is written on every bind, empty string included. Holders are reused, and
        // without the else branches a null or empty value would leave the previous item's text
        // showing.
        if (!TextUtils.isEmpty(item.getUSAGE())) {
            tvUse.setText(item.getUSAGE());
        } else {
            tvUse.setText("");
        }
        if (!TextUtils.isEmpty(item.getDAYS())) {
            tvDosageDay.setText(item.getDAYS());
        } else {
            tvDosageDay.setText("");
        }

        if (!TextUtils.isEmpty(item.getTIMES())) {
            tvDosageDayFrequency.setText(item.getTIMES());
        } else {
            tvDosageDayFrequency.setText("");
        }

        if (!TextUtils.isEmpty(item.getCOUNTS())) {
            tvDosageFrequencySize.setText(item.getCOUNTS());
        } else {
            tvDosageFrequencySize.setText("");
        }

        if (!TextUtils.isEmpty(item.getUNITIDS())) {
            tvDosageUnit.setText(item.getUNITIDS());
        } else {
            tvDosageUnit.setText("");
        }

        if (!TextUtils.isEmpty(item.getGoodsname())) {
            tvName.setText(item.getGoodsname());
        } else {
            tvName.setText("");
        }
        if (!TextUtils.isEmpty(item.getSpec())) {
            tvSpec.setText(item.getSpec());
        } else {
            tvSpec.setText("");
        }
        // Detach the previous bind's watcher before setText. Otherwise it stays tied to the old
        // item, and the new text could be written into that old item while the field is focused.
        if (holder.numberWatcher != null) {
            quantityInput.etNumber.removeTextChangedListener(holder.numberWatcher);
        }
        quantityInput.etNumber.setText(item.getNUMBER() + "");
        // Copy captured by the watcher and the focus listener below.
        QuantityInputBinding finalQuantityInput = quantityInput;

        // Minus and plus do not change the quantity here. They pass the view and the current
        // layout position to the listener, which tells them apart by view. The listener is read at
        // click time, so one set after binding still gets clicks.
        quantityInput.layoutLess.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        quantityInput.layoutPlus.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        // Writes typed text into the item only while the field is focused, so setText from code
        // does not count as an edit. If the field is cleared, the item becomes "" and then "1".
        // setText("1") fires this watcher again with "1", which is not empty, so it stops after
        // one extra pass.
        SimpleTextWatcher numberWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (finalQuantityInput.etNumber.hasFocus()) {
                    item.setNUMBER(s.toString());
                    if (TextUtils.isEmpty(s.toString())) {
                        item.setNUMBER("1");
                        finalQuantityInput.etNumber.setText("1");
                    }
                }
            }
        };
        holder.numberWatcher = numberWatcher;
        // A holder that is re-bound while its field already has focus sees no focus change, so the
        // watcher is attached here directly.
        if (quantityInput.etNumber.hasFocus()) {
            quantityInput.etNumber.addTextChangedListener(numberWatcher);
        }

        // This replaces the previous bind's focus listener. It adds this bind's watcher when the
        // field gains focus and removes it when focus is lost.
        quantityInput.etNumber.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                finalQuantityInput.etNumber.addTextChangedListener(numberWatcher);
            } else {
                finalQuantityInput.etNumber.removeTextChangedListener(numberWatcher);
            }
        });

        // The five option rows report clicks the same way as minus and plus; any change to the
        // item is left to the listener.
        layoutUse.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        layoutDosageDay.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        layoutDosageDayFrequency.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        layoutDosageFrequencySize.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, holder.getLayoutPosition());
            }
        });

        layoutDosageUnit.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, holder.getLayoutPosition());
            }
        });
    }

    /**
     * May stay null; each click handler checks it before calling.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
