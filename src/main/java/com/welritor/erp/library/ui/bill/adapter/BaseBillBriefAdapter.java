/*
 * Supplies a CollectionView with bill records shown as cards, plus an optional trailing "load
 * more" cell. The card layout string is parsed into rows: row 0 fields become up to three coloured
 * tags, and rows 1 and 2 become the title and subtitle, each joined with bar separators. bindData,
 * appendData, refreshData and clearData each return an Inventory. buildInventory produces either
 * one headerless group or date-labelled groups, plus a one-item group with id 1 for loading, more
 * results or error, taken from the BillBriefDataController. handleFilter runs BillBriefFilter over
 * the columns of card rows 1 and 2. Its results are (row, matched column) pairs; while any exist,
 * display positions map to data rows through them and a new inventory is pushed through
 * Callback.onFilterChanged.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.extend.widget.CollectionView;
import com.welritor.erp.extend.widget.CollectionViewCallbacks;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.UIUtils;
import com.welritor.erp.library.ui.bill.BillBriefAdapterGroupType;
import com.welritor.erp.library.ui.bill.BillBriefDataController;
import com.welritor.erp.library.ui.bill.BillTableItem;
import com.welritor.erp.library.ui.utils.CardItemUtils;
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.TableCellValueUtils;
import com.welritor.rcp.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 单据可视视图数据适配器
 */
public class BaseBillBriefAdapter implements CollectionViewCallbacks {

    /**
     * Parsed card rows of column names: row 0 holds tag fields, row 1 title fields and row 2
     * subtitle fields.
     */
    protected final List<String[]> cardLayout = new ArrayList<>();
    private final BillBriefDataController dataController;
    private BillBriefItems items;

    private BillBriefFilter briefFilter;
    private final List<String> filterColumns = new ArrayList<>();
    private CharSequence filterText;
    /**
     * One pair per matching row: the data row index and the first column that matched. Filter mode
     * is on only while this list is non-empty, so a query with no matches shows the unfiltered
     * rows.
     */
    private final List<Pair<Integer, String>> filterResults = new ArrayList<>();
    private Callback callback;
    /**
     * Columns per line for data groups; setNormalCols keeps it at 1 or more.
     */
    private int normalCols = 1;
    private String groupField;
    private BillBriefAdapterGroupType groupType;

    public BaseBillBriefAdapter(BillBriefDataController dataController) {
        this.dataController = dataController;
    }

    public void setNormalCols(int count) {
        this.normalCols = count <= 0 ? 1 : count;
    }

    public void setCardLayout(String cardLayout) {
        this.cardLayout.clear();
        this.cardLayout.addAll(FormatUtil.formatCardLayout(cardLayout));

        // If the layout has fewer than two rows, no columns are filterable and every query yields
        // no matches.
        filterColumns.clear();
        final int size = this.cardLayout.size();
        for (int i = 1; i < 3; i++) {
            //从卡片布局中，不过滤第一行（标题行），仅过滤后两行
            if (i < size) {
                String[] columns = this.cardLayout.get(i);
                filterColumns.addAll(Arrays.asList(columns));
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads the raw cell by data row, so data must be bound; clearData drops the items.
     */
    public Object getItemValue(int row, String columnName) {
        return items.getCellValue(row, columnName);
    }

    @Override
    public View newCollectionHeaderView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.list_item_explore_header, parent, false);
    }

    @Override
    public void bindCollectionHeaderView(Context context, View view, int groupId, String headerLabel) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(headerLabel);
    }

    @Override
    public View newCollectionItemView(Context context, int viewType, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // viewType 1 is the load-more cell; any other type gets a card.
        if (viewType == 1) {
            return inflater.inflate(R.layout.bill_brief_load_more_item, parent, false);
        } else {
            return inflater.inflate(R.layout.bill_brief_item, parent, false);
        }
    }

    @Override
    public void bindCollectionItemView(Context context, View view, int groupId, int indexInGroup,
                                       int dataIndex, Object tag) {
        // Group id 1 is the trailing load-more group added by buildInventory.
        if (groupId == 1) {
            View loadMoreBlock = view.findViewById(R.id.block_load_more);
            final TextView textView = view.findViewById(android.R.id.text1);
            View progress = view.findViewById(android.R.id.progress);
            // While loading, the spinner shows and the click handler is removed, so repeated taps
            // cannot request again. Otherwise the text shows load-more or the error prompt, and a
            // tap switches to the spinner at once before notifying the callback.
            if (isLoading()) {
                progress.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                loadMoreBlock.setOnClickListener(null);
            } else {
                progress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(hasError() ? R.string.load_more_error : R.string.load_more);
                loadMoreBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                            v.findViewById(android.R.id.text1).setVisibility(View.GONE);
                            callback.onBriefLoadMoreItemSelected();
                        }
                    }
                });
            }
        } else {
            boolean enableFilter = enableFilter();
            // position in the filter results maps to the row index in the data
            final int rowIndex = enableFilter ? filterIndexToDataIndex(dataIndex) : dataIndex;

            String[] titleFields = cardLayout.get(0);
            int color = context.getResources().getColor(R.color.body_text_3);

            TextView title = view.findViewById(R.id.block_title);
            TextView subtitle = view.findViewById(R.id.block_subtitle);
            View tags = view.findViewById(R.id.block_tags);

            // Three tag slots exist. Fields beyond the third are ignored, and slots without a
            // field are hidden.
            final int card = 3;
            for (int p = 0; p < card; p++) {
                final int id = p == 0 ?
                        R.id.block_tags_1 : p == 1 ?
                        R.id.block_tags_2 :
                        R.id.block_tags_3;
                if (p < titleFields.length) {
                    final String field = titleFields[p];
                    final String dt = items.getFieldType(field);
                    final String value = items.getCellFormatValue(rowIndex, field);
                    // BIT cells are coloured by raw value: "1" or "true" in any case gives
                    // TrueColor; anything else, including null, gives FalseColor.
                    if (TextUtils.equals("BIT", dt)) {
                        final Object rawValue = items.getCellValue(rowIndex, field);
                        boolean YES = rawValue == null ? false : StringUtils2.equalsIgnoreCaseAny(rawValue.toString(), "1", "true");
                        bindTag(context, tags, id, value, YES ? TableCellValueUtils.TrueColor : TableCellValueUtils.FalseColor);
                    } else {
                        // Other types get a fixed blue indicator, and an empty formatted value is
                        // shown as the text NULL.
                        final String codeValue = !TextUtils.isEmpty(value) ? value : "NULL";
                        bindTag(context, tags, id, codeValue, 0xFF3A659C);
                    }
                } else {
                    hideTag(tags, id);
                }
            }

            // Only rows 1 and 2 are rendered; a third card row ends the loop.
            for (int p = 1; p < cardLayout.size(); p++) {
                SpannableStringBuilder title_sb = new SpannableStringBuilder();
                String[] fields = cardLayout.get(p);

                int i = 0;
                for (String c : fields) {
                    if (i > 0) {
                        title_sb.append(CardItemUtils.makeSplitWithHBar());
                    }
                    final CharSequence value;
                    final String v = items.getCellFormatValue(rowIndex, c);
                    // Highlighting applies only in the column that matched for this row.
                    // isFilteredCell takes dataIndex, the position in the filter results, not the
                    // data row.
                    if (enableFilter && isFilteredCell(dataIndex, c)) {
                        if (!TextUtils.isEmpty(v)) {
                            final CharSequence betweenSpan = filterText;
                            // Every occurrence of the query is wrapped in braces before styling.
                            // For example, value AB12AB with query AB becomes {AB}12{AB}.
                            final CharSequence snippet = v.replace(betweenSpan, "{" + betweenSpan + "}");
                            value = UIUtils.buildStyledSnippet(snippet);
                        } else {
                            value = CardItemUtils.formatNull(color);
                        }
                    } else {
                        value = CardItemUtils.formatCheckNull(v, color);
                    }
                    title_sb.append(value);
                    i++;
                }
                if (p == 1) {
                    title.setText(title_sb);
                } else if (p == 2) {
                    subtitle.setText(title_sb);
                } else {
                    break;
                }
            }
            View brief = view.findViewById(R.id.block);
            // The tag holds the data row, so a click reports the data row even in filter mode.
            brief.setTag(rowIndex);
            brief.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dataIndex = Integer.parseInt(v.getTag().toString());
                    if (callback != null) {
                        callback.onBriefItemSelected(dataIndex);
                    }
                }
            });
        }

    }

    /**
     * Fills a card with column captions instead of values, as a legend, and disables it. Without
     * bound items, only the title and subtitle are cleared and the tags keep their previous
     * content.
     */
    public void makeCardAbout(Context context, View view) {
        view.setEnabled(false);
        TextView title = view.findViewById(R.id.block_title);
        TextView subtitle = view.findViewById(R.id.block_subtitle);
        View tags = view.findViewById(R.id.block_tags);
        if (cardLayout != null && items != null) {
            String[] titleFields = cardLayout.get(0);

            final int card = 3;
            for (int p = 0; p < card; p++) {
                final int id = p == 0 ?
                        R.id.block_tags_1 : p == 1 ?
                        R.id.block_tags_2 :
                        R.id.block_tags_3;
                if (p < titleFields.length) {
                    final String field = titleFields[p];
                    // The caption comes from the TITLE extra, or the raw field name when that is
                    // empty. It is drawn with colour 0.
                    final String finalDisplay = items.getColExtra(field, "TITLE");
                    CharSequence displayText = TextUtils.isEmpty(finalDisplay) ? field : finalDisplay;
                    bindTag(context, tags, id, displayText, 0);
                } else {
                    hideTag(tags, id);
                }
            }

            for (int p = 1; p < cardLayout.size(); p++) {
                SpannableStringBuilder title_sb = new SpannableStringBuilder();
                String[] fields = cardLayout.get(p);

                int i = 0;
                for (String c : fields) {
                    if (i > 0) {
                        title_sb.append(CardItemUtils.makeSplitWithHBar());
                    }
                    final CharSequence value = items.getColumnCaption(c);
                    title_sb.append(value);
                    i++;
                }
                if (p == 1) {
                    title.setText(title_sb);
                } else if (p == 2) {
                    subtitle.setText(title_sb);
                } else {
                    break;
                }
            }
        } else {
            title.setText("");
            subtitle.setText("");
        }
    }

    private void hideTag(View parent, int id) {
        TextView tagView = parent.findViewById(id);
        tagView.setText("");
        tagView.setVisibility(View.GONE);
    }

    private void bindTag(Context context, View parent, int id, CharSequence displayText, int color) {
        TextView tagView = parent.findViewById(id);
        tagView.setText(displayText);

        // A filled rectangle of the configured tag size is drawn left of the text. The colour is
        // set on the same Paint after attaching, so it still applies when the indicator is drawn.
        ShapeDrawable indicator = new ShapeDrawable(new RectShape());
        int tagWidth = context.getResources().getDimensionPixelSize(R.dimen.bill_tag_width);
        int tagHeight = context.getResources().getDimensionPixelSize(R.dimen.bill_tag_height);
        indicator.setIntrinsicWidth(tagWidth);
        indicator.setIntrinsicHeight(tagHeight);
        indicator.getPaint().setStyle(Paint.Style.FILL);
        tagView.setCompoundDrawablesWithIntrinsicBounds(indicator, null, null, null);
        indicator.getPaint().setColor(color);
    }

    /**
     * In filter mode only the matches count, with no load-more cell. Otherwise one extra cell is
     * added when loading with no rows, when more results exist, or after an error. Example: 20
     * rows with more results gives 21.
     */
    public int getCount() {
        boolean enableFilter = enableFilter();
        if (enableFilter) {
            return getFilterDataCount();
        }
        int count = getDataCount();
        count += ((isLoading() && getDataCount() == 0) || hasMoreResults() || hasError()) ? 1 : 0;
        return count;
    }



    public int getDataCount() {
        return items == null ? 0 : items.getRowCount();
    }

    public int getFilterDataCount() {
        return filterResults == null ? 0 : filterResults.size();
    }

    /**
     * filterIndex must be below the number of filter results.
     */
    public int filterIndexToDataIndex(int filterIndex) {
        return this.filterResults.get(filterIndex).first;
    }

    public boolean enableFilter() {
        return filterResults != null && filterResults.size() > 0;
    }
    private void setFilterResults(List<Pair<Integer, String>> result) {
        filterResults.clear();
        if (result != null && result.size() > 0) {
            filterResults.addAll(result);
        }
    }
    private boolean isFilteredCell(int position, String columnName) {
        return TextUtils.equals(filterResults.get(position).second, columnName);
    }
    /**
     * Drops the data, the query and the matches, and returns an empty inventory.
     */
    public CollectionView.Inventory clearData() {
        filterText = null;
        filterResults.clear();
        items = null;
        return new CollectionView.Inventory();
    }
    public CollectionView.Inventory refreshData() {
        return buildInventory();
    }
    /**
     * Old matches are cleared because their row indices refer to the previous table. filterText is
     * kept.
     */
    public CollectionView.Inventory bindData(RCPDataTable data) {
        this.items = new BillBriefItems(data);
        filterResults.clear();
        return buildInventory();
    }

    public void setGroup(BillBriefAdapterGroupType groupType, String field) {
        this.groupType = groupType;
        this.groupField = field;
    }

    public CollectionView.Inventory appendData(RCPDataTable data) {
        // Needs a prior bindData, since items must exist. Current matches are kept.
        items.append(data);
        return buildInventory();
    }

    private CollectionView.Inventory buildInventory() {
        boolean enableFilter = enableFilter();

        CollectionView.Inventory inventory = new CollectionView.Inventory();
        // With no rows, the inventory is empty even while loading, so no load-more cell is shown.
        boolean hasData = items != null && items.getRowCount() > 0;
        if (hasData) {
            CollectionView.InventoryGroup currentGroup = null;

            final int displayCols = normalCols;
            final int size = enableFilter ? getFilterDataCount() : getDataCount();

            // Grouping happens only when groupField is set and its type is DATE. Otherwise all
            // displayed items form one headerless group.
            boolean isDateField = !TextUtils.isEmpty(groupField) && TextUtils.equals(items.getFieldType(groupField), "DATE");
            if (!TextUtils.isEmpty(groupField) && isDateField) {
                // Only adjacent items with equal labels merge. Labels Mon, Mon, Tue give groups of
                // 2 and 1 starting at 0 and 2; a later Mon would open a new group.
                for (int i = 0; i < size; i++) {
                    String label = formatGroupLabel(enableFilter ? filterIndexToDataIndex(i):i, groupField, groupType);
                    if (currentGroup != null && currentGroup.getHeaderLabel().equals(label)) {
                        currentGroup.incrementItemCount();
                    } else {
                        if (currentGroup != null) {
                            inventory.addGroup(currentGroup);
                        }
                        // The start is a display position, which is a filter position in filter
                        // mode.
                        currentGroup = new CollectionView.InventoryGroup(0)
                                .setDataIndexStart(i)
                                .setHeaderLabel(label)
                                .setShowHeader(true)
                                .setDisplayCols(displayCols)
                                .setItemCount(1);
                    }
                }
            } else {
                currentGroup = new CollectionView.InventoryGroup(0)
                        .setDataIndexStart(0)
                        .setShowHeader(false)
                        .setDisplayCols(displayCols)
                        .setItemCount(size);
            }
            if (currentGroup != null) {
                inventory.addGroup(currentGroup);
            }
            // This holds only outside filter mode, when getCount added the extra cell. The
            // load-more group then starts right after the data.
            if (size < getCount()) {
                inventory.addGroup(new CollectionView.InventoryGroup(1)
                        .setDataIndexStart(size)
                        .setShowHeader(false)
                        .setDisplayCols(1)
                        .setItemCount(1));
            }
        }
        return inventory;
    }

    private String formatGroupLabel(int index,String groupField, BillBriefAdapterGroupType type) {
        // MONTH shows year and month, WEEK shows the full date with the weekday name, and any
        // other type shows the full date.
        final String format = (type == BillBriefAdapterGroupType.MONTH) ?
                "yyyy年MM月" :
                type == BillBriefAdapterGroupType.WEEK ? "yyyy年MM月dd日 星期E" : "yyyy年MM月dd日";
        final Date date = ConvertUtil.toDate(items.getCellValue(index, groupField));
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Without a controller, this check and the two below report false.
     */
    private boolean hasMoreResults() {
        if (dataController != null) {
            return dataController.streamHasMoreResults();
        }
        return false;
    }

    private boolean isLoading() {
        if (dataController != null) {
            return dataController.isStreamLoading();
        }
        return false;
    }

    private boolean hasError() {
        if (dataController != null) {
            return dataController.streamHasError();
        }
        return false;
    }

    /**
     * android.widget.Filter runs performFiltering off the UI thread and delivers publishResults on
     * it. filterColumns is passed as a copy.
     */
    public void handleFilter(String queryText) {
        // The query is kept so that bindCollectionItemView can highlight it.
        this.filterText = queryText;
        if (briefFilter == null) {
            briefFilter = new BillBriefFilter();
        }
        briefFilter.setColumns(new ArrayList<>(filterColumns));
        briefFilter.filter(this.filterText);
    }

    /**
     * Receives taps on the load-more cell, taps on a card with its data row, and the rebuilt
     * inventory after each filter pass.
     */
    public interface Callback {
        void onBriefLoadMoreItemSelected();
        void onBriefItemSelected(int dataIndex);
        void onFilterChanged(CollectionView.Inventory inventory);
    }

    class BillBriefFilter extends Filter {

        List<String> columns;

        public void setColumns(List<String> columns) {
            this.columns = columns;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            final List<Pair<Integer, String>> result = new ArrayList<>();
            // items is read once into a local, so the loop works on one table even if the field is
            // replaced meanwhile.
            final BillBriefItems data = items;
            // An empty query, no columns or no data yields an empty result, which switches filter
            // mode off.
            if (!TextUtils.isEmpty(constraint) && columns != null && columns.size() > 0 && data != null) {
                final int rows = data.getRowCount();
                for (int i = 0; i < rows; i++) {
                    for (String c : columns) {
                        boolean match = data.filterCell(constraint, i, c);
                        if (match) {
                            // Each row is recorded once, with the first matching column in
                            // filterColumns order.
                            result.add(new Pair<>(i, c));
                            break;
                        }
                    }
                }
            }
            results.count = result.size();
            results.values = result;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            List<Pair<Integer, String>> result = (List<Pair<Integer, String>>) results.values;
            setFilterResults(result);
            // Without a callback, the results are stored but no inventory is pushed to the view.
            if (callback != null) {
                CollectionView.Inventory newInventory = buildInventory();
                callback.onFilterChanged(newInventory);
            }
        }
    }

    public static final class BillBriefItems extends BillTableItem {
        public BillBriefItems(RCPDataTable table) {
            super(table);
        }

        @Override
        public boolean filterCell(CharSequence constraint, int dataIndex, String columnName) {
            Object value = getCellValue(dataIndex, columnName);
            if (value != null) {
                final String rawText = value.toString();
                // Case-sensitive substring test on the raw value's text, not its formatted form.
                // Null cells never match.
                return rawText.contains(constraint);
            }
            return false;
        }

    }
}
