/*
 * Feeds command menu items from a SparseArray into an AdapterView, inflating list_item_navigation
 * rows and showing each item's CommandPrompt as the title. bindData replaces the data, and getView
 * reuses recycled rows through a ViewHolder cached in the view tag, so the title view is looked up
 * once per row view.
 */
package com.welritor.erp.library.ui.menu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;

public class CommandMenuAdapter extends BaseAdapter {

    private Context context;
    private SparseArray<CommandMenuItem> menuItems = new SparseArray<CommandMenuItem>();

    public CommandMenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input leaves a fresh empty array; otherwise the adapter keeps the caller's
     * array itself, so callers must call notifyDataSetChanged afterward, as
     * CommandPopupMenu.bindMenus does.
     */
    public void bindData(SparseArray<CommandMenuItem> data) {
        menuItems = new SparseArray<CommandMenuItem>();
        if (data == null || data.size() <= 0) {
            return;
        }
        menuItems = data;
    }

    @Override
    public boolean isEmpty() {
        return menuItems.size() == 0;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public CommandMenuItem getItem(int position) {
        // Looks up by SparseArray key, not by index; the two agree only while keys run 0..n-1,
        // which is how CommandMenuModel fills them.
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_navigation, parent, false);
        }
        CommandMenuItemFactory.ViewHolder holder = CommandMenuItemFactory.obtainViewHolder(convertView);
        CommandMenuItem commandMenuItem = menuItems.get(position);
        holder.mTitleView.setText(commandMenuItem.CommandPrompt);
        return convertView;
    }

    private static class CommandMenuItemFactory {

        static class ViewHolder {
            public TextView mTitleView;
        }

        static ViewHolder obtainViewHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.mTitleView = (TextView) convertView.findViewById(R.id.list_item_navigation_title);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
