/*
 * ArrayAdapter that shows a list of names and keeps a parallel list of values, so getValue can map
 * a selected position back to its value.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welritor.erp.library.R;

import java.util.ArrayList;
import java.util.List;

public class BillNavigationAdapter extends ArrayAdapter<CharSequence> {

    private ArrayList<String> valueList;

    public BillNavigationAdapter(Context context) {
        this(context, R.layout.lib_list_item_bill_navigation, new ArrayList<CharSequence>());
    }

    public BillNavigationAdapter(Context context, int resource, List<CharSequence> objects) {
        super(context, resource, objects);
    }

    public void bindData(ArrayList<CharSequence> nameList, ArrayList<String> valueList) {
        // Names and values must line up by index; clear and addAll replace the names on display.
        clear();
        addAll(nameList);
        this.valueList = valueList;
    }

    public String getValue(int position) {
        // Throws NullPointerException before bindData and IndexOutOfBoundsException for a position
        // outside the value list.
        if (valueList == null) {
            throw new NullPointerException("值集合为空");
        }
        if (!(position < 0 || position >= valueList.size())) {
            return valueList.get(position);
        } else {
            throw new IndexOutOfBoundsException("值索引超出范围");
        }
    }
}
