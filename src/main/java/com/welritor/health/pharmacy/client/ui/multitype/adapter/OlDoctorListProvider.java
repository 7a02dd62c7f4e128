/*
 * Binds OlDoctorListItem rows to the item_oldoctor_list data-binding layout. Each row shows a
 * circle-cropped avatar, the name, the job title and a queue count whose digits get their own
 * colour. A tap on the row reports the view and layout position to the listener set through
 * setListener.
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
import com.welritor.health.pharmacy.client.ui.multitype.model.OlDoctorListItem;

public class OlDoctorListProvider extends me.drakeet.multitype.ItemViewBinder<OlDoctorListItem, OlDoctorListProvider.OlDoctorHolder> {

    class OlDoctorHolder extends RecyclerView.ViewHolder {
        public OlDoctorHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull OlDoctorHolder holder, @NonNull OlDoctorListItem item) {
        bindHolder(holder, item);
    }

    @NonNull
    @Override
    protected OlDoctorHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected OlDoctorHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        QueueItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_oldoctor_list, parent, false);
        return new OlDoctorHolder(binding.getRoot());
    }

    protected void bindHolder(OlDoctorHolder holder, final OlDoctorListItem item) {
        QueueItemBaseBinding binding = DataBindingUtil.getBinding(holder.itemView);

        // Every row loads the bundled avatar_default drawable itself, cropped to a circle, and the
        // same drawable is also the placeholder.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        options.placeholder(R.drawable.avatar_default);
        Glide.with(binding.getRoot().getContext()).load(R.drawable.avatar_default).apply(options).into(binding.avatar);

        binding.tvName.setText(item.getNAME());
        binding.tvLevel.setText(item.getJOBTITLE());

        // The prefix is four characters plus two spaces, so start is 6. A COUNT of 3 appends one
        // digit, giving end 7, and only [6, 7) is coloured. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
        // span from growing over the suffix appended after it.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String strQueue = "当前排队  ";
        builder.append(strQueue);
        int start = builder.length();
        builder.append(item.getCOUNT() + "");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(0xFFFB674A), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("人");
        binding.tvQueueNumber.setText(builder);

        // Checked once at bind time, so setListener must be called before rows bind; rows already
        // bound never get a click subscription.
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
