/*
 * Edits one row of an RCPDataTable as a header form. bindData fixes the table and row;
 * setupItemInfo builds a CardInputItem per column, keyed by column name, and a template per
 * visible column; getChangedDataTable and getChangedData read the edited values back. Template
 * edits, relation rules and formula results all pass through a CardItemUpdateQueue: updateValue
 * walks it one item at a time, waits on an asynchronous data-select refresh where an item needs
 * one, then runs the Formulas of items the queue reports as updated. The items map is the shared
 * state every lookup reads, and the Delegate hears when a run starts and ends.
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
import java.util.Set;

public class ERPEditHeader extends ERPWorkshop implements BillEditFormulaCompletedObserver {
    /**
     * Passed to every ERPDataSelectTemplate this class creates.
     */
    private final String appName;
    /**
     * Resolves columns of other tables when a data-select template asks for quote values; if null,
     * such keys are left out of the bundle.
     */
    private INodeQuoteObserver quoteObserver;
    /**
     * Id of the latest data-select refresh request, kept so onDestroy can cancel it; -1 means none
     * has been started.
     */
    private int dataSelectRequestId = -1;
    /**
     * 解析表格数据
     */
    private RCPDataTable dataTable;
    private int rowIndex;
    /**
     * Receives relations whose target is a dotted name; while it is null those relations are
     * dropped.
     */
    private BillEditRelationOtherListener relationOtherListener;

    private Delegate delegate;
    /**
     * 元素集合
     */
    private final LinkedHashMap<String, CardInputItem> items = new LinkedHashMap<>();

    /**
     * completed is false when an update step starts and true when the run reports it is done (see
     * notifyProgress).
     */
    public interface Delegate {
        void onDataUpdateProgress(boolean completed);
    }

    public ERPEditHeader(Context context, String appName, INodeQuoteObserver quoteObserver) {
        super(context);
        this.appName = appName;
        this.quoteObserver = quoteObserver;
    }

    public ERPEditHeader(Context context, INodeQuoteObserver quoteObserver) {
        // Uses a fixed default app name for data-select templates.
        this(context, "facade_app", quoteObserver);

    }

    public void setRelationOtherListener(BillEditRelationOtherListener relationOtherListener) {
        this.relationOtherListener = relationOtherListener;
    }

    public HashMap<String, CardInputItem> getItems() {
        return items;
    }

    /**
     * Valid only after bindData; before that dataTable is null and this throws.
     */
    public String getTableName() {
        return dataTable.TableName;
    }

    /**
     * 根据表格列索引 获取列名
     */
    public String getColumnName(int columnIndex) {
        return dataTable.GetColumnName(columnIndex);
    }

    /**
     * 根据Key 获取单元格值
     */
    public String findValue(String Key) {
        // Unknown keys yield an empty string, so formulas and quote bundles receive "" rather than
        // null.
        if (items.containsKey(Key)) {
            return items.get(Key).getValue();
        } else {
            return "";
        }
    }

    public boolean containsKey(String key) {
        return items == null ? false : items.containsKey(key);
    }

    /**
     * Must precede setupItemInfo; both collections are cleared so a rebind starts with no items or
     * templates.
     */
    public void bindData(RCPDataTable dataTable, int rowIndex) {
        setKey(dataTable.TableName);
        this.dataTable = dataTable;
        this.rowIndex = rowIndex;

        items.clear();
        templates.clear();
    }

    /**
     * 根据表格列创建输入项及模板
     */
    public void setupItemInfo() {
        int columnCount = dataTable.ColumnsCount();
        for (int i = 0; i < columnCount; i++) {
            CardInputItem item = new CardInputItem(dataTable, rowIndex, i);
            // Every column gets an item, hidden or not, so values of hidden columns still
            // round-trip through getChangedDataTable; a repeated column name replaces the earlier
            // item.
            items.put(item.ColName, item);
            if (!item.isHidden) {
                addTemplate(makeItemTemplate(item));
            }
        }
        // Runs after all items exist, because the refresh queue and any relations it fires look up
        // other items by name.
        refreshDataSelectItems();
    }

    /**
     * Chooses one template type per item, testing bit, data-select, date, lookup in that order,
     * with a plain value template as the fallback; each is filled from the item and reports edits
     * to templateInputObserver.
     */
    protected ERPTemplate makeItemTemplate(CardInputItem item) {
        ERPTemplate template;
        if (CardInputUtils.isBitCard(item)) {
            template = new ERPCheckboxTemplate();
            template.updateValue(item);
            template.setERPInputObserver(templateInputObserver);
        } else if (CardInputUtils.isDataSelectCard(item)) {
            template = new ERPDataSelectTemplate(appName);
            template.updateValue(item);
            template.setERPInputObserver(templateInputObserver);
            ((ERPDataSelectTemplate) template).setDataSelectQuoteObserver(new ERPDataSelectTemplate.DataSelectQuoteObserver() {
                @Override
                public Bundle onCreateQuoteValue(String[] keys) {
                    // Resolved lazily, so the bundle reflects the item values at the moment the
                    // template asks.
                    return buildQuoteBundle(keys, quoteObserver);
                }
            });
        } else if (CardInputUtils.isDateCard(item)) {
            template = new ERPDateTemplate();
            template.updateValue(item);
            template.setERPInputObserver(templateInputObserver);
        } else if (CardInputUtils.isLookUpCard(item)) {
            template = new ERPLookupTemplate();
            template.updateValue(item);
            template.setERPInputObserver(templateInputObserver);
        } else {
            template = new ERPValueTemplate();
            template.updateValue(item);
            template.setERPInputObserver(templateInputObserver);
        }
        return template;
    }

    private void refreshDataSelectItems() {
        List<FormulaQueue.QueueItem> refreshQueueItems = new ArrayList<>();
        Set<String> keys = items.keySet();
        for (String key : keys) {
            CardInputItem item = items.get(key);
            // Only visible, non-empty items that need a data-select refresh are queued; with none
            // queued, no update run and no progress callback happen.
            if (!item.isHidden && item.isDataSelectRefresh() && !item.isEmpty()) {
                FormulaQueue.QueueItem queueItem = new FormulaQueue.QueueItem(key, item.getValue());
                refreshQueueItems.add(queueItem);
            }
        }
        if (refreshQueueItems.size() > 0) {
            updateValue(new CardItemUpdateQueue(refreshQueueItems));
        }
    }

    /**
     * Writes each item's value into the bound row, converted with the column's declared data type,
     * and returns the same table object, now modified; a value that fails conversion surfaces as
     * ParseException.
     */
    public RCPDataTable getChangedDataTable() throws ParseException {
        RCPDataRow dataRow = dataTable.GetDataRow(rowIndex);
        for (String columnName : dataTable.ColumnNames) {
            if (items.containsKey(columnName)) {
                CardInputItem item = items.get(columnName);
                dataRow.setCellValue(item.ColName, BillEditHelper.cardValueToDataTableCellValue(dataTable.GetDataType(columnName), item.getValue()));
            }
        }
        return dataTable;
    }


    /**
     * Acts only on the relation "替换"; other relations and an empty relation do nothing.
     */
    private void applyRelation(CardInputItem item) {
        String relatedName = item.Relations;
        if (!StringHelper.isNullOrEmpty(relatedName) && StringHelper.equals(relatedName, "替换")) {
            String aimFields = item.AimFields;
            // A dotted target names another table and goes to the listener. A plain target must be
            // a column of this table, and in that case the target column is queued with this item's
            // value through updateValue.
            if (aimFields.contains(".")) {
                if (relationOtherListener != null) {
                    relationOtherListener.onRelationOtherChanged(relatedName, aimFields, item.getValue());
                }
            } else {
                List<FormulaQueue.QueueItem> updateItems = new ArrayList<>();
                // A plain target that is not a column of this table is ignored, so no queue is
                // started.
                if (dataTable.getColumnIndex(aimFields) >= 0) {
                    updateItems.add(new FormulaQueue.QueueItem(aimFields, item.getValue()));
                    updateValue(new CardItemUpdateQueue(updateItems));
                }
            }
        }
    }

    /**
     * Recursive and possibly asynchronous. Each call consumes one queue item; a data-select item
     * hands off to updateDataSelect, whose callback re-enters here with the same queue. Once the
     * queue is drained, updated items with Formulas start calcFormulas, whose completion goes to
     * formulaEvalCompleted.
     */
    public void updateValue(final CardItemUpdateQueue updateQueue) {
        // Reports completed=false for every step, because notifyProgress inverts its argument.
        notifyProgress(true);
        if (updateQueue.hasNext()) {
            updateQueue.next();
            FormulaQueue.QueueItem updateItem = updateQueue.get();
            CardInputItem changedItem = items.get(updateItem.Key);
            changedItem.changeValue(updateItem.value.toString());
            if (changedItem.isDataSelectRefresh() && !changedItem.isEmpty()) {
                updateDataSelect(updateQueue);
            } else {
                // Records whether the value actually changed; only items recorded this way are
                // considered for formulas when the queue drains.
                updateQueue.changeUpdated(changedItem.isChanged);
                // May start a nested updateValue run for a same-table target before this queue
                // continues.
                applyRelation(changedItem);
                updateValue(updateQueue);
            }
        } else {
            List<FormulaQueue.QueueItem> updatedItems = updateQueue.getUpdatedItems();
            int size = updatedItems.size();
            // No item changed, so the run ends here without formulas.
            if (size <= 0) {
                notifyProgress(false);
            } else {
                for (FormulaQueue.QueueItem item : updatedItems) {
                    CardInputItem srcItem = items.get(item.Key);
                    String formulas = srcItem.Formulas;
                    if (!StringHelper.isNullOrEmpty(formulas)) {
                        calcFormulas(formulas);
                    } else {
                        notifyProgress(false);
                    }
                }
            }

        }
    }

    /**
     * Expects the queue to be positioned on an item already advanced by updateValue.
     */
    public void updateDataSelect(final CardItemUpdateQueue updateQueue) {
        final FormulaQueue.QueueItem updateItem = updateQueue.get();
        CardInputItem changedItem = items.get(updateItem.Key);
        changedItem.changeValue(updateItem.value.toString());
        IPageTemplate template = findTemplate(changedItem.ColName);
        if (template != null) {
            // The callback resumes updateValue on both outcomes, so a failed refresh shows a toast
            // but does not stall the queue.
            dataSelectRequestId = ((ERPDataSelectTemplate) template).refreshDataSelect(getContext(), new CardInputDataSelectPreference.RefreshDataDelegate() {
                @Override
                public void onRefreshCallback(RCPDataTable dataTable, boolean error, String message) {
                    if (!error) {
                        applyDataSelectResult(dataTable, updateQueue);
                    } else {
                        ToastCell.toast(getContext(), message);
                        updateValue(updateQueue);
                    }
                }
            });
        } else {
            updateValue(updateQueue);
        }
    }

    /**
     * Maps each requested key to "[column]". Example: with table Order, "Order.Qty" and "Price"
     * read this row's Qty and Price, while "Cust.Name" asks quoteObserver for Name of Cust. A key
     * starting with a dot counts as plain, and only the first two dotted parts are used.
     */
    private Bundle buildQuoteBundle(String[] keys, final INodeQuoteObserver quoteObserver) {
        Bundle result = new Bundle();
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (key.indexOf(".") > 0) {
                    String[] split = key.split("\\.");
                    String tableName = split[0];
                    String columnName = split[1];
                    if (TextUtils.equals(getTableName(), tableName)) {
                        result.putString(StringHelper.concat("[", columnName, "]").toString(), findValue(columnName));
                    } else {
                        if (quoteObserver != null) {
                            String value = quoteObserver.getContextQuoteColumnValue(tableName, columnName);
                            result.putString(StringHelper.concat("[", columnName, "]").toString(), value);
                        }
                    }
                } else {
                    result.putString(StringHelper.concat("[", key, "]").toString(), findValue(key));
                }
            }
        }
        return result;
    }

    private void applyDataSelectResult(RCPDataTable dataTable, CardItemUpdateQueue updateQueue) {
        // Applies the refreshed rows and relations before the queue moves on, so later items see
        // the results.
        applyTableToTemplate(dataTable, updateQueue.get().Key);
        updateValue(updateQueue);
    }

    private void applyTableToTemplate(RCPDataTable dataTable, String key) {
        CardInputItem item = items.get(key);
        IPageTemplate template = findTemplate(item.ColName);
        if (template instanceof ERPDataSelectTemplate) {
            ((ERPDataSelectTemplate) template).updateRefreshResult(dataTable);
        }
        applyRelation(item);
    }

    /**
     * Checks the table's columns rather than the items, so it relies on setupItemInfo having
     * created an item for each column; an unknown column throws NullPointerException with a
     * message.
     */
    public Object returnQuoteColumnValue(String columnName) {
        if (dataTable.ColumnNames.indexOf(columnName) >= 0) {
            CardInputItem item = items.get(columnName);
            return item.getValue();
        }
        throw new NullPointerException("列不存在");
    }

    /**
     * Formulas are separated by ";": "a;b" gives a count of 2 on one BillEditFormulaUpdate. A
     * formula that fails to calculate shows an error and the loop goes on with the rest.
     */
    private void calcFormulas(String formulas) {
        String[] formulasSrc = formulas.split(";");
        BillEditFormulaUpdate formulaUpdate = new BillEditFormulaUpdate(this);
        formulaUpdate.setCount(formulasSrc.length);
        for (String formulaSrc : formulasSrc) {
            FormulaHelper helper = new FormulaHelper(formulaUpdate, formulaSrc);
            if (!helper.calc()) {
                ToastHandler.showErrorAlertAndFeedBack(getContext(), "公式计算异常", helper.getErrorMessage());
            }
        }
    }

    /**
     * Applies formula results without running further formulas or relations, which keeps one
     * formula result from starting another round of formulas.
     */
    private void updateItemsFromQueue(CardItemUpdateQueue updateQueue) {
        if (updateQueue.hasNext()) {
            updateQueue.next();
            FormulaQueue.QueueItem updateItem = updateQueue.get();
            CardInputItem changedItem = items.get(updateItem.Key);
            changedItem.changeValue(updateItem.value.toString());
            updateItem.isUpdated(changedItem.isChanged);
            updateItemsFromQueue(updateQueue);
        } else {
            // Reports the run as completed once every formula result has been written.
            notifyProgress(false);
        }
    }

    @Override
    public void formulaEvalCompleted(CardItemUpdateQueue updateQueue) {
        updateItemsFromQueue(updateQueue);
    }

    @Override
    public String getFormulaData(String key) {
        return findValue(key);
    }

    /**
     * Returns one entry per item, keyed by column name, with values formatted by BillEditHelper
     * for null handling.
     */
    public HashMap<String, String> getChangedData() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (HashMap.Entry<String, CardInputItem> entry : items.entrySet()) {
            CardInputItem inputItem = entry.getValue();
            String itemValue = BillEditHelper.formatNodeItemValueForNull(inputItem);
            hashMap.put(inputItem.ColName, itemValue);
        }
        return hashMap;
    }

    /**
     * Checks in column order and stops at the first required item that is empty, showing its
     * caption; returns true only if none are empty.
     */
    public boolean checkDataSafe() {
        for (HashMap.Entry<String, CardInputItem> entry : items.entrySet()) {
            CardInputItem item = entry.getValue();
            if (item.needCheckSafe() && item.isEmpty()) {
                ToastHandler.showError(getContext(), StringHelper.concat("[", item.Caption, "]\t为必录项,不能为空!").toString());
                return false;
            }

        }
        return true;
    }

    public void onDestroy() {
        // Only the latest refresh request is cancelled.
        if (dataSelectRequestId != -1) {
            XConnectionManager.getInstance().cancelRequestsForGuid(dataSelectRequestId);
        }
    }
    /**
     * showed=true means work is in progress, so the delegate receives its negation as completed.
     */
    private void notifyProgress(boolean showed) {
        if (delegate != null) {
            delegate.onDataUpdateProgress(!showed);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Turns a template edit into an update queue. A data-select result stores the chosen rows and
     * queues each entry of RESULT_EXTRAS as a column value, while any other template queues just
     * its own column.
     */
    private ERPTemplate.ERPInputObserver templateInputObserver = new ERPTemplate.ERPInputObserver() {
        @Override
        public void onChanged(ERPTemplate template, Bundle bundle) {
            List<FormulaQueue.QueueItem> updateItems = new ArrayList<>();

            if (template instanceof ERPDataSelectTemplate) {
                ((ERPDataSelectTemplate) template).setSelectedResult(bundle.getParcelableArrayList("RESULT_VALUE"));
                Bundle extra = bundle.getBundle("RESULT_EXTRAS");
                // Without extras the queue is empty, so updateValue goes straight to its drain
                // branch.
                if (extra != null) {
                    Set<String> keys = extra.keySet();
                    for (String key : keys) {
                        String value = extra.getString(key);
                        updateItems.add(new FormulaQueue.QueueItem(key, value));
                    }
                }
                CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(updateItems);
                updateValue(updateQueue);
            } else {
                String value = bundle.getString("RESULT_VALUE");
                CardInputItem item = items.get(template.getKey());
                // Lets the item convert the raw card value; the queue then carries the item's
                // stored value, not the raw string.
                item.changeValueFromCard(value);
                String cardValue = item.getValue();
                updateItems.add(new FormulaQueue.QueueItem(template.getKey(), cardValue));
                CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(updateItems);
                updateValue(updateQueue);
            }
        }
    };
}
