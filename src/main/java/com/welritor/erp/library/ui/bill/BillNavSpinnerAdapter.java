/*
 * Spinner adapter for the navigation items produced by BillNavigationHandler. bindData replaces
 * the adapter's own copy of the list. The closed spinner shows one title view, while the dropdown
 * draws header-style rows for header or level-0 items and plain rows otherwise. Views are tagged
 * "DROPDOWN" or "NON_DROPDOWN" so that a recycled view from the other mode is inflated afresh
 * instead of reused, and header items cannot be selected.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;

import java.util.ArrayList;
import java.util.List;

public class BillNavSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<BillNavigationHandler.BillNavSpinnerItem> items = new ArrayList<>();
    /**
     * Not reassigned anywhere in this class, so getView always inflates the action bar layout.
     */
    private boolean useActionBarLayout = true;

    public BillNavSpinnerAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    /**
     * Copies entries into the adapter's own list; a null or empty argument just clears it.
     */
    public void bindData(List<BillNavigationHandler.BillNavSpinnerItem> list) {
        clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
    }

    /**
     * Out-of-range positions count as non-headers instead of throwing.
     */
    private boolean isHeaderPosition(int position) {
        return (position >= 0 && position < items.size()) && items.get(position).isHeader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BillNavigationHandler.BillNavSpinnerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The spinner can pass back a view created by either getView or getDropDownView, and the
        // tag tells the two apart.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bill_nav_spinner_item_dropdown, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView headerTextView = convertView.findViewById(R.id.header_text);
        View dividerView = convertView.findViewById(R.id.divider_view);
        TextView normalTextView = convertView.findViewById(R.id.normal_text);

        BillNavigationHandler.BillNavSpinnerItem item = items.get(position);
        // Level-0 items are drawn as headers with a divider even when isHeader is false, yet they
        // stay selectable because isEnabled checks only isHeader.
        if (isHeaderPosition(position) || item.level == 0) {
            headerTextView.setText(getItemTitle(position));
            headerTextView.setVisibility(View.VISIBLE);
            normalTextView.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            headerTextView.setVisibility(View.GONE);
            normalTextView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            normalTextView.setText(getItemTitle(position));
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            int layout = useActionBarLayout ? R.layout.bill_nav_spinner_item_actionbar : R.layout.bill_nav_spinner_item;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(getItemTitle(position));

        return convertView;
    }

    private CharSequence getItemTitle(int position) {
        // Out-of-range positions get an empty title.
        return (position >= 0 && position < items.size()) ? items.get(position).title : "";
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeaderPosition(position);
    }

    /**
     * Returning false makes the list ask isEnabled for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
}
