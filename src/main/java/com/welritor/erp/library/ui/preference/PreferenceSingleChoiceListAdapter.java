/*
 * Feeds a list of Bundles to single-choice rows, each showing the Bundle's "TITLE" and "SUBTITLE"
 * strings, and recycles row views through a holder kept in the view tag.
 */
package com.welritor.erp.library.ui.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;

import java.util.List;

/**
 * 单选的Adapter
 */
public class PreferenceSingleChoiceListAdapter extends BaseAdapter {

    private Context context;
    private List<Bundle> items;

    public PreferenceSingleChoiceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, as before bindData is called, counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * 绑定Adapter的数据
     *
     * @param items
     */
    public void bindData(List<Bundle> items) {
        // Keeps the caller's list itself, not a copy, so later edits to that list only appear
        // after another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Bundle getItem(int position) {
        // Expects data to be bound and a position below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same across rebinds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item_single_choice,
                    parent, false);
        }
        ItemFactory.ViewHolder holder = ItemFactory.getViewHolder(convertView);

        Bundle item = getItem(position);
        // A missing key shows as empty text.
        holder.titleView.setText(item.getString("TITLE", ""));
        holder.subTitleView.setText(item.getString("SUBTITLE", ""));

        return convertView;
    }

    private static class ItemFactory {
        public static class ViewHolder {
            public TextView titleView;
            public TextView subTitleView;
        }

        /**
         * The holder is built once for each inflated view and cached in its tag, so recycled views
         * skip the findViewById lookups.
         */
        public static ItemFactory.ViewHolder getViewHolder(View convertView) {
            ItemFactory.ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ItemFactory.ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
                holder.subTitleView = (TextView) convertView.findViewById(android.R.id.text2);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
