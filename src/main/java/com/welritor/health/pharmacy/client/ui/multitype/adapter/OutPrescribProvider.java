/*
 * Binds prescription summary rows to the item_out_prescrib data-binding layout. Each of its four
 * lines is a fixed label followed by a coloured value: order code, review state, creation date and
 * pharmacist name. The state string is first mapped to a label and a colour. A tap on the row
 * reports the view and layout position to an OnItemSelectListener set through setListener.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.PrescriptionItemBinding;
import com.welritor.health.pharmacy.client.listener.OnItemSelectListener;
import com.welritor.health.pharmacy.client.ui.multitype.model.OutPrescribItem;

public class OutPrescribProvider extends me.drakeet.multitype.ItemViewBinder<OutPrescribItem, OutPrescribProvider.OutPrescribHolder> {

    class OutPrescribHolder extends RecyclerView.ViewHolder {
        public OutPrescribHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull OutPrescribProvider.OutPrescribHolder holder, @NonNull OutPrescribItem item) {
        bindHolder(holder, item);
    }

    @NonNull
    @Override
    protected OutPrescribProvider.OutPrescribHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected OutPrescribProvider.OutPrescribHolder createHolder(LayoutInflater inflater,
                                                                 ViewGroup parent) {
        PrescriptionItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_out_prescrib, parent, false);
        return new OutPrescribProvider.OutPrescribHolder(binding.getRoot());
    }

    protected void bindHolder(OutPrescribProvider.OutPrescribHolder holder, final OutPrescribItem item) {
        PrescriptionItemBinding binding = DataBindingUtil.getBinding(holder.itemView);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Every line follows one pattern: append the label, note start, append the value, note
        // end, then colour only [start, end). This label is seven characters, so a four-character
        // order code gets the span [7, 11).
        String strIdd = "处方编号：  ";
        // Reused by each of the four builders below.
        int start, end;
        builder.append(strIdd);
        start = builder.length();
        builder.append(item.getORDERCODE());
        end = builder.length();
        builder.setSpan(new ForegroundColorSpan(0xff333333), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvNumber.setText(builder);

        //状态
        int color = 0xff333333;
        String s = "";
        // State codes 0 to 3 each pick a label and a colour; for example "2" selects 0xFFFF7F69
        // and the third label. An empty, null or unrecognised state keeps the default colour and
        // an empty label, so the line shows only its prefix.
        if (!TextUtils.isEmpty(item.getSTATE())) {
            if (item.getSTATE().equals("0")) {
                color = 0xFFEED268;
                s = "待审核";
            } else if (item.getSTATE().equals("1")) {
                color = 0xFF5CE189;
                s = "已通过";
            } else if (item.getSTATE().equals("2")) {
                color = 0xFFFF7F69;
                s = "已拒绝";
            } else if (item.getSTATE().equals("3")) {
                color = 0xff333333;
                s = "审核不通过";
            }
        }
        SpannableStringBuilder builderState = new SpannableStringBuilder();
        String strState = "审核状态：  ";
        builderState.append(strState);
        start = builderState.length();
        builderState.append(s);
        end = builderState.length();
        builderState.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvState.setText(builderState);

        // Date and pharmacist lines use the same default colour as the order code; only the state
        // line's colour varies.
        SpannableStringBuilder builderDate = new SpannableStringBuilder();
        String strDate = "提交日期：  ";
        builderDate.append(strDate);
        start = builderDate.length();
        builderDate.append(item.getCREATEDATE());
        end = builderDate.length();
        builderDate.setSpan(new ForegroundColorSpan(0xff333333), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvDate.setText(builderDate);

        SpannableStringBuilder builderPharmacist = new SpannableStringBuilder();
        String strPharmacist = "审核药师：  ";
        builderPharmacist.append(strPharmacist);
        start = builderPharmacist.length();
        builderPharmacist.append(item.getPHARNAME());
        end = builderPharmacist.length();
        builderPharmacist.setSpan(new ForegroundColorSpan(0xff333333), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvPharmacist.setText(builderPharmacist);

        // Checked once at bind time, so setListener must be called before rows bind; rows bound
        // earlier never get a click subscription.
        if (listener != null) {
            RxViewAction.clickNoDouble(holder.itemView)
                    .subscribe(o -> listener.onItemSelect(holder.itemView, holder.getLayoutPosition()));
        }
    }

    private OnItemSelectListener listener;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
