/*
 * RecyclerView adapter that shows either a list of selectable entries or an error message.
 * getItemViewType looks only at the first item: when it carries an error message, every row uses
 * the error layout and shows that row's message text. Otherwise every row uses the normal layout
 * with a name and info text. Taps on normal rows are passed, with the row's position and data, to
 * the listener held when the holder was created.
 */
package com.welritor.health.pharmacy.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.module.YSData;

import java.util.List;

public class YsSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private final int typeNormal = 0;
    private final int typeError = 1;

    /**
     * Final reference to the caller's list; rows read it directly, so the caller must notify the
     * adapter after changing it.
     */
    private final List<YSData.DataBeanX.DataBean> dataList;
    private SelectItemClickListener<YSData.DataBeanX.DataBean> listener;


    public YsSelectAdapter(Context context, List<YSData.DataBeanX.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getItemViewType(int position) {

        // Only the first item decides the type, so the whole list is treated as either all errors
        // or all normal entries. This is only called for existing positions, so an empty list
        // never reaches get(0).
        if (dataList.get(0).getErrorMessage()!=null){
            return  typeError;
        }

        return typeNormal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType==typeNormal){
            View view = inflater.inflate(R.layout.adapter_select_ys, parent, false);
            // The listener is captured here, so setOnItemClickListener has to be called before
            // rows are created for their clicks to reach it.
            return new ItemViewHolder(view, listener, dataList);
        }else if (viewType == typeError){
            View view = inflater.inflate(R.layout.adapter_select_ys_error, parent, false);

            return new ErrorViewHolder(view);
        }else {
            return null;
        }




    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, not the view type, decides which fields are bound.
        if (holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.nameText.setText(dataList.get(position).getName());
            itemViewHolder.phoneText.setText(dataList.get(position).getInfo());

        }else if (holder instanceof ErrorViewHolder){
            ErrorViewHolder errorViewHolder= (ErrorViewHolder) holder;
            errorViewHolder.errorText.setText(dataList.get(position).getErrorMessage().message);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logoImage;
        private final TextView nameText;
        private final TextView phoneText;

        public ItemViewHolder(View itemView, final SelectItemClickListener<YSData.DataBeanX.DataBean> listener, final List<YSData.DataBeanX.DataBean> dataList) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.iv_logo);
            nameText = itemView.findViewById(R.id.tv_name);
            phoneText = itemView.findViewById(R.id.tv_phone);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time so it stays correct after items move;
                    // NO_POSITION means the holder is no longer bound to an item, and the click is
                    // dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    YSData.DataBeanX.DataBean data = dataList.get(position);
                    listener.onItemClick(position, v, data);
                }
            });
        }
    }

    static class ErrorViewHolder extends RecyclerView.ViewHolder {

        private final TextView errorText;

        public ErrorViewHolder(View itemView) {
            super(itemView);

            errorText = itemView.findViewById(R.id.tv_error);
        }
    }

    public void setOnItemClickListener(SelectItemClickListener<YSData.DataBeanX.DataBean> listener) {
        this.listener = listener;
    }

    /**
     * Generic listener that receives the row position, the clicked view and the row's data.
     */
    public interface SelectItemClickListener<T> {
        void onItemClick(int position, View view, T t);
    }

}
