/*
 * Shows the rows of a bound table as preview cards in a RecyclerView, with a load-more footer and
 * text search. withCardFormat parses the card layout: block 0 supplies title and subtitle, blocks
 * 1 and 2 the searchable columns, and block 3 the bubbles. bindData and appendData feed rows
 * through BillBriefItems. The data controller reports loading, more-results and error state for
 * the footer, and the callback receives item selections, filter changes and load-more clicks.
 * While a search has matches, positions index filteredRows instead of the data rows and the footer
 * is hidden.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.utils.TextSpannableStringUtils;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.CardItemHelper;
import com.welritor.erp.library.helper.FormatUtil;
import com.welritor.erp.library.ui.bill.BillBriefDataController;
import com.welritor.erp.library.ui.bill.BillFormatHelper;
import com.welritor.erp.library.ui.cells.BillPreviewCell;
import com.welritor.erp.library.ui.cells.Holder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class BillBriefCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is one block of column names; the list is final and refilled in place by
     * withCardFormat.
     */
    protected final List<String[]> cardLayout = new ArrayList<>();
    /**
     * Columns searched by handleFilter: the columns of layout blocks 1 and 2, in that order.
     */
    private final List<String> filterColumns = new ArrayList<>();
    /**
     * Search matches as pairs of data row index and first matching column, in row order; an empty
     * list means no filtering is in effect.
     */
    private final List<Pair<Integer, String>> filteredRows = new ArrayList<>();
    private Context context;
    private BillBriefDataController dataController;
    private BaseBillBriefAdapter.BillBriefItems items;
    private Callback callback;
    /**
     * Last search text, passed to BillFormatHelper.createBillContentValue for every card and
     * cleared by clearData.
     */
    private CharSequence filterText;
    private ItemFilter filter;

    public BillBriefCardAdapter(Context context) {
        this.context = context;
    }

    public BillBriefCardAdapter withDataController(BillBriefDataController dataController) {
        this.dataController = dataController;
        return this;
    }

    public BillBriefCardAdapter withCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Takes a data row index, not an adapter position, and needs a prior bindData because items is
     * null until then.
     */
    public Object getItemValue(int position, String column) {
        return items.getCellValue(position, column);
    }

    public BillBriefCardAdapter withCardFormat(String cardFormat) {
        cardLayout.clear();
        cardLayout.addAll(FormatUtil.formatCardLayout(cardFormat));
        filterColumns.clear();
        int layoutSize = cardLayout.size();
        // Only blocks 1 and 2 are searchable: a four-block layout yields the columns of blocks 1
        // and 2, and a two-block layout only those of block 1.
        for (int i = 1; i < 3; i++) {
            if (i < layoutSize) {
                filterColumns.addAll(Arrays.asList(cardLayout.get(i)));
            }
        }
        return this;
    }

    /**
     * Resets the search text, the matches and the rows together, so the count drops to zero and no
     * filtered index outlives its data.
     */
    public void clearData() {
        filterText = null;
        filteredRows.clear();
        items = null;
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void bindData(RCPDataTable bindDataTable) {
        // The old matches are dropped because their row indices refer to the previous table;
        // filterText is kept but not applied again.
        items = new BaseBillBriefAdapter.BillBriefItems(bindDataTable);
        filteredRows.clear();
        notifyDataSetChanged();
    }

    public void appendData(RCPDataTable appendDataTable) {
        // Existing matches are kept, and the new rows stay out of the search results until the
        // next handleFilter.
        items.append(appendDataTable);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the load-more footer and type 1 a card; getItemViewType returns only
        // these two.
        if (viewType == 0) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_more, parent, false);
            return new MoreViewHolder(view);
        } else if (viewType == 1) {
            final BillPreviewCell previewCell = new BillPreviewCell(parent.getContext());
            previewCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(previewCell);
        }
        // Empty View
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            final MoreViewHolder moreHolder = (MoreViewHolder) holder;
            // While the controller is loading, the spinner replaces the button; INVISIBLE keeps
            // the button's space so the footer height stays the same.
            if (isLoading()) {
                // loading more
                moreHolder.progressView.setVisibility(View.VISIBLE);
                moreHolder.moreButton.setVisibility(View.INVISIBLE);
            } else {
                moreHolder.progressView.setVisibility(View.GONE);
                moreHolder.moreButton.setVisibility(View.VISIBLE);
                moreHolder.moreButton.setText(hasError() ? R.string.load_more_error : R.string.load_more);
                moreHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner is shown at once on click, before the controller reports
                        // loading; without a callback the click does nothing.
                        if (callback != null) {
                            moreHolder.progressView.setVisibility(View.VISIBLE);
                            moreHolder.moreButton.setVisibility(View.INVISIBLE);
                            callback.onMoreItemSelected();
                        }
                    }
                });
            }
        } else if (viewType == 1) {
            BillPreviewCell cardViewHolder = (BillPreviewCell) holder.itemView;
            // During a search the adapter position indexes filteredRows, e.g. with matches [(4,
            // A), (9, B)] position 1 shows data row 9.
            int dataPosition = position;
            if (enableFilter()) {
                dataPosition = filterIndexToDataIndex(dataPosition);
            }
            // Needs at least one layout block; a one-column block 0 leaves the subtitle null.
            String[] blockCardLayoutKey0 = cardLayout.get(0);
            CharSequence titleCharSequence = null, subtitleCharSequence = null;
            for (int key0Index = 0; key0Index < 2; key0Index++) {
                if (key0Index < blockCardLayoutKey0.length) {
                    String column = blockCardLayoutKey0[key0Index];
                    String str = items.getCellFormatValue(dataPosition, column);
                    if (key0Index == 0) {
                        // Missing values become empty strings before the span is applied across
                        // the whole text.
                        str = str == null ? "" : str;
                        titleCharSequence = new SpannableString(str);
                        TextSpannableStringUtils.setStyleSpan((SpannableString) titleCharSequence, 2, 0, titleCharSequence.length());
                    } else if (key0Index == 1) {
                        str = str == null ? "" : str;
                        subtitleCharSequence = new SpannableString(str);
                        TextSpannableStringUtils.setStyleSpan((SpannableString) subtitleCharSequence, 2, 0, subtitleCharSequence.length());
                    }
                }
            }

            // The delegate needs the adapter position, not the data row, because it reads the
            // matched column from filteredRows; it ignores filterIndex and marks only the column
            // this row matched on.
            final int filterPosition = position;
            BillFormatHelper.FilterDelegate delegate = new BillFormatHelper.FilterDelegate() {
                @Override
                public boolean needFilter(int filterIndex, String column) {
                    return enableFilter() && matchesFilter(filterPosition, column);
                }
            };
            CharSequence[] contentValue = BillFormatHelper.createBillContentValue(cardLayout, items, dataPosition, filterText, delegate);
            LinkedHashMap<String, Pair<CharSequence, CharSequence>> bubblesValue =
                    BillFormatHelper.createBillBubbles(cardLayout.size() >= 4 ? cardLayout.get(3) : null, items, dataPosition);
            cardViewHolder.setValue(titleCharSequence, subtitleCharSequence, contentValue[0], contentValue[1], bubblesValue);
            // the callback receives the data row index, not the adapter position
            final int itemPosition = dataPosition;
            // A click subscription is made on every bind, and a selection reports the data row
            // index captured above.
            RxViewAction.clickNoDouble(cardViewHolder).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if (callback != null) {
                        callback.onItemSelected(itemPosition);
                    }
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // While a search has matches every position is a card, so the footer never appears.
        if (enableFilter()) {
            return 1;
        }
        // Positions past the last data row are the footer, e.g. 20 rows make position 20 the
        // footer.
        return position >= getDataCount() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        if (enableFilter()) {
            return getFilterDataCount();
        }
        // An empty list gets no footer even when more results exist; otherwise one slot is added
        // for more results or an error, so 20 rows with more results count 21.
        int count = getDataCount();
        if (count > 0) {
            count += (isLoading() && getDataCount() == 0) || hasMoreData() || hasError() ? 1 : 0;
        }
        return count;
    }

    public int getDataCount() {
        return items == null ? 0 : items.getRowCount();
    }

    public int getFilterDataCount() {
        return filteredRows == null ? 0 : filteredRows.size();
    }

    public int filterIndexToDataIndex(int position) {
        return filteredRows.get(position).first;
    }

    public boolean enableFilter() {
        // A search with no matches, or with empty text, leaves filtering off, so the full list and
        // its footer are shown.
        return filteredRows != null && filteredRows.size() > 0;
    }

    private void setFilteredRows(List<Pair<Integer, String>> filterRows) {
        filteredRows.clear();
        // A null or empty result clears the matches, which turns filtering off.
        if (filterRows != null && filterRows.size() > 0) {
            filteredRows.addAll(filterRows);
        }
    }

    private boolean matchesFilter(int position, String column) {
        // Position indexes filteredRows; needFilter calls this only after enableFilter is true.
        return TextUtils.equals(filteredRows.get(position).second, column);
    }

    private boolean hasMoreData() {
        // Without a data controller the more-results, loading and error states all read false, so
        // no footer is added.
        return dataController != null ? dataController.streamHasMoreResults() : false;
    }

    private boolean isLoading() {
        return dataController != null ? dataController.isStreamLoading() : false;
    }

    private boolean hasError() {
        return dataController != null ? dataController.streamHasError() : false;
    }

    public void handleFilter(String text) {
        filterText = text;
        // One ItemFilter is created lazily and reused; Android's Filter cancels queued requests
        // that have not run yet when a new one is posted.
        if (filter == null) {
            filter = new ItemFilter();
        }
        // Passes a copy of the column list, so a later withCardFormat applies from the next
        // search on.
        filter.setSearchColumns(new ArrayList<>(filterColumns));
        filter.filter(filterText);
    }

    public boolean makeCardPreview(Context context, View itemView) {
        // The preview is for display only, so the item view is disabled before it is filled.
        itemView.setEnabled(false);
        TextView mainDescView = itemView.findViewById(R.id.main_desc);
        TextView detailDescView = itemView.findViewById(R.id.detail_desc);

        // With nothing bound, both description lines are blanked and false is returned; title,
        // subtitle and tags keep their previous text.
        if (cardLayout == null || items == null) {
            mainDescView.setText("");
            detailDescView.setText("");
            return false;
        }

        if (cardLayout.size() > 0) {
            String[] blockCardLayoutKey0 = cardLayout.get(0);
            // Block 0 fills three slots: title, subtitle and tags. Each slot shows the column's
            // TITLE extra, or the column name when that extra is empty; a slot past the block's
            // length gets an empty string.
            for (int key0Index = 0; key0Index < 3; key0Index++) {
                TextView view = null;
                if (key0Index == 0) {
                    view = itemView.findViewById(R.id.title);
                } else if (key0Index == 1) {
                    view = itemView.findViewById(R.id.subtitle);
                } else {
                    view = itemView.findViewById(R.id.tags);
                }
                String value = "";
                if (key0Index < blockCardLayoutKey0.length) {
                    // Every block falls back to the column name when it has no TITLE.
                    value = items.getColExtra(blockCardLayoutKey0[key0Index], "TITLE");
                    if (TextUtils.isEmpty(value)) {
                        value = blockCardLayoutKey0[key0Index];
                    }
                }
                if (view != null) {
                    view.setText(value);
                }
            }
            // Only blocks 1 and 2 are shown, as main and detail descriptions of column captions,
            // e.g. block 1 [A, B] gives caption A, a bar separator, caption B.
            for (int key1Index = 1; key1Index < cardLayout.size(); key1Index++) {
                if (key1Index <= 2) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String[] blockCardLayoutKey1 = cardLayout.get(key1Index);
                    int itemIndex = 0;
                    for (String colName : blockCardLayoutKey1) {
                        if (itemIndex > 0) {
                            spannableStringBuilder.append(CardItemHelper.makeSplitWithHBar());
                        }
                        spannableStringBuilder.append(items.getColumnCaption(colName));
                        itemIndex++;
                    }
                    if (key1Index == 1) {
                        mainDescView.setText(spannableStringBuilder);
                    } else if (key1Index == 2) {
                        detailDescView.setText(spannableStringBuilder);
                    }
                }
            }
        }
        return true;
    }

    /**
     * onItemSelected receives a data row index, onFilterChanged runs after search results are
     * applied, and onMoreItemSelected runs when the footer button is tapped.
     */
    public interface Callback {
        void onItemSelected(int position);

        void onFilterChanged();

        void onMoreItemSelected();
    }

    /**
     * Caches the card item subviews by id; an id missing from the inflated view leaves its field
     * null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        View container;
        TextView title;
        TextView subtitle;

        TextView mainDesc;

        TextView detailDesc;
        View bottomDivider;
        View bottomContainer;
        TextView tags;

        public ViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView;
            container = itemView.findViewById(R.id.container);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);

            mainDesc = itemView.findViewById(R.id.main_desc);

            detailDesc = itemView.findViewById(R.id.detail_desc);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            tags = itemView.findViewById(R.id.tags);
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread.
     */
    class ItemFilter extends Filter {
        List<String> searchColumns;

        public void setSearchColumns(List<String> searchColumns) {
            this.searchColumns = searchColumns;
        }

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            FilterResults resultFilter = new FilterResults();
            List<Pair<Integer, String>> filterRows = new ArrayList<>();

            if (!TextUtils.isEmpty(filterText) && searchColumns != null && searchColumns.size() > 0) {
                // items is read once into a local, so a bindData during the search does not switch
                // tables partway through the loop.
                BaseBillBriefAdapter.BillBriefItems searchItems = items;
                int count = searchItems == null ? 0 : searchItems.getRowCount();
                for (int i = 0; i < count; i++) {
                    for (String column : searchColumns) {
                        // Each row is recorded at most once, with the first search column that
                        // matches.
                        if (searchItems.filterCell(filterText, i, column)) {
                            filterRows.add(new Pair<Integer, String>(i, column));
                            break;
                        }
                    }
                }
            }

            resultFilter.count = filterRows.size();
            resultFilter.values = filterRows;
            return resultFilter;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The results always hold the list built by performFiltering, which may be empty.
            List<Pair<Integer, String>> rows = (List<Pair<Integer, String>>) results.values;
            setFilteredRows(rows);
            if (callback != null) {
                callback.onFilterChanged();
            }
        }
    }

    /**
     * Holds the load-more footer's button and progress view.
     */
    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        Button moreButton;
        View progressView;

        public MoreViewHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.more);
            progressView = view.findViewById(R.id.more_progress);
        }
    }
}
