/*
 * Shows the rows of one RCPDataTable as a category of cards: an "add" card first, then one child
 * card per row, each labelled from the column formats chosen in bindData. mGroups maps each row
 * index to a GroupStatus, and deleting a row only removes its card until getChangedDataTable drops
 * the row from the table. updateRow and updateRelationValue write into the table first, then
 * reformat the affected cards and send the observer fresh amount data built from rows not marked
 * deleted. bindData must run before createGroupChildCards, and that must run before delete,
 * updateRow or updateRelationValue, because they rely on mItemFormat and mGroups.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.welritor.android.network.core.RCPDataRowTransaction;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.CardItemHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.RCPDataTableUtils;
import com.welritor.erp.library.ui.bill.amount.BillAmountHelper;
import com.welritor.erp.library.ui.bill.amount.BillAmountItem;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.card.CardPreferenceCategory;
import com.welritor.erp.library.ui.utils.CardItemUtils;
import com.welritor.erp.library.utils.ToastHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CardEditGroupPreference extends CardPreferenceCategory {
    /**
     * Column groups for card text: entry 0 is joined into the title and entry 1 into the summary,
     * and both format methods ignore any later entries.
     */
    private List<String[]> mItemFormat;
    private RCPDataTable mTable;
    /**
     * Row index to GroupStatus, sorted by key. It stays null until createGroupChildCards fills it.
     * Deleted rows stay in mTable until getChangedDataTable, so these keys keep matching table row
     * indexes.
     */
    private SparseIntArray mGroups = null;
    private CardEditGroupAddPreference mGroupAddPreference;

    /**
     * Column whose cell each row card shows as its amount, and whose title labels the add card. It
     * is null until changeAmountColumn is called.
     */
    private String mCurrAmountColumn;

    private CardContextItemEditListener mCardContextItemEditListener;

    /**
     * Only DELETE changes behaviour here: those rows are left out of amount data and relation
     * updates, while NEW and DEFAULT are handled alike.
     */
    interface GroupStatus {
        int DEFAULT = 0;
        int DELETE = -1;
        int NEW = 1;
    }

    private CardEditGroupDataObserver mCardEditGroupDataObserver;

    public CardEditGroupPreference(Context context) {
        super(context);
    }

    /**
     * The table name becomes this category's key and so the prefix of every child key. If
     * createCardItemFormat gives null or an empty list, the title/subtitle format is used instead.
     */
    public void bindData(RCPDataTable table) {
        mTable = table;

        setKey(table.TableName);
        setTitle("内容");

        mItemFormat = CardItemHelper.createCardItemFormat(mTable);
        if (mItemFormat == null || mItemFormat.size() <= 0) {
            mItemFormat = CardItemHelper.createCardItemFormatForTitleAndSubtitle(mTable);
        }
    }

    /**
     * The status is set to DELETE only after the card is really removed. With no card under that
     * key, nothing changes and false is returned. The row itself stays in mTable.
     */
    public boolean delete(int index) {
        CardPreference preference = findPreference(createChildKey(index));
        if (preference != null) {
            if (removePreference(preference)) {
                mGroups.put(index, GroupStatus.DELETE);
                onAmountDataChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * A negative index adds a new row and a non-negative one edits that row. Each value is
     * converted to the column's data type inside one row transaction, and a ParseException cancels
     * it and returns false before any card is touched. The whole update is synchronized on this.
     */
    public boolean updateRow(int index, HashMap<String, String> data) {
        synchronized (this) {
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
            final RCPDataRowTransaction transaction = RCPDataRowTransaction.instance(mTable, index);
            transaction.begin();
            int position = 0;
            if (index < 0) {
                try {
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        transaction.updateCellValue(next.getKey(), BillEditHelper.cardValueToDataTableCellValue(mTable.GetDataType(next.getKey()), next.getValue()));
                    }

                } catch (ParseException e) {
                    transaction.cancel();
                    return false;
                }
                transaction.commit();

                // The committed row is taken to be the last one: with 3 rows after commit,
                // position is 2. An empty table leaves position at 0.
                int size = mTable.RowsCount();
                if (size > 0) {
                    position = size - 1;
                }

                // append is used because the new last index is larger than every existing key,
                // which keeps the array sorted.
                mGroups.append(position, GroupStatus.NEW);
                CardInputBillListGroupPreference groupChild = createGroupChild(mTable, position);
                addPreference(groupChild);
                // The amount is set after the card is attached so the new card shows the current
                // amount column straight away.
                changeItemAmountColumn(groupChild, mTable, groupChild.getIndex(), mCurrAmountColumn);
                onAmountDataChanged();
            } else {
                // The card is looked up before any cell is written, so a missing card leaves the
                // table unchanged and only shows a toast.
                CardInputBillListGroupPreference groupChild = findGroupPreference(index);
                if (groupChild == null) {
                    ToastHandler.showMessage(getContext(), "视图缓存丢失");
                    return false;
                }
                try {
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        transaction.updateCellValue(next.getKey(), BillEditHelper.cardValueToDataTableCellValue(mTable.GetDataType(next.getKey()), next.getValue()));
                    }
                } catch (ParseException e) {
                    transaction.cancel();
                    return false;
                }
                transaction.commit();
                // Title and summary are rebuilt from the committed values, then the amount cell is
                // read again for the card.
                formatCardBillGroupItem(mTable, index, groupChild);
                changeItemAmountColumn(groupChild, mTable, index, mCurrAmountColumn);
                onAmountDataChanged();
            }
        }
        return true;
    }

    public RCPDataTable getBindData() {
        return mTable;
    }

    private CardInputBillListGroupPreference findGroupPreference(int position) {
        CardPreference preference = findPreference(createChildKey(position));
        if (preference instanceof CardInputBillListGroupPreference) {
            return (CardInputBillListGroupPreference) preference;
        }
        return null;
    }

    /**
     * Deleted rows are removed from the highest key down, so removing one row never shifts the
     * lower indexes still to be removed. For example, with keys 1 and 3 deleted, row 3 goes first
     * and row 1 is still at index 1. mTable is changed in place and mGroups is left as it was.
     */
    public RCPDataTable getChangedDataTable() {
        int size = mGroups.size();
        for (int i = size - 1; i >= 0; i--) {
            int keyAt = mGroups.keyAt(i);
            int status = mGroups.valueAt(i);
            if (status == GroupStatus.DELETE) {
                mTable.DataRows.delete(keyAt);
            }
        }
        return mTable;
    }

    /**
     * Every row not marked deleted gets the value written straight into its cell, outside any
     * transaction, and its card is reformatted. When the field is the amount column, each card's
     * amount is refreshed too, and the observer is told once after the loop.
     */
    public void updateRelationValue(String fieldName, String value) {
        boolean isAmount = TextUtils.equals(fieldName, mCurrAmountColumn);
        int size = mGroups.size();
        for (int i = 0; i < size; i++) {
            if (mGroups.valueAt(i) != GroupStatus.DELETE) {
                int row = mGroups.keyAt(i);
                mTable.DataRows.get(row).setCellValue(fieldName, value);
                CardInputBillListGroupPreference groupPreference = findGroupPreference(row);
                if (groupPreference != null) {
                    formatCardBillGroupItem(mTable, row, groupPreference);
                    if (isAmount) {
                        groupPreference.changeAmount(mCurrAmountColumn, RCPDataTableCellUtils.get(mTable, groupPreference.getIndex(), mCurrAmountColumn, true));
                    }
                }
            }
        }
        if (isAmount) {
            onAmountDataChanged();
        }
    }

    /**
     * The add card is created and added before the row cards. Clicking it asks the listener to add
     * a row and returns false when no listener is set. mGroups is then rebuilt with one DEFAULT
     * entry per existing row.
     */
    public void createGroupChildCards() {
        mGroupAddPreference = new CardEditGroupAddPreference(getContext());
        mGroupAddPreference.setOnPreferenceClickListener(new CardPreference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(CardPreference preference) {
                if (mCardContextItemEditListener != null) {
                    mCardContextItemEditListener.onAddContentItem(mTable);
                    return true;
                }
                return false;
            }
        });
        formatCardBillGroupAddItem(mTable, mGroupAddPreference);
        addPreference(mGroupAddPreference);

        int rowsCount = mTable.RowsCount();
        mGroups = new SparseIntArray();
        for (int i = 0; i < rowsCount; i++) {
            mGroups.append(i, GroupStatus.DEFAULT);
            addPreference(createGroupChild(mTable, i));
        }

    }

    /**
     * The add card shows column labels, not values: each column's TITLE extended property, or the
     * column name when that is empty. The summary stays null when mItemFormat has only one entry.
     */
    private void formatCardBillGroupAddItem(RCPDataTable table, CardEditGroupAddPreference preference) {
        SpannableStringBuilder title = new SpannableStringBuilder();
        SpannableStringBuilder summary = null;
        String fieldName;
        int size = mItemFormat.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                String[] formats = mItemFormat.get(0);
                for (int j = 0; j < formats.length; j++) {
                    if (j > 0) {
                        // Columns within a line are separated by the split marker from
                        // CardItemUtils.
                        title.append(CardItemUtils.makeSplitWithHBar());
                    }
                    fieldName = RCPDataTableUtils.getGetColExtendedProperty(table, formats[j], "TITLE");
                    if (TextUtils.isEmpty(fieldName)) {
                        fieldName = formats[j];
                    }
                    title.append(fieldName);
                }
            } else if (i == 1) {
                summary = new SpannableStringBuilder();
                String[] formats = mItemFormat.get(1);
                for (int j = 0; j < formats.length; j++) {
                    if (j > 0) {
                        summary.append(CardItemUtils.makeSplitWithHBar());
                    }
                    fieldName = RCPDataTableUtils.getGetColExtendedProperty(table, formats[j], "TITLE");
                    if (TextUtils.isEmpty(fieldName)) {
                        fieldName = formats[j];
                    }
                    summary.append(fieldName);
                }
            }
        }
        preference.setTitle(title);
        preference.setSummary(summary);
    }

    /**
     * The child's key comes from createChildKey(row), so findGroupPreference can find it again. A
     * click passes the card's stored index to onUpdateContentItem.
     */
    private CardInputBillListGroupPreference createGroupChild(RCPDataTable table, int row) {
        CardInputBillListGroupPreference preference = new CardInputBillListGroupPreference(getContext());
        preference.setKey(createChildKey(row));
        preference.setIndex(row);
        preference.setOnPreferenceClickListener(new CardPreference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(CardPreference preference) {
                if (mCardContextItemEditListener != null) {
                    mCardContextItemEditListener.onUpdateContentItem(mTable, ((CardInputBillListGroupPreference) preference).getIndex());
                    return true;
                }
                return false;
            }
        });

        formatCardBillGroupItem(table, row, preference);

        return preference;
    }

    /**
     * Cell values are read from mTable for rowIndex, and formatCheckNull gets the split colour for
     * each value. As with the add card, the summary is set only when a second format entry exists.
     */
    private void formatCardBillGroupItem(RCPDataTable table, int rowIndex, CardInputBillListGroupPreference preference) {
        Context context = getContext();
        SpannableStringBuilder title = new SpannableStringBuilder();
        SpannableStringBuilder summary = null;
        int splitColor = context.getResources().getColor(R.color.rcp_card_item_split_text);
        int size = mItemFormat.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                String[] formats = mItemFormat.get(0);
                for (int j = 0; j < formats.length; j++) {
                    if (j > 0) {
                        title.append(CardItemUtils.makeSplitWithHBar());
                    }
                    title.append(
                            CardItemUtils.formatCheckNull(
                                    RCPDataTableCellUtils.get(mTable, rowIndex, formats[j], true), splitColor));
                }
            } else if (i == 1) {
                summary = new SpannableStringBuilder();
                String[] formats = mItemFormat.get(1);
                for (int j = 0; j < formats.length; j++) {
                    if (j > 0) {
                        summary.append(CardItemUtils.makeSplitWithHBar());
                    }
                    summary.append(
                            CardItemUtils.formatCheckNull(
                                    RCPDataTableCellUtils.get(mTable, rowIndex, formats[j], true), splitColor));
                }
            }
        }
        preference.setTitle(title);
        preference.setSummary(summary);
    }

    public String createChildKey(int index) {
        return String.format("%s|@%d", getKey(), index);
    }

    /**
     * The add card gets the column's TITLE property, or the raw column name when that is empty, as
     * its amount label. Every row card is then updated, and the instanceof check skips the add
     * card.
     */
    public void changeAmountColumn(String amountColumn) {
        mCurrAmountColumn = amountColumn;
        if (mGroupAddPreference != null) {
            String text = RCPDataTableUtils.getGetColExtendedProperty(mTable, mCurrAmountColumn, "TITLE");
            if (TextUtils.isEmpty(text)) {
                text = mCurrAmountColumn;
            }
            mGroupAddPreference.changeAmount(text);
        }

        for (int i = 0, size = getPreferenceCount(); i < size; i++) {
            CardPreference preference = getPreference(i);
            if (preference instanceof CardInputBillListGroupPreference) {
                CardInputBillListGroupPreference groupPreference = (CardInputBillListGroupPreference) preference;
                changeItemAmountColumn(groupPreference, mTable, groupPreference.getIndex(), mCurrAmountColumn);
            }
        }
    }

    /**
     * A null or empty column passes a null amount instead of reading a cell. The mTable parameter
     * shadows the field.
     */
    private void changeItemAmountColumn(CardInputBillListGroupPreference preference, RCPDataTable mTable, int rowIndex, String amountColumn) {
        preference.changeAmount(amountColumn,
                !TextUtils.isEmpty(amountColumn) ? RCPDataTableCellUtils.get(mTable, rowIndex, amountColumn, true) : null);
    }

    /**
     * Amount data is built only when an observer is registered.
     */
    public void onAmountDataChanged() {
        if (mCardEditGroupDataObserver != null) {
            List<BillAmountItem> billAmountData = createBillAmountData();
            mCardEditGroupDataObserver.onAmountDataChanged(billAmountData);
        }
    }

    /**
     * Positions come out in ascending row order because SparseIntArray keeps its keys sorted, and
     * rows marked DELETE are left out.
     */
    private List<BillAmountItem> createBillAmountData() {
        List<Integer> positions = new ArrayList<>();
        int size = mGroups.size();
        for (int i = 0; i < size; i++) {
            int mGroup = mGroups.valueAt(i);
            if (mGroup != GroupStatus.DELETE) {
                positions.add(mGroups.keyAt(i));
            }
        }
        return BillAmountHelper.createAmountData(mTable, positions);
    }

    /**
     * onAmountDataChanged receives the amount data for rows not marked deleted. updateData is
     * never called here.
     */
    public interface CardEditGroupDataObserver {
        void onAmountDataChanged(List<BillAmountItem> data);

        void updateData();
    }

    public void setCardEditGroupDataObserver(CardEditGroupDataObserver cardEditGroupDataObserver) {
        mCardEditGroupDataObserver = cardEditGroupDataObserver;
    }

    public void setCardContextItemEditListener(CardContextItemEditListener cardContextItemEditListener) {
        mCardContextItemEditListener = cardContextItemEditListener;
    }

    /**
     * Gets the table for an add request, or the table and the tapped card's row index for an
     * update request.
     */
    public interface CardContextItemEditListener {
        void onAddContentItem(RCPDataTable table);

        void onUpdateContentItem(RCPDataTable table, int position);
    }
}
