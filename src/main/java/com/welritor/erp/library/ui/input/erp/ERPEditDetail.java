/*
 * Holds the editable columns of one table row as card items and page templates, and pushes each
 * edit through a chain of value updates, reference-data refreshes, relation copies and formula
 * evaluation. bindData fixes the table and row and clears earlier state; setupItemInfo then builds
 * one item per column and one template per visible item. Template input reaches inputObserver,
 * which wraps the change in a CardItemUpdateQueue for updateValue. updateValue walks that queue
 * recursively, pausing for asynchronous data-select refreshes, and finally runs the formulas of
 * updated items, whose results come back through formulaEvalCompleted. getChangedDataTable and
 * getChangedData read the edited values back out.
 */
package com.welritor.erp.library.ui.input.erp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.www.XConnectionManager;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.ui.bill.edit.BillEditFormulaCompletedObserver;
import com.welritor.erp.library.ui.bill.edit.BillEditFormulaUpdate;
import com.welritor.erp.library.ui.bill.edit.BillEditHelper;
import com.welritor.erp.library.ui.bill.edit.BillEditRelationOtherListener;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.bill.edit.CardItemUpdateQueue;
import com.welritor.erp.library.ui.bill.edit.INodeQuoteObserver;
import com.welritor.erp.library.ui.card.input.CardInputDataSelectPreference;
import com.welritor.erp.library.ui.card.input.CardInputUtils;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.InputFormatUtils;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPCheckboxTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPDataSelectTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPDateTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPLookupTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPValueTemplate;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.formula.FormulaHelper;
import com.welritor.erp.library.utils.formula.FormulaQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own formula observer: evalFormulas hands this instance to BillEditFormulaUpdate, and
 * results come back through formulaEvalCompleted and getFormulaData.
 */
public class ERPEditDetail extends ERPWorkshop implements BillEditFormulaCompletedObserver {

    /**
     * Receives progress changes from notifyDataUpdateProgress; while it is null, progress is not
     * reported.
     */
    private ERPEditHeader.Delegate delegate;

    /**
     * Notified by processRelation when a relation targets a field of another node; may be null.
     */
    private BillEditRelationOtherListener relationOtherListener;

    public interface Delegate {
        void onDataUpdateProgress(boolean updating);
    }

    /**
     * Passed to each data-select template; the two-argument constructor uses a fixed default key.
     */
    private final String appKey;

    /**
     * Keyed by column name in table column order, and holds every column including hidden ones, so
     * lookups work for fields that have no template.
     */
    private final LinkedHashMap<String, CardInputItem> items = new LinkedHashMap<>();
    /**
     * Supplies values in buildQuoteBundle for quote keys that name another table.
     */
    private INodeQuoteObserver quoteObserver;

    public ERPEditDetail(Context context, String appKey, INodeQuoteObserver quoteObserver) {
        super(context);
        this.appKey = appKey;
        this.quoteObserver = quoteObserver;
    }

    public ERPEditDetail(Context context, INodeQuoteObserver quoteObserver) {
        this(context, "facade_app", quoteObserver);
    }

    public void setRelationOtherListener(BillEditRelationOtherListener relationOtherListener) {
        this.relationOtherListener = relationOtherListener;
    }

    public HashMap<String, CardInputItem> getItems() {
        return items;
    }

    public String getTableName() {
        return dataTable.TableName;
    }

    public String getColumnName(int index) {
        return dataTable.GetColumnName(index);
    }

    /**
     * Returns an empty string for unknown columns, so formulas and quote bundles see blanks
     * instead of failing.
     */
    public String findValue(String key) {
        if (items.containsKey(key)) {
            return items.get(key).getValue();
        } else {
            return "";
        }
    }

    public boolean containsKey(String key) {
        if (items == null) {
            return false;
        } else {
            return items.containsKey(key);
        }
    }

    /**
     * Set by bindData; every other method reads the row at dataRowIndex of this table, so bindData
     * must run first.
     */
    private RCPDataTable dataTable;
    private int dataRowIndex;
    private boolean newRow = false;

    /**
     * Resets the editor to a new table row and drops all items and templates; setupItemInfo must
     * be called afterwards to rebuild them.
     */
    public void bindData(RCPDataTable dataTable, int position, boolean startInsert) {
        this.setKey(dataTable.TableName);
        this.dataTable = dataTable;
        this.dataRowIndex = position;
        this.newRow = startInsert;
        this.items.clear();
        this.templates.clear();
    }

    public boolean isNewRow() {
        return newRow;
    }

    public int getPosition() {
        // A new row reports -1 even though dataRowIndex still points at the row being edited.
        return isNewRow() ? -1 : dataRowIndex;
    }

    /**
     * Builds one CardInputItem per column but templates only for visible ones, then queues the
     * initial data-select refreshes.
     */
    public void setupItemInfo() {
        final int columnsCount = dataTable.ColumnsCount();
        for (int colIndex = 0; colIndex < columnsCount; colIndex++) {
            CardInputItem item = new CardInputItem(dataTable, dataRowIndex, colIndex);
            items.put(item.ColName, item);
            if (!item.isHidden) {
                appendTemplate(createTemplate(item));
            }
        }
        updateDataSelectItems();
    }

    private void appendTemplate(ERPTemplate template) {
        templates.add(template);
    }

    /**
     * The checks run in order, so an item matching more than one card kind takes the first:
     * checkbox, then data select, date, lookup; anything else gets a plain value template. Every
     * template reports edits to inputObserver.
     */
    private ERPTemplate createTemplate(CardInputItem item) {
        if (CardInputUtils.isBitCard(item)) {
            ERPCheckboxTemplate template = new ERPCheckboxTemplate();
            template.updateValue(item);
            template.setERPInputObserver(inputObserver);
            return template;
        } else if (CardInputUtils.isDataSelectCard(item)) {
            ERPDataSelectTemplate template = new ERPDataSelectTemplate(appKey);
            template.updateValue(item);
            template.setERPInputObserver(inputObserver);
            // Lets the data-select template ask for the current values of its quote keys when it
            // builds its request.
            template.setDataSelectQuoteObserver(new ERPDataSelectTemplate.DataSelectQuoteObserver() {
                @Override
                public Bundle onCreateQuoteValue(String[] quoteKeys) {
                    return buildQuoteBundle(quoteKeys);
                }
            });

            return template;
        } else if (CardInputUtils.isDateCard(item)) {
            ERPDateTemplate template = new ERPDateTemplate();
            template.updateValue(item);
            template.setERPInputObserver(inputObserver);
            return template;
        } else if (CardInputUtils.isLookUpCard(item)) {
            ERPLookupTemplate template = new ERPLookupTemplate();
            template.updateValue(item);
            template.setERPInputObserver(inputObserver);
            return template;
        }

        ERPValueTemplate template = new ERPValueTemplate();
        template.updateValue(item);
        template.setERPInputObserver(inputObserver);
        return template;
    }

    /**
     * Queues each visible item that refreshes reference data and already has a value, so an
     * existing row shows fresh selection data; for example, two such items give a two-entry queue
     * for updateValue. Nothing runs when no item qualifies.
     */
    private void updateDataSelectItems() {
        List<FormulaQueue.QueueItem> tasks = new ArrayList<>();
        for (String key : items.keySet()) {
            CardInputItem item = items.get(key);
            if (!item.isHidden && item.isDataSelectRefresh() && !item.isEmpty()) {
                tasks.add(new FormulaQueue.QueueItem(key, item.getValue()));
            }
        }
        if (tasks.size() > 0) {
            updateValue(new CardItemUpdateQueue(tasks));
        }
    }

    /**
     * Writes the value of every column that has an item back into the bound row, converting the
     * card string by the column's data type, and returns the same table instance, now modified.
     */
    public RCPDataTable getChangedDataTable() throws ParseException {
        RCPDataRow dataRow = dataTable.GetDataRow(dataRowIndex);
        for (String colName : dataTable.ColumnNames) {
            if (!items.containsKey(colName)) {
                continue;
            }
            CardInputItem item = items.get(colName);
            Object cell = BillEditHelper.cardValueToDataTableCellValue(dataTable.GetDataType(colName), item.getValue());
            dataRow.setCellValue(item.ColName, cell);
        }
        return dataTable;
    }

    /**
     * Only items whose relation equals the literal compared below are handled; all others return
     * at once.
     */
    private void processRelation(CardInputItem item) {
        String relation = item.Relations;
        if (StringHelper.isNullOrEmpty(relation) || !StringHelper.equals(relation, "替换")) {
            return;
        }
        String aimField = item.AimFields;
        if (aimField.contains(".")) {
            // field of another node, handled through the callback
            if (relationOtherListener != null) {
                relationOtherListener.onRelationOtherChanged(relation, aimField, item.getValue());
            }
        } else {
            // The target column only has to exist in this table. The queued key is the target
            // column with this item's current value.
            List<FormulaQueue.QueueItem> tasks = new ArrayList<>();
            int index = dataTable.getColumnIndex(aimField);
            if (index >= 0) {
                tasks.add(new FormulaQueue.QueueItem(aimField, item.getValue()));
                updateValue(new CardItemUpdateQueue(tasks));
            }
        }
    }

    /**
     * Processes one queue entry per call and recurses to the next. An entry whose item refreshes
     * reference data and is not empty leaves for updateDataSelect, and the chain resumes from its
     * callback; other entries record whether the value changed and apply relations, which can
     * start a nested update. When the queue is exhausted, each updated item with formulas starts
     * an evaluation, and items without formulas end progress at once.
     */
    public void updateValue(final CardItemUpdateQueue updateQueue) {
        notifyDataUpdateProgress(true);
        if (updateQueue.hasNext()) {
            updateQueue.next();
            FormulaQueue.QueueItem queueItem = updateQueue.get();
            CardInputItem cardItem = items.get(queueItem.Key);
            cardItem.changeValue(queueItem.value.toString());

            // 数据参照不为空,则先刷新
            if (cardItem.isDataSelectRefresh() && !cardItem.isEmpty()) {
                updateDataSelect(updateQueue);
                return;
            }

            // Marks the current entry as updated only when changeValue actually altered the item,
            // so unchanged values trigger no formulas.
            updateQueue.changeUpdated(cardItem.isChanged);

            processRelation(cardItem);

            updateValue(updateQueue);
        } else {
            List<FormulaQueue.QueueItem> updatedItems = updateQueue.getUpdatedItems();
            if (updatedItems.size() <= 0) {
                notifyDataUpdateProgress(false);
            } else {
                for (FormulaQueue.QueueItem item : updatedItems) {
                    CardInputItem cardItem = items.get(item.Key);
                    String formulas = cardItem.Formulas;
                    if (!StringHelper.isNullOrEmpty(formulas)) {
                        evalFormulas(formulas);
                    } else {
                        notifyDataUpdateProgress(false);
                    }
                }
            }
        }
    }

    /**
     * Id of the most recent data-select request, kept so onDestroy can cancel it; -1 means none
     * was started.
     */
    private int requestGuid = -1;

    /**
     * Reapplies the entry's value, then asks the item's template to refresh its reference data.
     * Success and failure both continue the queue through updateValue, failure after showing the
     * error, so one bad refresh does not stall the chain. The template found by column name is
     * cast to a data-select template.
     */
    public void updateDataSelect(final CardItemUpdateQueue updateQueue) {
        FormulaQueue.QueueItem queueItem = updateQueue.get();
        CardInputItem cardItem = items.get(queueItem.Key);
        cardItem.changeValue(queueItem.value.toString());

        IPageTemplate dataSelectTemplate = findTemplate(cardItem.ColName);
        if (dataSelectTemplate != null) {
            ERPDataSelectTemplate template = (ERPDataSelectTemplate) dataSelectTemplate;
            requestGuid = template.refreshDataSelect(getContext(), new CardInputDataSelectPreference.RefreshDataDelegate() {
                @Override
                public void onRefreshCallback(RCPDataTable resultTable, boolean hasError, String errorMessage) {
                    if (!hasError) {
                        onRefreshDataSelectResult(resultTable, updateQueue);
                    } else {
                        ToastCell.toast(getContext(), errorMessage);
                        updateValue(updateQueue);
                    }
                }
            });
        } else {
            // Items without a template, such as hidden ones, skip the refresh and continue the
            // queue.
            updateValue(updateQueue);
        }
    }

    /**
     * Builds a bracketed key for each quote key. With table name Order, both Order.Qty and Qty
     * become [Qty] read from this row, while Stock.Qty is asked of quoteObserver and stored under
     * [Qty]; without an observer that key is left out. A key starting with a dot is treated as a
     * plain column name.
     */
    private Bundle buildQuoteBundle(String[] quoteKeys) {
        Bundle bundle = new Bundle();
        if (quoteKeys != null && quoteKeys.length > 0) {
            for (String key : quoteKeys) {
                if (key.indexOf(".") > 0) {
                    String[] parts = key.split("\\.");
                    String quoteTableName = parts[0];
                    String colName = parts[1];
                    if (TextUtils.equals(getTableName(), quoteTableName)) {
                        bundle.putString(StringHelper.concat("[", colName, "]").toString(), findValue(colName));
                    } else {
                        if (quoteObserver != null) {
                            String value = quoteObserver.getContextQuoteColumnValue(quoteTableName, colName);
                            bundle.putString(StringHelper.concat("[", colName, "]").toString(), value);
                        }
                    }
                } else {
                    bundle.putString(StringHelper.concat("[", key, "]").toString(), findValue(key));
                }
            }
        }

        return bundle;
    }

    /**
     * Success path of a refresh: stores the result in the template, applies relations, then
     * resumes the queue.
     */
    private void onRefreshDataSelectResult(RCPDataTable resultTable, CardItemUpdateQueue updateQueue) {
        FormulaQueue.QueueItem queueItem = updateQueue.get();
        applyRefreshResult(resultTable, queueItem.Key);
        updateValue(updateQueue);
    }

    private void applyRefreshResult(RCPDataTable resultTable, String columnName) {
        final CardInputItem cardItem = items.get(columnName);
        IPageTemplate dataSelectTemplate = findTemplate(cardItem.ColName);
        if (dataSelectTemplate instanceof ERPDataSelectTemplate) {
            ((ERPDataSelectTemplate) dataSelectTemplate).updateRefreshResult(resultTable);
        }
        processRelation(cardItem);
    }

    /**
     * Returns the current value of a column of this node; throws if the column does not exist.
     */
    public Object returnQuoteColumnValue(String quoteKey) {
        // Checks the table's column list, not the items map, so the item lookup relies on
        // setupItemInfo having run.
        int index = dataTable.ColumnNames.indexOf(quoteKey);
        if (index < 0) {
            throw new NullPointerException("列不存在");
        } else {
            CardInputItem item = items.get(quoteKey);
            return item.getValue();
        }
    }

    //----------------------------------------------------------------------------
    //公式计算
    private void evalFormulas(String formulas) {
        // Calculates each semicolon-separated formula in turn; for example, a;b gives a count of
        // 2, which BillEditFormulaUpdate receives before the first calc. A failing formula shows
        // an alert but does not stop the rest.
        String[] formulaArray = formulas.split(";");
        FormulaHelper formulaHelper;
        BillEditFormulaUpdate formulaUpdate = new BillEditFormulaUpdate(this);
        formulaUpdate.setCount(formulaArray.length);
        for (String ll : formulaArray) {
            formulaHelper = new FormulaHelper(formulaUpdate, ll);
            boolean isOk = formulaHelper.calc();
            if (!isOk) {
                ToastHandler.showErrorAlertAndFeedBack(getContext(), "公式计算异常", formulaHelper.getErrorMessage());
            }
        }
    }

    /**
     * Writes formula results back into the items, recording per entry whether the value changed,
     * and ends progress when the queue is exhausted. Unlike updateValue, it starts no refreshes,
     * relations or further formulas.
     */
    private void applyFormulaQueue(CardItemUpdateQueue updateQueue) {
        if (updateQueue.hasNext()) {
            updateQueue.next();
            FormulaQueue.QueueItem queueItem = updateQueue.get();
            CardInputItem cardItem = items.get(queueItem.Key);
            cardItem.changeValue(queueItem.value.toString());
            queueItem.isUpdated(cardItem.isChanged);
            applyFormulaQueue(updateQueue);
        } else {
            notifyDataUpdateProgress(false);
        }
    }

    @Override
    public void formulaEvalCompleted(CardItemUpdateQueue updateQueue) {
        applyFormulaQueue(updateQueue);
    }

    @Override
    public String getFormulaData(String key) {
        return findValue(key);
    }

    /**
     * Maps every column, hidden ones included, to its value as formatted by BillEditHelper for
     * nulls.
     */
    public HashMap<String, String> getChangedData() {
        HashMap<String, String> changedData = new HashMap<>();
        for (Map.Entry<String, CardInputItem> entry : items.entrySet()) {
            CardInputItem item = entry.getValue();
            changedData.put(item.ColName, BillEditHelper.formatNodeItemValueForNull(item));
        }
        return changedData;
    }

    /**
     * Stops at the first required item that is empty, shows its caption with the column tag
     * removed, and returns false; true means every required item has a value.
     */
    public boolean checkDataSafe() {
        for (Map.Entry<String, CardInputItem> entry : items.entrySet()) {
            CardInputItem item = entry.getValue();
            if (item.needCheckSafe() && item.isEmpty()) {
                String safeMsg = StringHelper.concat("[", InputFormatUtils.removeColumnTag(item.Caption),
                        "]\t为必录项,不能为空!").toString();
                ToastCell.toast(getContext(), safeMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the last started data-select request is cancelled, because requestGuid keeps one id.
     */
    public void onDestroy() {
        if (requestGuid != -1) {
            XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
        }
    }

    /**
     * The delegate receives the negated flag, so the start of work is reported as false and the
     * end as true.
     */
    private void notifyDataUpdateProgress(boolean showProgress) {
        if (delegate != null) {
            delegate.onDataUpdateProgress(!showProgress);
        }
    }

    public void setDelegate(ERPEditHeader.Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Turns a template edit into an update queue. For data select, the selected rows go to the
     * template and each entry of the result extras becomes a queue entry, so a selection without
     * extras queues nothing. For other templates, the raw text goes through changeValueFromCard
     * and the item's resulting value is queued under the template key.
     */
    private ERPTemplate.ERPInputObserver inputObserver = new ERPTemplate.ERPInputObserver() {
        @Override
        public void onChanged(ERPTemplate item, Bundle arguments) {
            List<FormulaQueue.QueueItem> queue = new ArrayList<>();
            if (item instanceof ERPDataSelectTemplate) {
                ((ERPDataSelectTemplate) item).setSelectedResult(arguments.getParcelableArrayList("RESULT_VALUE"));
                Bundle extras = arguments.getBundle("RESULT_EXTRAS");
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        String value = extras.getString(key);
                        queue.add(new FormulaQueue.QueueItem(key, value));
                    }
                }

                CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(queue);
                updateValue(updateQueue);
            } else {
                String value = arguments.getString("RESULT_VALUE");
                final CardInputItem cardItem = items.get(item.getKey());
                cardItem.changeValueFromCard(value);
                // Reads back the converted value so the queue carries the stored form rather than
                // the raw input.
                String realValue = cardItem.getValue();
                queue.add(new FormulaQueue.QueueItem(item.getKey(), realValue));
                CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(queue);
                updateValue(updateQueue);
            }
        }
    };
}
