/*
 * Lists BillAmountItem totals as caption/value rows and uses the same row for the dropdown, so it
 * can back a Spinner. bindData copies the given items into an internal list. getView reads each
 * item's caption and computed amount into text1 and text2 of the row layout, caching those views
 * in the row tag.
 */
package com.welritor.erp.library.ui.bill.amount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;

import java.util.ArrayList;
import java.util.List;

public class BillAmountDropdownListAdapter extends BaseAdapter {

    private Context context;
    private List<BillAmountItem> items;

    public BillAmountDropdownListAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * just empties it. Observers are not notified here.
     */
    public void bindData(List<BillAmountItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BillAmountItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bill_content_amount, parent, false);
        }

        BillAmountItemFactory.ViewHolder holder = BillAmountItemFactory.findOrCreateCache(convertView);
        BillAmountItem item = items.get(position);
        CharSequence caption = item.getCaption();
        // getAmount computes the formatted total on each bind rather than storing it.
        CharSequence value = item.getAmount();
        holder.captionView.setText(caption);
        holder.valueView.setText(value);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown entries reuse getView, so they look the same as the selected view.
        return getView(position, convertView, parent);
    }

    public static class BillAmountItemFactory {

        public static class ViewHolder {
            public TextView captionView;
            public TextView valueView;
        }

        /**
         * Looks up the platform ids text1 and text2 only once per row view; after that the tag
         * holds them.
         */
        public static ViewHolder findOrCreateCache(View convertView) {
            BillAmountItemFactory.ViewHolder cache = (BillAmountItemFactory.ViewHolder) convertView.getTag();
            if (cache == null) {
                cache = new BillAmountItemFactory.ViewHolder();
                View captionView = convertView.findViewById(android.R.id.text1);
                cache.captionView = (TextView) captionView;
                View valueView = convertView.findViewById(android.R.id.text2);
                cache.valueView = (TextView) valueView;
                convertView.setTag(cache);
            }
            return cache;
        }
    }
}
