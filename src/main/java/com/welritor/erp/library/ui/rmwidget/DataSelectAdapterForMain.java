/*
 * A paged list adapter for picking DataTable rows, built on StreamAdapter, which places a "load
 * more" footer after the data rows. Each row is a card with a title line and a "label:value"
 * subtitle line, built from the column lists of an item block, plus a check box and an extra
 * button. bindData sets the table, builds the item block once and resets the selections, and
 * appendData adds rows to the same table. Selections live in a SparseBooleanArray keyed by row,
 * and because selected() clears the previous true entry, at most one row is true. Row clicks,
 * extra-button clicks and footer clicks are passed to the listener.
 */
package com.welritor.erp.library.ui.rmwidget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.loader.StreamAdapter;
import com.welritor.erp.library.ui.ItemBlockNormal;
import com.welritor.erp.library.ui.utils.CardItemUtils;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;

public class DataSelectAdapterForMain extends StreamAdapter {

    private Context context;
    /**
     * Resolved once here and used to colour missing values in every row.
     */
    final int splitTextColor;

    /**
     * Maps row index to checked state, and rows with no entry read as false.
     */
    private SparseBooleanArray selections = new SparseBooleanArray();

    private DataTable data;
    private DataSelectMainAdapterListenerForMore listener;
    private ItemBlockNormal itemBlock;
    /**
     * Only shows or hides the check area of each row. Selection stays single either way.
     */
    private boolean multiSelect = true;

    public DataSelectAdapterForMain(Context context, OnStreamLoaderListener listener) {
        this.context = context;
        splitTextColor = context.getResources().getColor(R.color.rcp_card_item_split_text);
        setOnStreamLoaderListener(listener);
    }

    public void setDataSelectListener(DataSelectMainAdapterListenerForMore listener) {
        this.listener = listener;
    }

    public void setIsMultipleSelected(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public Object getItem(int i) {
        // Both branches return null, so rows are read through getBindData by position.
        if (getItemViewType(i) == 1) {
            return null;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // Items whose view type is 1 use their list position as id, which hasStableIds relies on,
        // and every other item gets -1.
        if (getItemViewType(i) == 1) {
            return i;
        } else {
            return -1;
        }
    }

    public void bindData(DataTable data) {
        this.data = data;
        // The block is built only while itemBlock is null, so a later table keeps the first
        // table's column lists. Binding null resets it.
        buildItemBlock(this.data);
        // This runs after data is assigned so that getDataCount counts the new table's rows.
        initSelecteds();
        notifyDataSetChanged();
    }

    public void appendData(DataTable data) {
        // Ignored unless a table is already bound. Appended rows get no selection entries, so they
        // read as unchecked.
        if (this.data != null) {
            if (data != null) {
                this.data.addRowsFrom(data);
                notifyDataSetChanged();
            }
        }
    }

    public void initSelecteds() {
        selections.clear();
        int count = getDataCount();
        for (int i = 0; i < count; i++) {
            selections.append(i, false);
        }
    }

    public void selected(int position, boolean selected) {
        if (selected) {
            // Finds the first true entry. Example: if row 2 is selected and row 5 is chosen, row 2
            // is set to false and then row 5 to true. Deselecting just writes false.
            int t = selections.indexOfValue(selected);
//            由于单选只能选中一个,将现有选中的那个置为false
            if (t >= 0) {
                int i = selections.keyAt(t);
                selections.put(i, false);
            }
        }
        selections.put(position, selected);
        notifyDataSetChanged();
    }

    public boolean isselected(int position) {
        // SparseBooleanArray.get returns false for keys that were never set.
        return selections.get(position);
    }

    /**
     * Returns the row position of the first true value, or -1 when none is set.
     */
    public int getSelectedItem() {
        int t = selections.indexOfValue(true);
        return t < 0 ? -1 : selections.keyAt(t);
    }

    private void buildItemBlock(DataTable data) {
        if (data != null) {
            if (itemBlock == null) {
                itemBlock = FormatUtil.formatDataSelectItemBlock(data);
            }
        } else {
            itemBlock = null;
        }
    }

    public DataTable getBindData() {
        return data;
    }

    public int getDataCount() {
        return data == null ? 0 : data.getRows().getCount();
    }

    @Override
    public int getDataItemsCount() {
        return getDataCount();
    }


    @Override
    protected boolean isNormalEnable(int i) {
        // Only items of view type 1 are enabled, so the footer is not clickable as a list item.
        int type = getItemViewType(i);
        if (type == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    protected View getViewForStreamLoading(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_stream_more, viewGroup, false);
        }
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText("\u52a0\u8f7d\u66f4\u591a");
        ProgressBar bar = view.findViewById(android.R.id.progress);
        // While a load runs, the spinner replaces the text.
        if (isStreamLoading()) {
            textView.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
        View moreButtonView = view.findViewById(R.id.more);
        // When no more results remain, the listener is cleared so a recycled footer cannot keep an
        // old one.
        if (streamHasMoreResults()) {
            moreButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The list refreshes only when the listener reports that it started a
                        // load.
                        if (listener.tryLoadMoreData()) {
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        } else {
            moreButtonView.setOnClickListener(null);
        }
        return view;
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 1;
    }

    @Override
    protected int getDataItemViewTypeCount() {
        return 1;
    }

    @Override
    protected View getViewForData(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lib_list_item_dataselecet_main, viewGroup, false);
        }
        ItemFactory.ViewHolder viewHolder = ItemFactory.obtainViewHolder(view);

        SpannableStringBuilder tmpString = new SpannableStringBuilder();
        int i = 0;
        // Values are joined with a separator before every item except the first, giving "value1 |
        // value2".
        for (String t : itemBlock.titleItems) {
            if (i > 0) {
                tmpString.append(CardItemUtils.makeSplitWithHBar());
            }
            String text = RCPDataTableCellUtils.cellFormatValue(data, position, t);
            tmpString.append(CardItemUtils.formatCheckNull(text, splitTextColor));
            i++;
        }
        viewHolder.titleView.setText(tmpString);

        i = 0;
        // The builder is reused, so it is emptied to keep the title text out of the subtitle.
        tmpString.clear();
        for (String title : itemBlock.subTitleItems) {
            if (i > 0) {
                tmpString.append(CardItemUtils.makeSplitWithHBar());
            }
            // Each subtitle part is the column name, a colon, then the formatted value. For
            // example, column "Qty" gives "Qty:" followed by its value.
            tmpString.append(String.format("%s:", title));
            String text = RCPDataTableCellUtils.cellFormatValue(data, position, title);
            tmpString.append(CardItemUtils.formatCheckNull(text, splitTextColor));
            i++;
        }
        viewHolder.subTitleView.setText(tmpString);

        // In single-select mode the check area is hidden, but the check box state is still set.
        viewHolder.muliteSelectView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        viewHolder.checkView.setChecked(selections.get(position));
        // The row index is kept in the view's tag and read back when the click happens, so a
        // recycled view reports the row it currently shows.
        viewHolder.selectView.setTag(position);
        viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int i = Integer.parseInt(view.getTag().toString());
                    listener.onItemSelected(i);
                }
            }
        });
        viewHolder.extraView.setTag(position);
        viewHolder.extraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int i = Integer.parseInt(view.getTag().toString());
                    listener.onItemMoreClicked(i);
                }
            }
        });

        return view;
    }

    public int getDataRowIndex(int i) {
        // List positions and row indices are the same.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    private static class ItemFactory {

        public static class ViewHolder {
            public TextView titleView;
            public TextView subTitleView;
            public View extraView;
            public View selectView;
            public View muliteSelectView;
            public CheckBox checkView;
        }

        public static ViewHolder obtainViewHolder(View convertView) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.selectView = convertView.findViewById(R.id.lib_dataselect_main_block_middle_container);
                vh.muliteSelectView = convertView.findViewById(R.id.lib_dataselect_main_block_status);
                vh.checkView = (CheckBox) convertView.findViewById(R.id.lib_dataselect_main_block_check);
                vh.titleView = (TextView) convertView.findViewById(R.id.lib_dataselect_main_block_title);
                vh.subTitleView = (TextView) convertView.findViewById(R.id.lib_dataselect_main_block_subtitle);
                vh.extraView = convertView.findViewById(R.id.lib_dataselect_main_block_extra_button);
                convertView.setTag(vh);
            }
            return vh;
        }

    }

}
