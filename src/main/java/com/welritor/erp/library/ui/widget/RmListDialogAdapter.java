/*
 * Lists the rows of a DataTable as single-choice items, each showing a title and an optional
 * subtitle joined from chosen column values with "__". bindData sets the table and column names
 * and clears the selection; getView fills a recycled row through a ViewHolder cached in the row's
 * tag and checks only the row at the stored index. Checking a box calls onCheckedChanged, which
 * reads the row index from the box's tag, stores it and refreshes the list so the previously
 * checked row clears.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

/**
 * 带标题 + 副标记录的Adapter
 */
public class RmListDialogAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * setupItem stores the row index in the checkbox tag, the same convention that
     * onCheckedChanged reads.
     */
    public static class ItemView extends LinearLayout {
        private TextView titleView;
        private TextView subtitleView;
        private CheckBox checkBox;
        private int position;

        public ItemView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.listitem_choose_subtitle, this);
            titleView = findViewById(R.id.choose_subtitle_title);
            subtitleView = findViewById(R.id.choose_subtitle_subtitle);
            checkBox = findViewById(R.id.choose_subtitle_choose);
        }

        public void setOnCheckChange(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        public void setupItem(int position, String title, String subtitle, boolean checked) {
            this.position = position;
            this.titleView.setText(title);
            this.subtitleView.setText(subtitle);
            this.checkBox.setChecked(checked);
            this.checkBox.setTag(this.position);
        }

        public void hiddenSubTitle() {
            this.subtitleView.setVisibility(View.GONE);
        }
    }

    private DataTable dataSource;
    private String[] titles;
    private String[] subtitles;
    private Context context;
    /**
     * Index of the chosen row, or -1 for none.
     */
    private int checked = -1;

    public RmListDialogAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * 绑定数据源
     *
     * @param dataSource 数据源
     * @param titles     标题字段
     * @param subtitles  副标题字段
     */
    public void bindData(DataTable dataSource, String[] titles, String[] subtitles) {
        this.dataSource = dataSource;
        // Null column arrays become empty, so the getView loops do nothing: the title is blank and
        // the subtitle is hidden.
        this.titles = titles == null ? new String[0] : titles;
        this.subtitles = subtitles == null ? new String[0] : subtitles;
        this.checked = -1;
        notifyDataSetChanged();
    }

    public DataTable getBindData() {
        return dataSource;
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.getDataRows().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DataRow getItem(int position) {
        return dataSource == null ? null : dataSource.getDataRows().get(position);
    }

    /**
     * Stores the index without calling notifyDataSetChanged, so visible boxes change only on the
     * next redraw.
     */
    public void itemSelected(int position) {
        checked = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        if (tag != null) {
            int position = Integer.parseInt(tag.toString());
            // Unchecking a box leaves the stored index as it is. Re-checking the stored row does
            // nothing, so the setChecked call in getView never triggers another refresh.
            if (isChecked && checked != position) {
                checked = position;
                notifyDataSetChanged();
            }
        }
    }

    public int getChecked() {
        return checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_choose_subtitle, parent, false);
        }

        ItemFactory.ViewHolder holder = ItemFactory.obtainHolder(convertView);
        // The listener and tag are set before setChecked, so any callback fired by setChecked sees
        // this row's index, not the one left on a recycled view.
        holder.markView.setOnCheckedChangeListener(this);
        StringBuilder title = new StringBuilder();
        // E.g. titles {"code","name"} with the values A01 and Bolt give "A01__Bolt".
        for (int i = 0; i < titles.length; i++) {
            if (i != 0) {
                title.append("__");
            }
            String titleString = StringUtils2.toStringOrEmpty(dataSource.getValue(position, titles[i]));
            title.append(titleString);
        }
        holder.titleView.setText(title);
        if (subtitles != null && subtitles.length > 0) {
            StringBuilder subTitle = new StringBuilder();
            for (int i = 0; i < subtitles.length; i++) {
                if (i != 0) {
                    subTitle.append("__");
                }
                String titleString = StringUtils2.toStringOrEmpty(dataSource.getValue(position, subtitles[i]));
                subTitle.append(titleString);
            }
            holder.subtitleView.setText(subTitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        holder.markView.setTag(position);
        // Only the stored row is checked, which also clears a check left on a recycled view.
        holder.markView.setChecked(position == checked);
        return convertView;
    }

    /**
     * Caches the child lookups in the row's tag, so findViewById runs once per inflated row; the
     * subtitle starts hidden and getView sets it for each row.
     */
    private static class ItemFactory {

        public static ViewHolder obtainHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.choose_subtitle_title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.choose_subtitle_subtitle);
                holder.subtitleView.setVisibility(View.GONE);
                holder.markView = (CheckBox) convertView.findViewById(R.id.choose_subtitle_choose);
                convertView.setTag(holder);
            }
            return holder;
        }

        public static class ViewHolder {

            public TextView titleView;
            public TextView subtitleView;
            public CheckBox markView;
        }
    }
}
