/*
 * List adapter that shows each entry of a bound AmountData as a caption/amount row. getView
 * inflates a two-text row and keeps a ViewHolder in the view's tag, so recycled rows skip
 * findViewById. It then fills the row from the caption and amount at the same position. bindData
 * only swaps the reference, so the caller has to trigger the list refresh.
 */
package com.welritor.erp.library.ui.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.base.AmountData;

public class EditContentAmountAdapter extends BaseAdapter {
    /**
     * Null until bindData is called; the adapter then reports zero rows.
     */
    private AmountData amountData;
    private Context context;

    public EditContentAmountAdapter(Context context) {
        this.context = context;
    }

    public void bindData(AmountData data) {
        this.amountData = data;
    }

    @Override
    public int getCount() {
        // With no data bound the list is empty, so getView is not reached with a null amountData.
        return amountData == null ? 0 : amountData.getCount();
    }

    @Override
    public Integer getItem(int position) {
        // Returns the caption key at that position, or -1 when no data is bound.
        return amountData == null ? -1 : amountData.captions.keyAt(position);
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
        EditContentAmountItemFactory.ViewHolder cache = EditContentAmountItemFactory.findOrCreateCache(convertView);
        // Captions and amounts are read by the same position, so both must hold their entries in
        // matching order; the amount is shown through its toString().
        EditContentAmountItemFactory.setupItem(cache,amountData.captions.valueAt(position),amountData.amounts.valueAt(position).toString());
        return convertView;
    }

    /**
     * Static helpers that find or build a row's view cache and fill it, usable outside this
     * adapter.
     */
    public static class EditContentAmountItemFactory{
        public static class ViewHolder{
            public TextView captionView;
            public TextView valueView;
        }

        public static ViewHolder findOrCreateCache(View convertView) {
            // After the first call on a view, its tag holds the cache, so later calls reuse it.
            ViewHolder cache= (ViewHolder) convertView.getTag();
            if (cache==null){
                cache=new ViewHolder();
                // The row layout must contain the platform text1 and text2 ids, or these fields
                // stay null and setupItem fails.
                cache.captionView=convertView.findViewById(android.R.id.text1);
                cache.valueView=convertView.findViewById(android.R.id.text2);
                convertView.setTag(cache);
            }
            return cache;
        }

        public static void setupItem(ViewHolder cache, String caption, String value) {
              cache.captionView.setText(caption);
              cache.valueView.setText(value);
        }
    }
}
