/*
 * Feeds a list of read-only caption and text rows, each drawn by a ReportDescCell. bindData
 * replaces the items and refreshes the list, and getView reuses a recycled row and sets its
 * caption and text.
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welritor.erp.library.ui.cells.ReportDescCell;

import java.util.ArrayList;

public class ReportRowColumnDescAdapter extends BaseAdapter {

    private ArrayList<ReportDescItem> items = new ArrayList<>();
    private Context context;

    public ReportRowColumnDescAdapter(Context context) {
        this.context = context;
    }

    public void bindData(ArrayList<ReportDescItem> models) {
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Together with isEnabled returning false, this means no row can be selected or clicked.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ReportDescItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to be a ReportDescCell, which holds because this adapter
        // creates only those.
        View row = convertView;
        if (row == null) {
            row = new ReportDescCell(context, true);
        }
        ReportDescCell cell = (ReportDescCell) row;
        ReportDescItem item = getItem(position);
        cell.setTextAndValue(item.caption, item.text, true);
        return row;
    }

    public static class ReportDescItem {
        public String caption;
        public CharSequence text;

        /**
         * Text is stored as a CharSequence, but this constructor accepts only a String.
         */
        public ReportDescItem(String caption, String text) {
            this.caption = caption;
            this.text = text;
        }
    }
}
