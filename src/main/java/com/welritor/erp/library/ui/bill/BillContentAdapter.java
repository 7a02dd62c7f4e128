/*
 * Shows a DataTable as a list of two-line rows. bindData stores the table and builds column format
 * groups from it. getView joins the cell text of the first group into the title line and of the
 * second group into the remark line; any further groups are ignored. Recycled views keep their
 * TextViews in a holder stored as the view tag.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.utils.ExceptionUtil;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;

public class BillContentAdapter extends BaseAdapter {
    private Context context;
    private DataTable data;

    private ArrayList<String[]> itemFormats;

    public BillContentAdapter(Context context) {
        this.context = context;
    }

    /**
     * The table is stored before formatting, so if format creation fails the error is reported and
     * the previous itemFormats stay in use with the new data.
     */
    public void bindData(DataTable table) {
        this.data = table;
        try {
            itemFormats = FormatUtil.createItemFormat(data);
        } catch (Exception e) {
            ExceptionUtil.showException(context, 17, e.toString());
        }
    }

    public DataTable getBindData() {
        return data;
    }

    @Override
    public int getCount() {
        // With no table bound the list is empty.
        if (data == null) {
            return 0;
        }
        return data.getDataRows().getCount();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; callers read rows through getBindData using the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_title_remark, parent, false);
        }

        TitleSubItemFactory.ViewHolder holder = TitleSubItemFactory.findOrCreateCache(convertView);

        // With no formats both lines show as empty text.
        int count = itemFormats == null ? 0 : itemFormats.size();

        StringBuilder nameText = new StringBuilder();
        StringBuilder codeText = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                for (String format : itemFormats.get(0)) {
                    // Every value is followed by a tab, so a group of two columns gives "a\tb\t".
                    nameText.append(RCPDataTableCellUtils.get(data, position, format, true) + "\t");
                }
            } else if (i == 1) {
                for (String format : itemFormats.get(1)) {
                    codeText.append(RCPDataTableCellUtils.get(data, position, format, true) + "\t");
                }
            }
        }

        holder.titleView.setText(nameText.toString());
        holder.remarkView.setText(codeText.toString());
        return convertView;
    }

    static public class TitleSubItemFactory {
        static public ViewHolder findOrCreateCache(View convertView) {
            // The holder is built once per inflated view and then reused through the view's tag.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.listitem_title);
                holder.remarkView = convertView.findViewById(R.id.listitem_remark);

                convertView.setTag(holder);
            }

            return holder;
        }

        static public class ViewHolder {

            public TextView titleView;
            public TextView remarkView;

        }
    }
}
