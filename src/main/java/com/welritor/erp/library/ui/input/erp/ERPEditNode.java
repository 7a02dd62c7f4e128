/*
 * Base for an editable group of bill card fields that builds one page template per field and
 * pushes every edit through a queue-driven update cycle. A template change reaches inputObserver,
 * which wraps the changed keys in a CardItemUpdateQueue and calls updateValue. updateValue walks
 * the queue one item at a time and pauses for an asynchronous data-select refresh when a field
 * needs one, then resumes with the same queue. Each applied value may trigger a "替换" relation into
 * another column, and once the queue is exhausted the formulas of the updated fields are
 * evaluated. formulaEvalCompleted then writes the computed values back and ends the progress
 * state, while subclasses supply field lookup, group membership and the progress indicator.
 */
package com.welritor.erp.library.ui.input.erp;

import android.content.Context;
import android.os.Bundle;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.www.XConnectionManager;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.ui.bill.edit.BillEditFormulaCompletedObserver;
import com.welritor.erp.library.ui.bill.edit.BillEditFormulaUpdate;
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
import com.welritor.erp.library.ui.input.erp.template.ERPTipTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPValueTemplate;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.formula.FormulaHelper;
import com.welritor.erp.library.utils.formula.FormulaQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ERPEditNode<E extends CardInputItem> extends ERPWorkshop implements BillEditFormulaCompletedObserver {
    /**
     * Receives "替换" relations whose target contains a dot, meaning a column in another sheet;
     * while null, such relations are dropped.
     */
    private BillEditRelationOtherListener relationOtherListener;
    /**
     * Resolves quoted columns of other sheets when a data-select template builds its quote bundle;
     * while null, those columns are left out of the bundle.
     */
    private INodeQuoteObserver quoteObserver;
    /**
     * Cookie key handed to every data-select template; the shorter constructor uses "facade_app".
     */
    protected final String currCookieKey;
    /**
     * Guid of the latest data-select refresh request, kept so onDestroy can cancel it; -1 means
     * none was started, and each new refresh overwrites the previous guid.
     */
    private int refreshGuid = -1;

    public ERPEditNode(Context context, String cookie, INodeQuoteObserver quoteObserver) {
        super(context);
        this.currCookieKey = cookie;
        this.quoteObserver = quoteObserver;
    }

    public ERPEditNode(Context context, INodeQuoteObserver quoteObserver) {
        this(context, "facade_app", quoteObserver);
    }

    public void setRelationOtherListener(BillEditRelationOtherListener relationOtherListener) {
        this.relationOtherListener = relationOtherListener;
    }

    /**
     * Picks the template by testing the card in a fixed order: bit, data select, date, lookup, and
     * anything else becomes a plain value template, so a card matching several tests gets the
     * first match. Every template is loaded with the card's value and reports edits to
     * inputObserver.
     */
    @SuppressWarnings("unchecked")
    protected ERPTemplate makeItemTemplate(CardInputItem card) {
        if (CardInputUtils.isBitCard(card)) {
            ERPCheckboxTemplate template = new ERPCheckboxTemplate();
            template.updateValue(card);
            template.setERPInputObserver(inputObserver);
            return template;
        } else if (CardInputUtils.isDataSelectCard(card)) {
            ERPDataSelectTemplate template = new ERPDataSelectTemplate(currCookieKey);
            template.updateValue(card);
            template.setERPInputObserver(inputObserver);
            // Turns the column list the template asks for into a bundle of "[col]" entries via
            // buildQuoteBundle, so the data-select query can use the values of other fields.
            template.setDataSelectQuoteObserver(new ERPDataSelectTemplate.DataSelectQuoteObserver() {
                @Override
                public Bundle onCreateQuoteValue(String[] cols) {
                    return buildQuoteBundle(cols, quoteObserver);
                }
            });
            return template;
        } else if (CardInputUtils.isDateCard(card)) {
            ERPDateTemplate template = new ERPDateTemplate();
            template.updateValue(card);
            template.setERPInputObserver(inputObserver);
            return template;
        } else if (CardInputUtils.isLookUpCard(card)) {
            ERPLookupTemplate template = new ERPLookupTemplate();
            template.updateValue(card);
            template.setERPInputObserver(inputObserver);
            return template;
        }
        ERPValueTemplate template = new ERPValueTemplate();
        template.updateValue(card);
        template.setERPInputObserver(inputObserver);
        return template;
    }

    protected ERPTipTemplate makeTipTemplateForPrefix(String prefixKEY, CharSequence tip) {
        // For the prefix "amount" the key is "amount_tip".
        String key = String.format("%s_tip", prefixKEY);
        return makeTipTemplate(key, tip);
    }

    protected ERPTipTemplate makeTipTemplate(String key, CharSequence tip) {
        // The key doubles as the display name.
        ERPTipTemplate template = new ERPTipTemplate();
        template.setKey(key);
        template.setName(key);
        template.updateValue(tip);
        return template;
    }

    protected ERPTemplate.ERPInputObserver getInputObserver() {
        return inputObserver;
    }

    /**
     * True when the sheet name before the dot in a quoted column refers to this node's own data,
     * so buildQuoteBundle reads the value locally instead of asking the quote observer.
     */
    protected abstract boolean isInDataGroup(String group);

    /**
     * Current value of a column in this node; formula variables also read it through
     * getFormulaData.
     */
    protected abstract String findValue(String param);

    /**
     * Lets applyRelation skip targets that are not present here and lets returnQuoteColumnValue
     * reject unknown columns.
     */
    protected abstract boolean hasKey(String param);

    /**
     * Called with true on every step of updateValue and with false when a cycle ends; it can
     * receive false more than once in one cycle.
     */
    protected abstract void onDataUpdateProgress(boolean inProgress);

    /**
     * Entry point for user edits: it turns a template's result bundle into queued key/value
     * updates and starts updateValue.
     */
    protected final ERPTemplate.ERPInputObserver inputObserver = new ERPTemplate.ERPInputObserver() {
        @Override
        public void onChanged(ERPTemplate template, Bundle bundle) {
            List<FormulaQueue.QueueItem> relationChanged = new ArrayList<>();

            if (template instanceof ERPDataSelectTemplate) {
                ((ERPDataSelectTemplate) template).setSelectedResult(bundle.getParcelableArrayList("RESULT_VALUE"));
                Bundle relationBundle = bundle.getBundle("RESULT_EXTRAS");
                if (relationBundle != null) {
                    Set<String> relationKEYS = relationBundle.keySet();
                    for (String key : relationKEYS) {
                        String value = relationBundle.getString(key);
                        relationChanged.add(new FormulaQueue.QueueItem(key, value));
                    }
                }
                CardItemUpdateQueue cardItemUpdate = new CardItemUpdateQueue(relationChanged);
                updateValue(cardItemUpdate);
            } else {
                String value = bundle.getString("RESULT_VALUE");
                CardInputItem updateItem = findInputItem(template.getKey());
                // The card may reformat the raw value, so the value read back after
                // changeValueFromCard is the one that gets queued.
                updateItem.changeValueFromCard(value);
                value = updateItem.getValue();
                FormulaQueue.QueueItem changed = new FormulaQueue.QueueItem(template.getKey(), value);
                relationChanged.add(changed);
                CardItemUpdateQueue cardItemUpdate = new CardItemUpdateQueue(relationChanged);
                updateValue(cardItemUpdate);
            }
        }
    };

    /**
     * updateValue and updateDataSelect skip keys for which this returns null.
     */
    protected abstract E findInputItem(String key);

    /**
     * Yields an item only for a visible, non-empty data-select-refresh field and null otherwise,
     * so callers must filter out nulls before handing a list to updateItemsValue.
     */
    protected FormulaQueue.QueueItem createQueueItem(E item) {
        FormulaQueue.QueueItem result = null;
        if (!item.isHidden && item.isDataSelectRefresh() && !item.isEmpty()) {
            result = new FormulaQueue.QueueItem(item.getKey(), item.getValue());
        }
        return result;
    }

    protected void updateItemsValue(List<FormulaQueue.QueueItem> updateItems) {
        // An empty list starts no cycle, so onDataUpdateProgress is not called at all.
        if (updateItems.size() > 0) {
            CardItemUpdateQueue cardItemUpdate = new CardItemUpdateQueue(updateItems);
            updateValue(cardItemUpdate);
        }
    }

    /**
     * 存在对其他字段的关系替换
     * 系统只对第一级进行关系替换操作，不存在关系替换链
     */
    private void applyRelation(CardInputItem editItem) {
        String relations = editItem.Relations;
        // Only the relation value "替换" is handled; every other relation kind is ignored here.
        if (!StringHelper.isNullOrEmpty(relations) && StringHelper.equals(relations, "替换")) {
            String colName;
            String aimFields = editItem.AimFields;
            // A dotted target such as "sheet.col" lives outside this node and is forwarded with
            // the new value. A plain column is updated only if hasKey finds it, through a nested
            // one-item updateValue cycle that finishes before the caller's queue continues.
            if (aimFields.contains(".")) {
                if (relationOtherListener != null) {
                    relationOtherListener.onRelationOtherChanged(relations, aimFields, editItem.getValue());
                }
            } else {
                List<FormulaQueue.QueueItem> relationChanged = new ArrayList<>();
                colName = aimFields;
                boolean findKey = hasKey(colName);
                if (findKey) {
                    String value = editItem.getValue();
                    FormulaQueue.QueueItem changedItem = new FormulaQueue.QueueItem(colName, value);
                    relationChanged.add(changedItem);
                    CardItemUpdateQueue cardItemUpdate = new CardItemUpdateQueue(relationChanged);
                    updateValue(cardItemUpdate);
                }
            }
        }
    }

    /**
     * Handles one queue item per call and recurses for the next, so stack depth grows with the
     * queue length. Example: for a queue A, B where A is a non-empty data-select-refresh field,
     * the method applies A, hands off to updateDataSelect and returns; after the refresh that path
     * calls updateValue again with the same queue, which then moves on to B.
     */
    public void updateValue(CardItemUpdateQueue task) {
        onDataUpdateProgress(true);
        CardItemUpdateQueue cardItemUpdate = task;
        if (cardItemUpdate.hasNext()) {
            cardItemUpdate.next();
            FormulaQueue.QueueItem item = cardItemUpdate.get();
            E updateItem = findInputItem(item.Key);
            if (updateItem != null) {
                updateItem.changeValue(item.value.toString());
                //跳到动态数据选择处理
                if (updateItem.isDataSelectRefresh() && !updateItem.isEmpty()) {
                    // The return stops this walk and the refresh callback resumes it, so the queue
                    // cursor has to stay on the current item. This item skips changeUpdated here;
                    // its relation is applied after the refresh.
                    updateDataSelect(cardItemUpdate);
                    return;
                }
                cardItemUpdate.changeUpdated(updateItem.isChanged);
                // 替换改动
                applyRelation(updateItem);
            }
            // The method recurses even when the key was unknown, so later items are still applied.
            updateValue(task);
        } else {
            //处理公式
            List<FormulaQueue.QueueItem> updateItems = cardItemUpdate.getUpdatedItems();
            // Nothing changed, so the cycle ends here and no formula runs.
            if (updateItems.size() <= 0) {
                onDataUpdateProgress(false);
                return;
            } else {
                // Each updated field's formula string is evaluated on its own. A field without
                // formulas ends the progress state at once, even while other fields in the same
                // loop go on to evaluate theirs.
                for (FormulaQueue.QueueItem updateItem :
                        updateItems) {
                    String key = updateItem.Key;
                    E editItem = findInputItem(key);
                    String formula = editItem.Formulas;
                    if (!StringHelper.isNullOrEmpty(formula)) {
                        evaluateFormulas(formula);
                    } else {
                        onDataUpdateProgress(false);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the options of the data-select field at the queue's current item, then resumes
     * updateValue with the same queue. If the field or its template is missing, or the refresh
     * fails (the error is shown as a toast), the walk resumes without applying any refresh result.
     */
    public void updateDataSelect(final CardItemUpdateQueue cardItemUpdate) {
        FormulaQueue.QueueItem item = cardItemUpdate.get();
        E updateItem = findInputItem(item.Key);
        if (updateItem == null) {
            updateValue(cardItemUpdate);
        } else {
            updateItem.changeValue(item.value.toString());
            final String key = updateItem.ColName;
            // Templates are found by ColName while queue items are found by Key; a template that
            // is found is cast to ERPDataSelectTemplate.
            IPageTemplate updateTemplate = findTemplate(key);
            if (updateTemplate != null) {
                // The returned guid is kept so onDestroy can cancel the request if the node goes
                // away before the callback.
                refreshGuid = ((ERPDataSelectTemplate) updateTemplate).refreshDataSelect(getContext(), new CardInputDataSelectPreference.RefreshDataDelegate() {
                    @Override
                    public void onRefreshCallback(RCPDataTable dataTable, boolean hasError, String errorMessage) {
                        if (!hasError) {
                            onDataSelectRefreshed(dataTable, cardItemUpdate);
                        } else {
                            ToastCell.toast(getContext(), errorMessage);
                            updateValue(cardItemUpdate);
                        }
                    }
                });
            } else {
                updateValue(cardItemUpdate);
            }
        }
    }

    /**
     * Builds the values a data-select query quotes, each keyed "[col]". Example: "Qty" gives
     * "[Qty]" from findValue("Qty"). "Order.Qty" gives "[Qty]" from findValue when
     * isInDataGroup("Order") holds, otherwise from the observer; with a null observer the entry is
     * left out. Null or empty cols yield an empty bundle.
     */
    private Bundle buildQuoteBundle(String[] cols, INodeQuoteObserver observer) {
        Bundle resultBundle = new Bundle();
        if (cols != null && cols.length > 0) {
            for (String param : cols) {
                // indexOf > 0 means a leading dot is not a sheet prefix, so ".Qty" is treated as
                // the plain name ".Qty". For "a.b.c" only "a" and "b" are used.
                if (param.indexOf(".") > 0) {
//                    data.Name.Col
//                    名称.列名
                    String[] ps = param.split("\\.");
                    String paramInSheet = ps[0];
                    String colNameInSheet = ps[1];
                    boolean isSelfSheet = isInDataGroup(paramInSheet);
                    if (isSelfSheet) {
                        resultBundle.putString(StringHelper.concat("[",colNameInSheet,"]").toString(), findValue(colNameInSheet));
                    } else {
                        if (observer != null) {
                            String value = observer.getContextQuoteColumnValue(paramInSheet, colNameInSheet);
                            resultBundle.putString(StringHelper.concat("[",colNameInSheet,"]").toString(), value);
                        }
                    }
                } else {
                    resultBundle.putString(StringHelper.concat("[",param,"]").toString(), findValue(param));
                }
            }
        }
        return resultBundle;
    }

    /**
     * On the refresh callback path this applies the new option table to the current item, then
     * continues the paused queue.
     */
    private void onDataSelectRefreshed(RCPDataTable table, CardItemUpdateQueue cardItemUpdate) {
        FormulaQueue.QueueItem item = cardItemUpdate.get();
        String key = item.Key;

        applyRefreshResult(table, key);
        updateValue(cardItemUpdate);
    }

    /**
     * Updates the data-select template with the refreshed table, then applies the field's
     * relation, which runs its own nested update cycle before the outer queue resumes.
     */
    private void applyRefreshResult(RCPDataTable table, String key) {
        // 重置template状态
        E item = findInputItem(key);
        IPageTemplate refreshTemplate = findTemplate(item.ColName);
        if (refreshTemplate instanceof ERPDataSelectTemplate) {
            ((ERPDataSelectTemplate) refreshTemplate).updateRefreshResult(table);
        }
        applyRelation(item);
    }

    /**
     * An unknown column throws NullPointerException with the message "列不存在" rather than returning
     * null, so callers must check first or catch it.
     */
    public Object returnQuoteColumnValue(String column) {
        boolean has = hasKey(column);
        if (!has) {
            throw new NullPointerException("列不存在");
        }
        E editItem = findInputItem(column);
        return editItem.getValue();
    }

    /**
     * Splits on ';' and calculates each piece with one shared BillEditFormulaUpdate whose count is
     * the number of pieces: "a=b*c;d=a+1" gives 2. Java's split drops trailing empty pieces, so
     * "a=b*c;" gives 1. A failing formula shows an error alert, and the remaining formulas are
     * still calculated.
     */
    private void evaluateFormulas(String formulas) {
        // 计算公式
        String[] formulaResult = formulas.split(";");
        BillEditFormulaUpdate formulaUpdate = new BillEditFormulaUpdate(this);
        formulaUpdate.setCount(formulaResult.length);
        for (String formula : formulaResult) {
            FormulaHelper formulaHelper = new FormulaHelper(formulaUpdate, formula);
            boolean ok = formulaHelper.calc();
            if (!ok) {
                String errorMessage = formulaHelper.getErrorMessage();
                ToastHandler.showErrorAlertAndFeedBack(getContext(), "公式计算异常", errorMessage);
            }
        }
    }

    /**
     * Applies formula results one item per recursive call and marks each item with whether its
     * field changed. Unlike updateValue, it applies no relations and evaluates no further
     * formulas, so formula results do not cascade. It ends the progress state when the queue is
     * exhausted.
     */
    private void applyItemsValue(CardItemUpdateQueue cardItemUpdate) {
        if (cardItemUpdate.hasNext()) {
            cardItemUpdate.next();
            FormulaQueue.QueueItem item = cardItemUpdate.get();
            E editItem = findInputItem(item.Key);
            editItem.changeValue(item.value.toString());
            item.isUpdated(editItem.isChanged);
            applyItemsValue(cardItemUpdate);
        } else {
            onDataUpdateProgress(false);
        }
    }

    @Override
    public void formulaEvalCompleted(CardItemUpdateQueue cardItemUpdate) {
        applyItemsValue(cardItemUpdate);
    }

    @Override
    public String getFormulaData(String param) {
        return findValue(param);
    }

    /**
     * Cancels only the last data-select refresh that was started, because earlier guids are no
     * longer held.
     */
    public void onDestroy() {
        if (refreshGuid != -1) {
            XConnectionManager.getInstance().cancelRequestsForGuid(refreshGuid);
        }
    }

}
