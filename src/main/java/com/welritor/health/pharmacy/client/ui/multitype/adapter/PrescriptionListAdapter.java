/*
 * Binds PrescriListItem entries into data-bound item_prescri_list rows that have two multi-line
 * text views. The first view gets three lines, a fixed label followed by CODE, SHOPNAME and
 * CREATEDATE. The second view gets two lines, RECEIVER and CONTACTPHONE, also labeled. If
 * setListener was called before a row is bound, taps on that row report the row view and its
 * layout position.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.TwoTextBinding;
import com.welritor.health.pharmacy.client.listener.OnItemSelectListener;
import com.welritor.health.pharmacy.client.ui.multitype.model.PrescriListItem;

public class PrescriptionListAdapter extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Read on each bind; while it is null, bound rows get no click subscription at all.
     */
    private OnItemSelectListener listener ;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((PrescriptionListHolder) holder, (PrescriListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected PrescriptionListHolder createHolder (LayoutInflater inflater, ViewGroup parent) {
        TwoTextBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_prescri_list, parent, false);
        return new PrescriptionListHolder(binding.getRoot());
    }

    protected void bindItem(PrescriptionListHolder holder, PrescriListItem item) {
        // The holder keeps no binding, so it is retrieved from the root view, which works because
        // createHolder inflated through DataBindingUtil.
        TwoTextBinding binding = DataBindingUtil.getBinding(holder.itemView);
        // Each value is joined with "\n" to put it on its own line; a null getter result shows as
        // "null".
        binding.text01.setText("处方编号："+item.getCODE()+"\n"
            +"门店名称："+item.getSHOPNAME()+"\n"
            +"提交日期："+item.getCREATEDATE());
        binding.text02.setText("患者姓名："+item.getRECEIVER()+"\n"
            +"联系人号码："+item.getCONTACTPHONE());

        if (listener != null) {
            // The position is read with getLayoutPosition when the click arrives, so it reflects
            // where the holder is at that moment.
            RxViewAction.clickNoDouble(holder.itemView).subscribe(v -> {
                listener.onItemSelect(holder.itemView,holder.getLayoutPosition());
            });
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    class PrescriptionListHolder extends RecyclerView.ViewHolder {

        public PrescriptionListHolder(View itemView) {
            super(itemView);
        }
    }
}
