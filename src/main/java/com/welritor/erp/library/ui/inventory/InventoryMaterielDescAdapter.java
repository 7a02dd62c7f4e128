/*
 * Feeds a list with caption/value string pairs, one CaptionValueHorCell per pair, using the first
 * element as the caption and the second as a multiline value. bindData swaps in a new list
 * together with a key that callers can read back. Every row reports itself as disabled, so the
 * list only displays data.
 */
package com.welritor.erp.library.ui.inventory;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welritor.erp.library.ui.cells.CaptionValueHorCell;

import java.util.List;

public class InventoryMaterielDescAdapter extends BaseAdapter {

    private Context context;
    private List<Pair<String, String>> data;
    private String mainKey;

    public InventoryMaterielDescAdapter(Context context) {
        this.context = context;
    }

    public String getMainKey() {
        return mainKey;
    }

    /**
     * Does not call notifyDataSetChanged, so the list shows the new pairs only once its view
     * refreshes.
     */
    public void bindData(String key, List<Pair<String, String>> data) {
        this.mainKey = key;
        this.data = data;
    }

    public List<Pair<String, String>> getData() {
        return data;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // An unbound adapter reports zero rows, so the list asks for no items before bindData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Pair<String, String> getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new CaptionValueHorCell(context);
        }
        CaptionValueHorCell cell = (CaptionValueHorCell) view;
        cell.setMultilineValue(true);
        Pair<String, String> section = getItem(position);
        cell.setTextAndValue(section.first, section.second, true);
        return view;
    }
}
