/*
 * Binds PharmacistconListItem rows to the same item_oldoctor_list layout and QueueItemBaseBinding
 * that OlDoctorListProvider uses. Each row shows a circle-cropped avatar from the item's URL, the
 * name, the introduction and a queue count whose digits get their own colour. A tap on the row
 * reports the view and layout position to the listener set through setListener.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.QueueItemBaseBinding;
import com.welritor.health.pharmacy.client.listener.OnItemClickListener;
import com.welritor.health.pharmacy.client.ui.multitype.model.PharmacistconListItem;

public class PharmacistListProvider extends me.drakeet.multitype.ItemViewBinder<PharmacistconListItem, PharmacistListProvider.PharmacistHolder> {

    class PharmacistHolder extends RecyclerView.ViewHolder {
        public PharmacistHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull PharmacistHolder holder, @NonNull PharmacistconListItem item) {
        bindHolder(holder, item);
    }

    @NonNull
    @Override
    protected PharmacistHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected PharmacistHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        QueueItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_oldoctor_list, parent, false);
        return new PharmacistHolder(binding.getRoot());
    }

    protected void bindHolder(PharmacistHolder holder, final PharmacistconListItem item) {
        QueueItemBaseBinding binding = DataBindingUtil.getBinding(holder.itemView);

        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        options.placeholder(R.drawable.avatar_default);
        // Glide loads the avatar from the item's IMGURL and crops it to a circle; avatar_default
        // shows as placeholder until the image arrives.
        Glide.with(binding.getRoot().getContext()).load(item.getIMGURL()).apply(options).into(binding.avatar);

        binding.tvName.setText(item.getNAME());
        // In this list the level text view holds the introduction, not a job title.
        binding.tvLevel.setText(item.getINTRODUCT());

        // With a COUNT1 of 12, the span runs from 6, just after the six-character prefix, to 8,
        // covering both digits. The suffix appended afterwards stays uncoloured.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String strQueue = "当前排队  ";
        builder.append(strQueue);
        int start = builder.length();
        builder.append(item.getCOUNT1() + "");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(0xFFFB674A), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("人");
        binding.tvQueueNumber.setText(builder);

        // Checked once at bind time: rows bound before setListener is called never get a click
        // subscription.
        if (listener != null) {
            RxViewAction.clickNoDouble(holder.itemView)
                    .subscribe(o -> listener.onItemClick(holder.itemView, holder.getLayoutPosition()));
        }
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
