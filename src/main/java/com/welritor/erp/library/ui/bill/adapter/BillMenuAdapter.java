/*
 * Shows bill menu commands in a ListView, one row per command, with its CommandName in the row
 * layout's standard text1 view.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.bill.menu.BillMenuCommand;

import java.util.List;

public class BillMenuAdapter extends BaseAdapter {

    private List<BillMenuCommand> commands;
    private Context context;


    public BillMenuAdapter(Context context) {
        this.context = context;
    }

    public void bindData(List<BillMenuCommand> commands) {
        // Stores the given list reference; this method does not notify observers itself, and a
        // null list gives a count of zero.
        this.commands = commands;
    }

    @Override
    public int getCount() {
        return commands == null ? 0 : commands.size();
    }

    @Override
    public BillMenuCommand getItem(int position) {
        // Throws when no list is bound or the position is out of range; getCount keeps ListView
        // positions inside the list.
        return commands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A row is inflated only when no view is recycled, and ItemFactory caches its text view
        // lookup in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lib_list_item_bill_menu, parent, false);
        }
        ItemFactory.ViewHolder cache = ItemFactory.findOrCreateCache(convertView);
        BillMenuCommand command = getItem(position);
        cache.commandView.setText(command.CommandName);
        return convertView;
    }

    private static class ItemFactory {
        public static ViewHolder findOrCreateCache(View view) {
            ViewHolder cache = (ViewHolder) view.getTag();
            if (cache == null) {
                cache = new ViewHolder();
                cache.commandView = view.findViewById(android.R.id.text1);
                view.setTag(cache);
            }
            return cache;
        }

        public static class ViewHolder {
            public TextView commandView;

        }
    }
}
