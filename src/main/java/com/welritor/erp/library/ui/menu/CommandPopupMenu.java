/*
 * Shows command menu items in a modal ListPopupWindow anchored to a view and backed by a
 * CommandMenuAdapter; bindMenus refreshes the list, and getCommandMenuItem resolves a clicked
 * position back to its item.
 */
package com.welritor.erp.library.ui.menu;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.welritor.erp.library.R;

public class CommandPopupMenu {

    /**
     * Numeric menu kinds; BRIEF and EDIT hold the same values as CommandMenuType.
     */
    public interface Type {
        int BRIEF = 0;
        int MASTER = 1;
        int EDIT = 2;
    }

    private ListPopupWindow popupWindow;
    private CommandMenuAdapter adapter;

    public CommandPopupMenu(Context context, View anchorView) {
        // Init popup window
        popupWindow = new ListPopupWindow(context);

        // Init popup window's adapter
        adapter = new CommandMenuAdapter(context);
        popupWindow.setAdapter(adapter);

        // Other settings
        popupWindow.setModal(true);
        // Fixed content width taken from the menu_dropdown_width dimension resource.
        popupWindow.setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.menu_dropdown_width));
        popupWindow.setAnchorView(anchorView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        popupWindow.setOnItemClickListener(listener);
    }

    /**
     * 绑定菜单数据
     */
    public void bindMenus(SparseArray<CommandMenuItem> data) {
        adapter.bindData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * The position is used as the adapter's SparseArray key.
     */
    public CommandMenuItem getCommandMenuItem(int position) {
        return adapter.getItem(position);
    }

    public void show() {
        popupWindow.show();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

}
