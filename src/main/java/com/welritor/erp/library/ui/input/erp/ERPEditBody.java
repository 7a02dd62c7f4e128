/*
 * Shows the detail rows of an ERP bill body as cards and edits them in place on one bound
 * RCPDataTable. bindData must run first: it stores the table, picks the card format rows, collects
 * the title-tagged columns, and builds one "add" card followed by one card per data row. rowStates
 * records each data row's state by row index, and card keys are derived from the same index. Edits
 * go through a row transaction. A delete only hides the card and marks the row, and
 * getChangedDataTable removes marked rows from the table. Any change to amounts pushes fresh
 * totals for non-deleted rows to the data observer.
 */
package com.welritor.erp.library.ui.input.erp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.welritor.android.network.core.RCPDataRowTransaction;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.utils.TextSpannableStringUtils;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.CardItemHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.RCPDataTableUtils;
import com.welritor.erp.library.ui.bill.amount.BillAmountHelper;
import com.welritor.erp.library.ui.bill.amount.BillAmountItem;
import com.welritor.erp.library.ui.bill.edit.BillEditHelper;
import com.welritor.erp.library.ui.bill.edit.CardEditGroupPreference;
import com.welritor.erp.library.ui.input.InputFormatUtils;
import com.welritor.erp.library.ui.input.cells.BillBodyDetailCell;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPBillBodyAddTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPBillBodyTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.erp.library.ui.utils.CardItemUtils;
import com.welritor.erp.library.utils.ToastHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ERPEditBody extends ERPWorkshop {
    /**
     * Null until bindData; almost every other method reads it, so bindData has to come first.
     */
    private RCPDataTable dataTable;
    /**
     * Stays null until changeAmountColumn runs; while it is empty, updateAmountCell hands the card
     * a null amount.
     */
    private String amountColumn;

    /**
     * Maps data row index to a GroupStatus value. Keys ascend: the initial rows are 0..n-1, and
     * each new row is appended at the table's last index. Entries are never removed, so deleted
     * rows keep their index as DELETE.
     */
    private SparseIntArray rowStates;
    /**
     * Each array lists column names for one line of a card. Only the first two arrays are used:
     * the first becomes the title and the second the summary.
     */
    private List<String[]> formatRows;
    private CardEditGroupPreference.CardContextItemEditListener itemEditListener;
    private CardEditGroupPreference.CardEditGroupDataObserver dataObserver;
    /**
     * Pairs of (column name, TITLE property) for columns whose title carries a column tag. Their
     * order sets the key order of the value maps shown on each card.
     */
    private final List<Pair<String, String>> titleColumns = new ArrayList<>();

    public ERPEditBody(Context context) {
        super(context);
    }

    /**
     * Positions outside the group return -1. Header and divider positions have fixed types. Other
     * positions map to template index position - headerRow - 1, so with headerRow 3, position 5
     * reads template 1. Only add and detail templates produce a type; any other template gives -1.
     */
    @Override
    public int getRowViewType(int position) {
        if (!inGroup(position)) {
            return -1;
        }
        if (position == headerRow) {
            return ERPInputTemplate.INPUT_TYPE_ERP_HEADER;
        }
        if (position == dividerRow) {
            return ERPInputTemplate.INPUT_TYPE_ERP_DIVIDER;
        }

        // 由template的输入类型决定行类型
        int index = position - headerRow - 1;
        IPageTemplate item = getTemplate(index);
        if (item != null) {
            if (item.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD) {
                return ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD;
            } else if (item.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL) {
                return ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL;
            }
        }
        return -1;
    }

    /**
     * Binds the add row and detail rows here and defers every other row type to the superclass.
     * The holder's itemView must be a BillBodyDetailCell for these two types, because it is cast
     * without a check.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder,
                                 final int position, final BodyHolderDelegate delegate) {
        if (inGroup(position)) {

            int type = getRowViewType(position);
            if (type == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD) {
                final BillBodyDetailCell cell = (BillBodyDetailCell) itemHolder.itemView;
                cell.setTextSize(14, 14);

                ERPBillBodyAddTemplate addTemplate = (ERPBillBodyAddTemplate) getTemplateForPosition(position);
                cell.setMultiCheck(false);
                cell.setMoreActionIcon(R.drawable.ic_add_grey600_24dp);
                // On the add row, both a tap and the more icon start a new detail.
                cell.setDelegate(new BillBodyDetailCell.Delegate() {

                    @Override
                    public void onPressed() {
                        if (delegate != null) {
                            delegate.onAddDetail();
                        }
                    }

                    @Override
                    public void onMorePressed(View more) {
                        if (delegate != null) {
                            delegate.onAddDetail();
                        }
                    }
                });

                // The add row shows the same title keys as the detail rows, but with empty values.
                LinkedHashMap<String, CharSequence> values = buildEmptyValueMap();
                cell.setTextAndValue(addTemplate.getName(), addTemplate.createValue(),
                        values, true, false, true);
                return;
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL) {
                final BillBodyDetailCell cell = (BillBodyDetailCell) itemHolder.itemView;
                cell.setTextSize(16, 14);
                cell.setMultiCheck(false);
                // A tap edits the row through the delegate, while the more icon opens the
                // update/delete menu.
                cell.setDelegate(new BillBodyDetailCell.Delegate() {

                    @Override
                    public void onPressed() {
                        if (delegate != null) {
                            delegate.onCellPressed(getTemplateForPosition(position));
                        }
                    }

                    @Override
                    public void onMorePressed(View more) {
                        showRowMenu(more, position, delegate);
                    }
                });

                ERPBillBodyTemplate template = (ERPBillBodyTemplate) getTemplateForPosition(position);
                // Values are read by the template's data row index, not by the adapter position.
                LinkedHashMap<String, CharSequence> values = buildValueMap(dataTable, template.getIndex());
                cell.setTextAndValue(template.getName(), template.createValue(),
                        values, false, false, true);
                return;
            }
        }
        super.onBindViewHolder(itemHolder, position, delegate);
    }

    /**
     * Update behaves like a tap. Delete asks for confirmation, then removes the card for the
     * template's data row and refreshes the observer.
     */
    private void showRowMenu(View view, final int position, final BodyHolderDelegate delegate) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_bill_body_detail, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.update) {
                    if (delegate != null) {
                        delegate.onCellPressed(getTemplateForPosition(position));
                    }
                } else if (item.getItemId() == R.id.delete) {
                    // The cancel label sits on the positive button with no listener, and the
                    // confirm label sits on the negative button, which performs the delete.
                    new AlertDialog.Builder(getContext())
                            .setMessage("是否确定删除此条明细?")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ERPBillBodyTemplate bodyTemplate = (ERPBillBodyTemplate) getTemplateForPosition(position);
                                    // Uses the template's data row index. The observer is
                                    // refreshed only when a card was actually removed.
                                    boolean result = delete(bodyTemplate.getIndex());
                                    if (result && dataObserver != null) {
                                        dataObserver.updateData();
                                    }
                                }
                            }).create().show();
                }
                // Returning true marks every menu click as handled.
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Sets the group key to the table name, so child keys look like "<table>|@<row>". formatRows
     * and titleColumns have to be filled before createGroupChildCards, because the fill methods
     * read both.
     */
    public void bindData(RCPDataTable dataTable) {
        this.dataTable = dataTable;
        setKey(dataTable.TableName);
        setName("内容");
        // 优先使用自定义卡片格式，否则使用标题与子标题格式
        formatRows = CardItemHelper.createCardItemFormat(dataTable);
        // When the custom card format yields no rows, it falls back to the title-and-subtitle
        // format built from the same table.
        if (formatRows == null || formatRows.size() <= 0) {
            formatRows = CardItemHelper.createCardItemFormatForTitleAndSubtitle(dataTable);
        }

        //提取列的title
        titleColumns.clear();
        for (String colName : dataTable.ColumnNames) {
            // Only columns with a TITLE property whose value contains a column tag are kept.
            // Untagged titles never appear in the value maps.
            if (dataTable.isExistColExtendedPropertityKey(colName, "TITLE")) {
                String title = RCPDataTableUtils.getGetColExtendedProperty(dataTable, colName, "TITLE");
                if (InputFormatUtils.hasColumnTag(title)) {
                    titleColumns.add(new Pair<String, String>(colName, title));
                }

            }
        }

        createGroupChildCards();
    }

    // 删除明细
    public boolean delete(int position) {
        IPageTemplate template = findTemplate(createChildKey(position));
        if (template != null) {
            if (removeTemplate(template)) {
                rowStates.put(position, GroupStatus.DELETE);
                onAmountDataChanged();
                return true;
            }
        }
        return false;
    }

    // 添加
    public boolean updateNewRow(HashMap<String, String> rowValues) {
        // An index of -1 tells updateRow to take its new-row branch.
        return updateRow(-1, rowValues);
    }

    //更新
    public boolean updateRow(int index, HashMap<String, String> rowValues) {
        synchronized (this) {
            Iterator<Map.Entry<String, String>> iterator = rowValues.entrySet().iterator();
            RCPDataRowTransaction dataTransaction = RCPDataRowTransaction.instance(dataTable, index);

            dataTransaction.begin();
            if (index < 0) {
                try {
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        dataTransaction.updateCellValue(entry.getKey(), BillEditHelper
                                .cardValueToDataTableCellValue(dataTable.GetDataType(entry.getKey()), entry.getValue()));
                    }
                } catch (ParseException e) {
                    dataTransaction.cancel();
                    return false;
                }
                dataTransaction.commit();

                // The new row is taken to be the table's last row after commit. With 5 rows it
                // gets index 4; with an empty table it falls back to 0.
                int position = 0;
                int count = dataTable.RowsCount();
                if (count > 0) {
                    position = count - 1;
                }
                // New rows are marked NEW under their data row index, and their card key is built
                // from that same index.
                rowStates.append(position, GroupStatus.NEW);
                ERPBillBodyTemplate template = createBodyTemplate(dataTable, position);
                addTemplate(template);
                // Sets the amount before notifying, so the pushed totals and the new card agree.
                updateAmountCell(template, dataTable, template.getIndex(), amountColumn);
                onAmountDataChanged();
            } else {
                // The card is looked up first, so a missing card returns false before any cell is
                // written.
                ERPBillBodyTemplate template = findBodyTemplate(index);
                if (template == null) {
                    ToastHandler.showMessage(getContext(), "视图缓存丢失");
                    return false;
                }
                try {
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        dataTransaction.updateCellValue(entry.getKey(), BillEditHelper
                                .cardValueToDataTableCellValue(dataTable.GetDataType(entry.getKey()), entry.getValue()));
                    }
                } catch (ParseException e) {
                    dataTransaction.cancel();
                    return false;
                }
                dataTransaction.commit();
                // After commit, the card's title, summary and amount are rebuilt from the updated
                // row.
                fillBodyTemplate(template, dataTable, index, formatRows);
                updateAmountCell(template, dataTable, index, amountColumn);
                onAmountDataChanged();
            }
            return true;
        }
    }

    public boolean checkDataSafe() {
        return true;
    }

    public RCPDataTable getBindData() {
        return dataTable;
    }

    private ERPBillBodyTemplate findBodyTemplate(int index) {
        IPageTemplate template = findTemplate(createChildKey(index));
        if (template != null) {
            if (template instanceof ERPBillBodyTemplate) {
                return (ERPBillBodyTemplate) template;
            }
        }
        return null;
    }


    public interface BodyHolderDelegate extends HolderDelegate {
        void onAddDetail();
    }

    /**
     * Walks keys from highest to lowest, so each removal leaves the lower indices still to be
     * processed unchanged. For example, with rows 1 and 3 marked, row 3 is deleted before row 1.
     */
    public RCPDataTable getChangedDataTable() {
        int size = rowStates.size();
        for (int i = size - 1; i >= 0; i--) {
            int rowIndex = rowStates.keyAt(i);
            int state = rowStates.valueAt(i);
            if (state == GroupStatus.DELETE) {
                dataTable.DataRows.delete(rowIndex);
            }
        }
        return dataTable;
    }

    /**
     * Writes the same value into the column of every non-deleted row and refreshes each card.
     * Amounts and the observer are updated only when the column is the current amount column.
     */
    public void updateRelationValue(String column, String value) {
        //关联列是否是金额列
        boolean isAmount = TextUtils.equals(column, amountColumn);
        int size = rowStates.size();
        for (int position = 0; position < size; position++) {
            int state = rowStates.valueAt(position);
            if (state == GroupStatus.DELETE) {
                continue;
            }
            int rowIndex = rowStates.keyAt(position);
            // Rows marked DELETE are skipped, because they are still in the table and would
            // otherwise be rewritten.
            dataTable.DataRows.get(rowIndex).setCellValue(column, value);
            ERPBillBodyTemplate template = findBodyTemplate(rowIndex);
            if (template != null) {
                fillBodyTemplate(template, dataTable, rowIndex, formatRows);
                if (isAmount) {
                    template.changeAmount(amountColumn,
                            RCPDataTableCellUtils.get(dataTable, template.getIndex(), amountColumn, true));
                }
            }
        }
        if (isAmount) {
            onAmountDataChanged();
        }
    }

    /**
     * 根据数据行循环创建卡片
     */
    public void createGroupChildCards() {
        ERPBillBodyAddTemplate addTemplate = new ERPBillBodyAddTemplate();
        fillAddTemplate(dataTable, addTemplate);
        addTemplate(addTemplate);

        int count = dataTable.RowsCount();
        rowStates = new SparseIntArray();
        for (int i = 0; i < count; i++) {
            rowStates.append(i, GroupStatus.DEFAULT);
            ERPBillBodyTemplate template = createBodyTemplate(dataTable, i);
            addTemplate(template);
        }
    }

    /**
     * Row states stored in rowStates: DEFAULT for rows loaded at bind time, NEW for appended rows,
     * DELETE for rows waiting for removal.
     */
    public final static class GroupStatus {
        public static final int DEFAULT = 0;
        public static final int DELETE = -1;
        public static final int NEW = 1;
    }

    /**
     * Builds the add card from column titles rather than values. The first format row becomes the
     * name and the second the summary; later rows are ignored, and the summary stays null when
     * there is only one row. A separator goes before every column except the first, so columns A
     * and B with no TITLE give "#A#", a separator, then "#B#".
     */
    private void fillAddTemplate(RCPDataTable dataTable, ERPBillBodyAddTemplate template) {
        int idx = 0;

        // 填入标题与下方内容
        SpannableStringBuilder name = new SpannableStringBuilder();
        SpannableStringBuilder subName = null;
        int size = formatRows.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                String[] row = formatRows.get(0);
                for (int j = 0; j < row.length; j++) {
                    if (j > idx) {
                        name.append(CardItemUtils.makeSplitWithHBar());
                    }
                    String columnName = row[j];
                    String title = RCPDataTableUtils.getGetColExtendedProperty(dataTable, row[j], "TITLE");
                    if (TextUtils.isEmpty(title)) {
                        title = columnName;
                    }
                    name.append(formatColumnTitle(title));
                }
            } else if (i == 1) {
                subName = new SpannableStringBuilder();
                String[] row = formatRows.get(1);
                for (int j = 0; j < row.length; j++) {
                    if (j > idx) {
                        subName.append(CardItemUtils.makeSplitWithHBar());
                    }
                    String columnName = row[j];
                    String title = RCPDataTableUtils.getGetColExtendedProperty(dataTable, row[j], "TITLE");
                    if (TextUtils.isEmpty(title)) {
                        title = columnName;
                    }
                    subName.append(formatColumnTitle(title));
                }
            }
        }
        template.setName(name);
        template.setSummary(subName);
    }

    /**
     * Removes the column tag, wraps the title in '#' and greys it, so "Qty" becomes "#Qty#". A
     * null title becomes "##".
     */
    private CharSequence formatColumnTitle(String title) {
        if (title == null) {
            title = "";
        }
        title = InputFormatUtils.removeColumnTag(title);
        SpannableString spannableString = new SpannableString(String.format("#%s#", title));
        TextSpannableStringUtils.setForegroundColorSpan(spannableString, 0xFF8A8A8A, 0, spannableString.length());
        return spannableString;
    }

    public String createChildKey(int position) {
        return String.format("%s|@%d", getKey(), position);
    }

    /**
     * 填充单据子数据
     *
     * @param datas
     */
    private ERPBillBodyTemplate createBodyTemplate(RCPDataTable datas, int position) {
        // The card's key and index both come from the data row index, which lets later lookups go
        // from a row back to its card.
        ERPBillBodyTemplate template = new ERPBillBodyTemplate();
        template.setKey(createChildKey(position));
        template.setIndex(position);
        fillBodyTemplate(template, datas, position, formatRows);
        return template;
    }

    /**
     * Uses the same two-line layout as fillAddTemplate, but fills it with the row's cell values.
     * Each value passes through formatCheckNull with the split colour.
     */
    private void fillBodyTemplate(ERPBillBodyTemplate destRow, RCPDataTable dataTable, int position, List<String[]> formatRows) {
        Context context = getContext();
        int idx = 0;

        // 填入标题与下方内容
        SpannableStringBuilder name = new SpannableStringBuilder();
        SpannableStringBuilder subName = null;
        int splitColor = context.getResources().getColor(R.color.rcp_card_item_split_text);
        int size = formatRows.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                String[] row = formatRows.get(0);
                for (int j = 0; j < row.length; j++) {
                    if (j > idx) {
                        name.append(CardItemUtils.makeSplitWithHBar());
                    }
                    name.append(CardItemUtils.formatCheckNull(RCPDataTableCellUtils.get(dataTable, position,
                            row[j], true), splitColor));
                }
            } else if (i == 1) {
                subName = new SpannableStringBuilder();
                String[] row = formatRows.get(1);
                for (int j = 0; j < row.length; j++) {
                    if (j > idx) {
                        subName.append(CardItemUtils.makeSplitWithHBar());
                    }
                    subName.append(CardItemUtils.formatCheckNull(RCPDataTableCellUtils.get(dataTable, position,
                            row[j], true), splitColor));
                }
            }
        }
        destRow.setName(name);
        destRow.setSummary(subName);
    }

    // 调整金额字段 显示不同的金额字段值
    public void changeAmountColumn(String columnName) {
        this.amountColumn = columnName;
        int size = getTemplateSize();
        for (int i = 0; i < size; i++) {
            IPageTemplate template = getTemplate(i);
            if (template instanceof ERPBillBodyTemplate) {
                ERPBillBodyTemplate bindTemplate = (ERPBillBodyTemplate) template;
                updateAmountCell(bindTemplate, dataTable, bindTemplate.getIndex(), amountColumn);
            }
        }
    }

    /**
     * An empty column name passes a null amount instead of reading a cell.
     */
    private void updateAmountCell(ERPBillBodyTemplate template, RCPDataTable dataTable, int position, String amountColumn) {
        template.changeAmount(amountColumn,
                !TextUtils.isEmpty(amountColumn) ? RCPDataTableCellUtils.get(dataTable, position, amountColumn, true) : null);
    }

    // 金额数据变化时通知观察者
    public void onAmountDataChanged() {
        if (dataObserver != null) {
            List<BillAmountItem> list = collectAmountItems();
            dataObserver.onAmountDataChanged(list);
        }
    }

    /**
     * Collects the indices of all rows not marked DELETE, in ascending order. This covers both NEW
     * and DEFAULT rows.
     */
    private List<BillAmountItem> collectAmountItems() {
        List<Integer> positions = new ArrayList<>();
        int size = rowStates.size();
        for (int i = 0; i < size; i++) {
            int state = rowStates.valueAt(i);
            if (state != GroupStatus.DELETE) {
                int position = rowStates.keyAt(i);
                positions.add(position);
            }
        }
        return BillAmountHelper.createAmountData(dataTable, positions);
    }

    public void setCardEditGroupDataObserver(CardEditGroupPreference.CardEditGroupDataObserver observer) {
        this.dataObserver = observer;
    }

    public void setCardContextItemEditListener(CardEditGroupPreference.CardContextItemEditListener listener) {
        this.itemEditListener = listener;
    }

    public interface CardEditGroupAmountDataObserver {
        void onAmountDataChanged(List<BillAmountItem> data);
    }

    //构建参照显示内容
    private LinkedHashMap<String, CharSequence> buildValueMap(RCPDataTable dataTable, int index) {
        LinkedHashMap<String, CharSequence> body = new LinkedHashMap<>();
        for (Pair<String, String> pair : titleColumns) {
            CharSequence value = RCPDataTableCellUtils.get(dataTable, index, pair.first, true);
            body.put(pair.second, value);

        }
        return body;
    }

    /**
     * Has the same keys in the same order as buildValueMap, with every value set to an empty
     * string.
     */
    private LinkedHashMap<String, CharSequence> buildEmptyValueMap() {
        LinkedHashMap<String, CharSequence> body = new LinkedHashMap<>();
        for (Pair<String, String> pair : titleColumns) {
            body.put(pair.second, "");
        }
        return body;
    }
}
