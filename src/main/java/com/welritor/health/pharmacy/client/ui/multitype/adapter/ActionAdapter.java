/*
 * Binds ActionItem entries into rows inflated from item_action, each showing a title and a
 * circle-cropped icon that Glide loads from the item's image URL. The framework's
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindItem, casting holder and
 * item, so this binder must only be registered for ActionItem data. A tap on a row can reach code
 * two ways. One is the item's own click callback, set as a plain click listener. The other is an
 * optional OnItemSelectListener given through setListener, which is wired through
 * RxViewAction.clickNoDouble.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.listener.OnItemSelectListener;
import com.welritor.health.pharmacy.client.ui.multitype.model.ActionItem;

public class ActionAdapter extends me.drakeet.multitype.ItemViewBinder {


    /**
     * Optional and read on every bind, so setting it only affects rows bound after the call; while
     * it is null, rows get no clickNoDouble subscription.
     */
    private OnItemSelectListener listener ;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException if an item of another type is routed to this binder.
        bindItem((ActionHolder) holder, (ActionItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ActionHolder createHolder (LayoutInflater inflater,
                                       ViewGroup parent) {

        View mainView = inflater.inflate(R.layout.item_action, parent, false);
        return new ActionHolder(mainView);
    }

    protected void bindItem(ActionHolder holder , final ActionItem item) {
        holder.title.setText(item.getTITLE());
        // The circle crop is applied as a bitmap transform, and the placeholder drawable fills the
        // icon view while Glide loads the image.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        requestOptions.placeholder(R.drawable.icon_action_prescriquery_50dp);
        Glide.with(holder.itemView.getContext()).load(item.getIMG_URL()).apply(requestOptions).into(holder.icon);

        // Holders are recycled, so the else branch clears the listener; without it a row reused
        // for an item with no callback would still fire the previous item's callback.
        if (item.getOnItemClick() != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getOnItemClick().onClick();
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }

        if (listener != null) {
            // The position is read with getLayoutPosition when the tap arrives, not captured at
            // bind, so it matches the holder's current place in the list.
            RxViewAction.clickNoDouble(holder.itemView).subscribe(v -> {
                listener.onItemSelect(holder.itemView,holder.getLayoutPosition());
            });
        }
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the icon and title views once, when the holder is created, so each bind can reach
     * them without findViewById.
     */
    class ActionHolder extends RecyclerView.ViewHolder {
        ImageView icon ;
        TextView title;
        public ActionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
