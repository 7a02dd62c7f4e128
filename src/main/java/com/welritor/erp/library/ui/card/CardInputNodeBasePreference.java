/*
 * Builds an editable card from items a subclass supplies, keys them by column name, shows each
 * visible one as a checkbox, data-select, date, lookup or edit-text preference, and spreads each
 * edit to dependent fields. Every edit becomes a CardItemUpdateQueue that updateValue walks one
 * item per call. Each step writes the value into its item. A data-select item with SelectType 1
 * and a value waits for an asynchronous server refresh before the queue continues. Other items
 * apply their "替换" relation at once. When the queue is empty, the formulas of changed items run
 * through FormulaHandler, whose callback formulaEvalCompleted writes the results back; progress
 * goes out through CardEditNodeListener, and createPreferenceData must run first because mItems
 * starts empty.
 */
package com.welritor.erp.library.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.ui.bill.edit.BillEditHelper;
import com.welritor.erp.library.ui.bill.edit.BillEditRelationOtherListener;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.bill.edit.CardItemUpdateQueue;
import com.welritor.erp.library.ui.bill.edit.INodeQuoteObserver;
import com.welritor.erp.library.ui.card.input.CardInputCheckBoxPreference;
import com.welritor.erp.library.ui.card.input.CardInputDataSelectPreference;
import com.welritor.erp.library.ui.card.input.CardInputDatePreference;
import com.welritor.erp.library.ui.card.input.CardInputEditTextPreference;
import com.welritor.erp.library.ui.card.input.CardInputLookupPreference;
import com.welritor.erp.library.ui.card.input.CardInputObserver;
import com.welritor.erp.library.ui.card.input.CardInputUtils;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.formula.FormulaCompletedObserver;
import com.welritor.erp.library.utils.formula.FormulaHandler;
import com.welritor.erp.library.utils.formula.FormulaHelper;
import com.welritor.erp.library.utils.formula.FormulaQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses give the item count, build each item by index, map a column name to a data index
 * (negative when absent), and name the primary table that separates local from cross-table quote
 * columns.
 */
public abstract class CardInputNodeBasePreference extends CardPreferenceCategory implements FormulaCompletedObserver {
    /**
     * Cookie key handed to every data-select preference built here; the shorter constructor fills
     * in "facade_app".
     */
    private final String currCookieKey;
    /**
     * Supplies values for quote columns whose table differs from getDataPrimaryKey(); when it is
     * null, those columns are left out of the quote bundle.
     */
    private INodeQuoteObserver mQuoteObserver;
    /**
     * Insertion-ordered map from ColName to item, following createCardItem's index order; a
     * duplicate ColName overwrites the earlier map entry, though both items still get a preference
     * when visible.
     */
    protected final LinkedHashMap<String, CardInputItem> mItems = new LinkedHashMap<String, CardInputItem>();
    private CardPreferenceManager mCardPreferenceManager;
    /**
     * Latest data-select refresh request, cancelled in onPrepareForRemoval; each new refresh
     * replaces the stored handle.
     */
    private Connect refreshDataConnect;
    private BillEditRelationOtherListener mRelationOtherListener;
    private CardEditNodeListener mCardEditNodeListener;

    /**
     * 获取数据项数量(子类实现)
     *
     * @return 数据项数量
     */
    protected abstract int getDataItemCount();

    /**
     * 创建卡片节点InputItem(子类实现)
     *
     * @param index 当前第几个节点项
     * @return CardInputItem对象
     */
    protected abstract CardInputItem createCardItem(int index);

    /**
     * 查找key对应的index
     *
     * @param key ColName
     * @return int
     */
    protected abstract int findIndexOfKeyForData(String key);
    protected abstract String getDataPrimaryKey();

    /**
     * Uses the default cookie key.
     */
    public CardInputNodeBasePreference(Context context, CardPreferenceManager mCardPreferenceManager, INodeQuoteObserver mQuoteObserver) {
        this(context, "facade_app", mCardPreferenceManager, mQuoteObserver);
    }

    public CardInputNodeBasePreference(Context context, final String currCookieKey, CardPreferenceManager mCardPreferenceManager, INodeQuoteObserver mQuoteObserver) {
        super(context);
        this.currCookieKey = currCookieKey;
        this.mCardPreferenceManager = mCardPreferenceManager;
        this.mQuoteObserver = mQuoteObserver;
    }

    public void setRelationOtherListener(BillEditRelationOtherListener relationOtherListener) {
        this.mRelationOtherListener = relationOtherListener;
    }

    /**
     * Returns the manager's activity instead of the constructor context, so the widgets and toasts
     * created here are built on that activity.
     */
    @Override
    public FragmentActivity getContext() {
        return mCardPreferenceManager.getActivity();
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this card's state.
     */
    public HashMap<String, CardInputItem> getItems() {
        return mItems;
    }

    /**
     * Unknown columns yield an empty string rather than null, which is what getFormulaData and the
     * quote bundles receive for them.
     */
    public String findValue(String columnName) {
        if (mItems.containsKey(columnName)) {
            return mItems.get(columnName).getValue();
        }
        return "";
    }

    public boolean containsKey(String colName) {
        return mItems != null && mItems.containsKey(colName);
    }


    /**
     * Rebuilds the items from scratch: clears the map, asks the subclass for each index, skips
     * null results, registers every non-null item but adds a preference only for visible ones,
     * then runs the initial data-select refresh.
     */
    public void createPreferenceData() {
        mItems.clear();
        int count = getDataItemCount();
        for (int i = 0; i < count; i++) {
            CardInputItem inputItem = createCardItem(i);
            if (inputItem != null) {
                mItems.put(inputItem.ColName, inputItem);
                if (inputItem.isHidden == false) {
                    addPreference(makeCardPrefItem(inputItem));
                }
            }
        }
        updateItemsValue();
    }

    /**
     * Tests the item type in a fixed order (bit, data select, date, lookup) with edit text as the
     * fallback, so an item matching several tests gets the first match. Each widget is bound to
     * its item and reports edits to mCardInputObserver.
     */
    private CardPreference makeCardPrefItem(CardInputItem inputItem) {
        CardPreference pref = null;
        if (CardInputUtils.isBitCard(inputItem)) {
            CardInputCheckBoxPreference checkBoxPreference = new CardInputCheckBoxPreference(getContext());
            checkBoxPreference.bindCardInputItem(inputItem);
            checkBoxPreference.addCardInputObserver(mCardInputObserver);
            pref = checkBoxPreference;
        } else if (CardInputUtils.isDataSelectCard(inputItem)) {
            // The delegate fetches the fragment manager from the activity at the moment it is
            // needed, not when the widget is built.
            CardInputDataSelectPreference dataSelectPreference = new CardInputDataSelectPreference(getContext(), currCookieKey, new CardInputDataSelectPreference.Delegate() {
                @Override
                public FragmentManager onNeedFragmentManager() {
                    return getContext().getSupportFragmentManager();
                }
            });
            dataSelectPreference.bindCardInputItem(inputItem);
            dataSelectPreference.addCardInputObserver(mCardInputObserver);
            // When the data-select needs quote values, setupQuoteColumnValue builds them from the
            // items' current values.
            dataSelectPreference.setDataSelectQuoteObserver(new CardInputDataSelectPreference.DataSelectQuoteObserver() {
                @Override
                public Bundle onCreateQuoteValue(String[] quoteColumns) {
                    return setupQuoteColumnValue(quoteColumns);
                }
            });
            pref = dataSelectPreference;
        } else if (CardInputUtils.isDateCard(inputItem)) {
            CardInputDatePreference datePreference = new CardInputDatePreference(getContext());
            datePreference.bindCardInputItem(inputItem);
            datePreference.addCardInputObserver(mCardInputObserver);
            pref = datePreference;
        } else if (CardInputUtils.isLookUpCard(inputItem)) {
            CardInputLookupPreference lookupPreference = new CardInputLookupPreference(getContext());
            lookupPreference.bindCardInputItem(inputItem);
            lookupPreference.addCardInputObserver(mCardInputObserver);
            pref = lookupPreference;
        } else {
            CardInputEditTextPreference editTextPreference = new CardInputEditTextPreference(getContext());
            editTextPreference.bindCardInputItem(inputItem);
            editTextPreference.addCardInputObserver(mCardInputObserver);
            pref = editTextPreference;
        }
        return pref;
    }

    /**
     * Turns a finished edit into an update queue. A data-select passes its own column/value pairs
     * in params, and each pair is queued; any other widget queues only its own key with the value
     * already stored in its item.
     */
    private CardInputObserver mCardInputObserver = new CardInputObserver() {
        @Override
        public void completed(CardPreference p, Bundle params) {
            List<FormulaQueue.QueueItem> pairs = new ArrayList<FormulaQueue.QueueItem>();
            if (p instanceof CardInputDataSelectPreference) {
                // A null params still calls updateValue, with an empty queue that goes straight to
                // the end-of-queue branch.
                if (params != null) {
                    Set<String> ks = params.keySet();
                    for (String k : ks) {
                        String oldValue = params.getString(k);
                        pairs.add(new FormulaQueue.QueueItem(k, oldValue));
                    }
                }
                CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(pairs);
                updateValue(updateQueue);
            } else {
                // Requires the preference key to equal the item's ColName; a key missing from
                // mItems makes get return null and this call throw.
                String value = mItems.get(p.getKey()).getValue();
                pairs.add(new FormulaQueue.QueueItem(p.getKey(), value));
                CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(pairs);
                updateValue(updateQueue);
            }
        }
    };


    /**
     * Sends every visible data-select with SelectType 1 and a value through one queue, so their
     * selections are refreshed from the server after the card is built.
     */
    private void updateItemsValue() {
        List<FormulaQueue.QueueItem> pairs = new ArrayList<FormulaQueue.QueueItem>();
        for (String key : mItems.keySet()) {
            CardInputItem item = mItems.get(key);
            if (!item.isHidden &&
                    CardInputUtils.isDataSelectCard(item) &&
                    item.SelectType == 1 &&
                    !item.isEmpty()) {
                pairs.add(new FormulaQueue.QueueItem(key, item.getValue()));
            }
        }
        // With no such item, updateValue is never called and no progress signal fires.
        if (pairs.size() > 0) {
            CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(pairs);
            updateValue(updateQueue);
        }
    }

    /**
     * Handles only the "替换" relation. A target containing a dot (table.column) goes to the
     * external listener; otherwise the target column in this card is updated on a new queue, but
     * only when the subclass finds an index for it. Any other relation value does nothing.
     */
    private void updateValueForRelation(CardInputItem item) {
        String relations = item.Relations;
        if (!StringHelper.isNullOrEmpty(relations) && StringHelper.equals(relations, "替换")) {
            String aimFields = item.AimFields;
            if (aimFields.contains(".")) {
                if (mRelationOtherListener != null) {
                    mRelationOtherListener.onRelationOtherChanged(relations, aimFields, item.getValue());
                }
            } else {
                List<FormulaQueue.QueueItem> pairs = new ArrayList<FormulaQueue.QueueItem>();
                int index = findIndexOfKeyForData(aimFields);
                if (index >= 0) {
                    pairs.add(new FormulaQueue.QueueItem(aimFields, item.getValue()));
                    CardItemUpdateQueue updateQueue = new CardItemUpdateQueue(pairs);
                    updateValue(updateQueue);
                }
            }
        }
    }

    /**
     * Handles one queue item per call and recurses until the queue is empty. A data-select with
     * SelectType 1 and a value detours through an asynchronous refresh that calls back into this
     * method. Other items record whether their value changed and apply their relation first, and a
     * local relation target runs its own nested queue before this one continues.
     */
    public void updateValue(CardItemUpdateQueue updateQueue) {
        // Fires on every step, so the listener gets the start signal once per queued item plus
        // once at the end.
        onDataUpdateProgress(true);
        if (updateQueue.hasNext()) {
            updateQueue.next();
            FormulaQueue.QueueItem qItem = updateQueue.get();
            CardInputItem inputItem = mItems.get(qItem.Key);
            // value.toString() throws on a null value, and the key must be present in mItems.
            String newValue = qItem.value.toString();
            inputItem.changeValue(newValue);
            if (CardInputUtils.isDataSelectCard(inputItem) &&
                    inputItem.SelectType == 1 &&
                    !inputItem.isEmpty()) {
                updateDataSelect(updateQueue);
            } else {
                updateQueue.changeUpdated(inputItem.isChanged);
                updateValueForRelation(inputItem);
                updateValue(updateQueue);
            }
        } else {
            // At the end of the queue, each changed item with formulas starts a formatEval, and
            // each changed item without one reports completion at once. Example: one changed item
            // with formula "a;b" and one without give one evaluation of two expressions plus one
            // completion signal, and the formula's completion follows later through
            // formulaEvalCompleted.
            List<FormulaQueue.QueueItem> updatedItems = updateQueue.getUpdatedItems();
            if (updatedItems.size() <= 0) {
                onDataUpdateProgress(false);
            } else {
                for (FormulaQueue.QueueItem up : updatedItems) {
                    CardInputItem inputItem = mItems.get(up.Key);
                    String formula = inputItem.Formulas;
                    if (!StringHelper.isNullOrEmpty(formula)) {
                        formatEval(formula);
                    } else {
                        onDataUpdateProgress(false);
                    }
                }
            }
        }
    }


    /**
     * Writes the value again, then asks the item's data-select widget to refresh its selection and
     * keeps the returned connection so it can be cancelled. When the column has no widget, as with
     * a hidden item, the queue simply continues.
     */
    public void updateDataSelect(final CardItemUpdateQueue updateQueue) {
        FormulaQueue.QueueItem qItem = updateQueue.get();
        CardInputItem inputItem = mItems.get(qItem.Key);
        String newValue = qItem.value.toString();
        inputItem.changeValue(newValue);
        CardInputDataSelectPreference dataSelectPreference = (CardInputDataSelectPreference) findPreference(inputItem.ColName);
        if (dataSelectPreference != null) {
            this.refreshDataConnect = dataSelectPreference.refreshDataSelect(new CardInputDataSelectPreference.RefreshDataDelegate() {
                @Override
                public void onRefreshCallback(RCPDataTable table, boolean isCache, String error) {
                    // A live (non-cache) result applies row 0 of the table. A cache result is
                    // treated as a failure: the error text is toasted and the queue moves on
                    // without changing the selection.
                    if (!isCache) {
                        refreshUpdateDataSelectAfter(table, 0, updateQueue);
                    } else {
                        ToastCell.toast(getContext(), error);
                        updateValue(updateQueue);
                    }
                }
            });
        } else {
            updateValue(updateQueue);
        }
    }

    /**
     * Example: quoteColumns {"Qty", "Head.Code"} with getDataPrimaryKey() equal to "Head" fill
     * "[Qty]" and "[Code]" from this card; with a different table, "[Code]" comes from
     * mQuoteObserver. Columns with the same name from different tables share one key, and the last
     * one written wins.
     */
    private Bundle setupQuoteColumnValue(String[] quoteColumns) {
        //按引用列生成 [列名] -> 值，表间引用的会单独处理
        Bundle q = new Bundle();
        if (quoteColumns != null && quoteColumns.length > 0) {
            for (String quoteColumn : quoteColumns) {
                // indexOf > 0 means a leading dot is handled as a plain column name, and only the
                // first two dot-separated parts are used.
                if (quoteColumn.indexOf(".") > 0) {//表间引用
                    String[] keys = quoteColumn.split("\\.");
                    String table = keys[0];
                    String columnName = keys[1];
                    if (TextUtils.equals(getDataPrimaryKey(), table)) {
                        String value = findValue(columnName);
                        q.putString(StringHelper.concat("[", columnName, "]").toString(), value);
                    } else {
                        if (mQuoteObserver != null) {
                            String value = mQuoteObserver.getContextQuoteColumnValue(table, columnName);
                            q.putString(StringHelper.concat("[", columnName, "]").toString(), value);
                        }
                    }
                } else {
                    String value = findValue(quoteColumn);
                    q.putString(StringHelper.concat("[", quoteColumn, "]").toString(), value);
                }
            }
        }
        return q;
    }

    /**
     * The queue has not advanced during the refresh, so get() still returns the data-select item
     * that started it.
     */
    private void refreshUpdateDataSelectAfter(RCPDataTable table, int rowIndex, CardItemUpdateQueue updateQueue) {
        FormulaQueue.QueueItem qItem = updateQueue.get();
        String key = qItem.Key;
        refreshUpdateDataSelect(table, rowIndex, key);
        updateValue(updateQueue);
    }

    /**
     * Reads up to three cells of the row (key, display value, extra key), each left empty when the
     * table is null, has no rows or has too few columns. It pushes them into the matching
     * data-select widget, found through the manager, and then applies the item's relation.
     */
    private void refreshUpdateDataSelect(RCPDataTable table, int rowIndex, String key) {
        String selectKey = "", selectValue = "", accidentKey = "";
        if (table != null && table.RowsCount() > 0) {
            int colsCount = table.ColumnNames.size();
            if (colsCount >= 1) {
                selectKey = RCPDataTableCellUtils.getString(table, rowIndex, 0);
            }
            if (colsCount >= 2) {
                selectValue = RCPDataTableCellUtils.getString(table, rowIndex, 1);
            }
            if (colsCount >= 3) {
                accidentKey = RCPDataTableCellUtils.getString(table, rowIndex, 2);
            }
        }
        CardInputItem inputItem = mItems.get(key);
        CardPreference findPref = mCardPreferenceManager.findPreference(inputItem.ColName);
        if (findPref instanceof CardInputDataSelectPreference) {
            ((CardInputDataSelectPreference) findPref).setSelectedResult(selectKey, selectValue, accidentKey);
        }
        updateValueForRelation(inputItem);
    }


    /**
     * Returns the item's value when the subclass reports an index for the column; otherwise it
     * throws NullPointerException with a message.
     */
    public Object returnQuoteColumnValue(String columnName) {
        int index = findIndexOfKeyForData(columnName);
        if (index >= 0) {
            CardInputItem item = mItems.get(columnName);
            return item.getValue();
        } else {
            throw new NullPointerException("列不存在");
        }
    }

    /**
     * Evaluates each ';'-separated part through one shared FormulaHandler that is told the total
     * count and reports back to this class. A failed part shows an error alert with the helper's
     * message, and the remaining parts are still evaluated.
     */
    private void formatEval(String formula) {
        String[] formulas = formula.split(";");
        FormulaHandler handler = new FormulaHandler(this);
        handler.setCount(formulas.length);
        for (String f : formulas) {
            FormulaHelper helper = new FormulaHelper(handler, f);
            boolean isOK = helper.calc();
            if (!isOK) {//计算失败
                String errorMessage = helper.getErrorMessage();
                ToastHandler.showErrorAlertAndFeedBack(getContext(), "公式计算异常", errorMessage);
            }
        }

    }

    /**
     * Writes formula results back one per call, marking each queue item with whether its value
     * changed, then signals the end. Unlike updateValue, it runs no relations, data-select
     * refreshes or further formulas.
     */
    private void updateFormulaEvalAfter(CardItemUpdateQueue queue) {
        if (queue.hasNext()) {
            queue.next();
            FormulaQueue.QueueItem qItem = queue.get();
            CardInputItem inputItem = mItems.get(qItem.Key);
            String newValue = qItem.value.toString();
            inputItem.changeValue(newValue);
            qItem.isUpdated(inputItem.isChanged);
            updateFormulaEvalAfter(queue);
        } else {
            onDataUpdateProgress(false);
        }
    }

    @Override
    public void formulaEvalCompleted(CardItemUpdateQueue updateQueue) {
        updateFormulaEvalAfter(updateQueue);
    }

    @Override
    public String getFormulaData(String key) {
        return findValue(key);
    }


    /**
     * Includes every item, changed or not, keyed by ColName, with each value passed through
     * BillEditHelper.formatNodeItemValueForNull.
     */
    public HashMap<String, String> getChangedData() {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        Set<Map.Entry<String, CardInputItem>> entries = mItems.entrySet();
        for (Map.Entry<String, CardInputItem> entry : entries) {
            CardInputItem item = entry.getValue();
            String fieldValue = BillEditHelper.formatNodeItemValueForNull(item);
            dataMap.put(item.ColName, fieldValue);
        }
        return dataMap;
    }

    /**
     * Stops at the first required empty item in map order, hidden items included, shows its
     * caption in the error and returns false; true means every required item has a value.
     */
    public boolean checkDataSafe() {
        Set<Map.Entry<String, CardInputItem>> entries = mItems.entrySet();
        for (Map.Entry<String, CardInputItem> entry : entries) {
            CardInputItem item = entry.getValue();
            if (item.isMust) {
                boolean isNull = item.isEmpty();
                if (isNull) {
                    String message = StringHelper.concat("[",
                            item.Caption,
                            "]\t为必录项,不能为空!").toString();
                    ToastHandler.showError(getContext(), message);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        // Only the most recent refresh is cancelled; earlier ones were replaced in the field.
        if (refreshDataConnect != null) {
            ConnectManager.getInstance().cancelConnect(refreshDataConnect);
        }
    }

    public void setCardEditNodeListener(CardEditNodeListener cardEditNodeListener) {
        this.mCardEditNodeListener = cardEditNodeListener;
    }

    public interface CardEditNodeListener {
        /**
         * 通知数据更新进度状态
         *
         * @param progress 状态标记
         */
        void onDataUpdateProgress(boolean progress);
    }

    /**
     * The listener receives the negated flag: false when an update step starts and true when it
     * ends.
     */
    private void onDataUpdateProgress(boolean inProgress) {
        if (mCardEditNodeListener != null) {
            mCardEditNodeListener.onDataUpdateProgress(!inProgress);
        }
    }
}
