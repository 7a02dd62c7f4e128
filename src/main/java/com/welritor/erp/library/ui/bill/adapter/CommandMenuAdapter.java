/*
 * A String ArrayAdapter that adds no behaviour; both constructors pass their arguments straight to
 * the matching ArrayAdapter constructors.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CommandMenuAdapter extends ArrayAdapter<String> {
    public CommandMenuAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CommandMenuAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
