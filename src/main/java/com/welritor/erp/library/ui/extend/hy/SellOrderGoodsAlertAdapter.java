/*
 * Flattens grouped alert items into one list for a sectioned ListView. bindData replaces all
 * items, returns each group's starting position as a section header, and records the "单价" value
 * from the "商品价格" group. Item type 0 renders a caption-only row, and type 1 renders a caption with
 * a value.
 */
package com.welritor.erp.library.ui.extend.hy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellOrderGoodsAlertAdapter extends BaseAdapter {

    private Context context;
    private List<SellOrderGoodsAlertItem> items;
    private String unitPrice;

    public SellOrderGoodsAlertAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The sections record the list size before each group's items are added. For example, groups A
     * with 2 items and B with 3 give sections at 0 and 2, and 5 items in all. Section order
     * follows the map's iteration order, so callers pass a LinkedHashMap. If several items
     * qualify, the last "单价" item wins.
     */
    public SimpleSectionedListAdapter.Section[] bindData(HashMap<String, List<SellOrderGoodsAlertItem>> data) {
        items = new ArrayList<>();
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();
        // unitPrice is reset on every bind, so passing null or data without a price group leaves
        // it null.
        unitPrice = null;
        if (data != null) {
            for (Map.Entry<String, List<SellOrderGoodsAlertItem>> mapEntry : data.entrySet()) {
                sections.add(new SimpleSectionedListAdapter.Section(items.size(), mapEntry.getKey()));
                items.addAll(mapEntry.getValue());
                if (TextUtils.equals("商品价格", mapEntry.getKey()) && mapEntry.getValue() != null) {
                    for (SellOrderGoodsAlertItem alertItem : mapEntry.getValue()) {
                        if (TextUtils.equals("单价", alertItem.caption)) {
                            unitPrice = alertItem.value;
                        }
                    }
                }
            }
        }
        SimpleSectionedListAdapter.Section[] sectionArray = new SimpleSectionedListAdapter.Section[]{};
        sectionArray = sections.toArray(sectionArray);
        return sectionArray;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    @Override
    public int getCount() {
        // A count of 0 is returned before the first bindData call, when items is still null.
        return items == null ? 0 : items.size();
    }

    @Override
    public SellOrderGoodsAlertItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = null;
        int type = getItemViewType(position);
        // ListView hands back only a convertView of the same view type, so reusing view here is
        // sound while types stay within the 2 reported by getViewTypeCount.
        if (type == 1) {
            convertView = inflatePriceView(position, view, viewGroup);
        } else {
            convertView = inflateCaptionView(position, view, viewGroup);
        }
        SellOrderGoodsAlertItem item = getItem(position);
        ItemFactory.ViewHolder holder = ItemFactory.findOrCreateCanche(convertView, type);
        holder.captionview.setText(item.caption);
        if (type == 1) {
            holder.valueview.setText(item.value);
        }
        return convertView;
    }

    private View inflateCaptionView(int position, View view, ViewGroup viewGroup) {
        return view == null ? LayoutInflater.from(context).inflate(R.layout.hy_list_item_dataselect_sellorder_goods, viewGroup, false) : view;
    }

    private View inflatePriceView(int position, View view, ViewGroup viewGroup) {
        return view == null ? LayoutInflater.from(context).inflate(R.layout.hy_list_item_dataselect_sellorder_goods_price, viewGroup, false) : view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's type is used directly as its view type, so it must be 0 or 1.
        return items.get(position).type;
    }

    public static class ItemFactory {
        /**
         * The holder is cached in the view tag on first use, which avoids repeated findViewById
         * calls; valueview is looked up only for type 1 rows, whose layout has text2.
         */
        public static ItemFactory.ViewHolder findOrCreateCanche(View view, int type) {
            ItemFactory.ViewHolder holder = (ItemFactory.ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ItemFactory.ViewHolder();
                holder.captionview = (TextView) view.findViewById(android.R.id.text1);
                if (type == 1) {
                    holder.valueview = (TextView) view.findViewById(android.R.id.text2);
                }
                view.setTag(holder);
            }
            return holder;
        }

        public static class ViewHolder {
            public TextView captionview;
            public TextView valueview;
        }
    }
}
