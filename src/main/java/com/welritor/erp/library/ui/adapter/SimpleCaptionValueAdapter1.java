/*
 * Shows caption and value pairs from CaptionValueItem, skipping items marked hidden. bindData
 * copies the items and builds visiblePositions, which maps each displayed row to its index in the
 * full list. It then notifies the list. getCount and getView work only through that map. For
 * example, items [A, hidden B, C] give visiblePositions [0, 2], a count of 2, and row 1 shows C.
 */
package com.welritor.erp.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.model.CaptionValueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单标题、值列表适配器
 */
public class SimpleCaptionValueAdapter1 extends BaseAdapter {
    private final List<CaptionValueItem> items = new ArrayList<>();
    private Context context;
    /**
     * Holds the indexes into items of the non-hidden entries, in ascending order, and is rebuilt
     * on every bindData.
     */
    private List<Integer> visiblePositions = new ArrayList<>();

    public SimpleCaptionValueAdapter1(Context context) {
        this.context = context;
    }

    public void bindData(List<CaptionValueItem> bindList) {
        items.clear();
        visiblePositions.clear();
        if (bindList != null) {
            items.addAll(bindList);
        }
        for (int i = 0, size = items.size(); i < size; i++) {
            if (!items.get(i).isHidden()) {
                visiblePositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns every bound item, hidden ones included, as the live list.
     */
    public List<CaptionValueItem> getBindData() {
        return items;
    }

    @Override
    public int getCount() {
        return visiblePositions.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers cannot fetch a row's item through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the visible row position, not the index in items.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_simple_caption_value_1, viewGroup, false);
        }
        // Translates the visible row into the item's real index before reading the caption and
        // value.
        int index = visiblePositions.get(position);
        ItemFactory.ViewHolder viewHolder = ItemFactory.getViewHolder(view);

        CaptionValueItem param = items.get(index);
        viewHolder.captionView.setText(param.caption);
        viewHolder.valueView.setText(param.value);

        return view;
    }

    static class ItemFactory {
        /**
         * Caches text1 and text2 in the row's tag so recycled rows skip the lookups.
         */
        public static ViewHolder getViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.captionView = (TextView) view.findViewById(android.R.id.text1);
                holder.valueView = (TextView) view.findViewById(android.R.id.text2);

                view.setTag(holder);
            }
            return holder;
        }

        public static class ViewHolder {
            public TextView captionView;
            public TextView valueView;
        }
    }
}
