/*
 * Grid chart that, after its data is set up, recomputes the amounts of amount-enabled data sets
 * through the formula engine before finishing the base setup. onSetupDataAfter queues each such
 * set's label and amount. applyFormulaQueue then writes each value back recursively, marking an
 * item updated when its amount changed or its set has a formula. The amount expressions of updated
 * sets are joined and evaluated with this chart as observer, which supplies current amounts
 * through getFormulaData. Results come back in formulaEvalCompleted, and applyUpdateQueue writes
 * them into the sets before calling the base setup.
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;
import android.util.AttributeSet;

import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.ui.bill.edit.CardItemUpdateQueue;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.formula.FormulaCompletedObserver;
import com.welritor.erp.library.utils.formula.FormulaHandler;
import com.welritor.erp.library.utils.formula.FormulaHelper;
import com.welritor.erp.library.utils.formula.FormulaQueue;
import com.welritor.extend.chart.charts.GridChart;
import com.welritor.extend.chart.data.GridDataSet;

import java.util.ArrayList;
import java.util.List;

public class ReportGridChart extends GridChart implements FormulaCompletedObserver {

    public ReportGridChart(Context context) {
        super(context);
    }

    public ReportGridChart(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ReportGridChart(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSetupDataAfter() {
        List<FormulaQueue.QueueItem> queueItems = new ArrayList<>();
        // Assumes the data set list is an ArrayList; the cast fails otherwise.
        ArrayList<GridDataSet> sets = (ArrayList<GridDataSet>) mOriginalData.getDataSets();
        for (GridDataSet dataSet : sets) {
            if (dataSet.enableAmount()) {
                FormulaQueue.QueueItem queueItem = new FormulaQueue.QueueItem(dataSet.getLabel(), dataSet.getAmountVal());
                queueItems.add(queueItem);
            }
        }
        if (queueItems.size() > 0) {
            FormulaQueue q = new FormulaQueue(queueItems);
            applyFormulaQueue(q);
        } else {
            super.onSetupDataAfter();
        }
    }

    private void applyFormulaQueue(FormulaQueue q) {
        if (q.hasNext()) {
            q.next();
            FormulaQueue.QueueItem item = q.get();
            GridDataSet dataItem = mOriginalData.getDataSetByLabel(item.Key, false);
            // An item counts as updated when changeAmountVal reports a change, or failing that,
            // when the set has a formula.
            q.changeUpdated(dataItem.changeAmountVal(item.getDecimalValue()) ? true : dataItem.hasFormula());
            applyFormulaQueue(q);
        } else {
            List<FormulaQueue.QueueItem> items = q.getUpdatedItems();
            if (items.size() > 0) {
                StringBuilder allFormulas = new StringBuilder();
                for (FormulaQueue.QueueItem item : items) {
                    GridDataSet dataItem = mOriginalData.getDataSetByLabel(item.Key, false);
                    String express = dataItem.getAmountExpress();
                    if (!StringHelper.isNullOrEmpty(express)) {
                        // Adds ';' only when the text so far does not end with one. Example:
                        // "a=b+1" then "c=d;" give "a=b+1;c=d;", which evaluateFormulas splits
                        // into two formulas because split drops the trailing empty piece.
                        if (allFormulas.length() > 0 && allFormulas.charAt(allFormulas.length() - 1) != ';') {
                            allFormulas.append(';');
                        }
                        allFormulas.append(express);
                    }
                }
                if (allFormulas.length() > 0) {
                    evaluateFormulas(allFormulas.toString());
                } else {
                    super.onSetupDataAfter();
                }
            } else {
                super.onSetupDataAfter();
            }
        }
    }

    private void evaluateFormulas(String formulas) {
        String[] fs = formulas.split(";");
        FormulaHandler formulaHandler = new FormulaHandler(this);
        // The handler is told how many formulas to expect; a formula whose calc fails shows an
        // error alert, and the loop goes on.
        formulaHandler.setCount(fs.length);
        for (String f : fs) {
            FormulaHelper formulaHelper = new FormulaHelper(formulaHandler, f);
            if (!formulaHelper.calc()) {
                ToastHandler.showErrorAlertAndFeedBack(getContext(), "公式计算异常", formulaHelper.getErrorMessage());
            }
        }
    }

    private void applyUpdateQueue(CardItemUpdateQueue queue) {
        if (queue.hasNext()) {
            queue.next();
            FormulaQueue.QueueItem item = queue.get();
            GridDataSet dataItem = mOriginalData.getDataSetByLabel(item.Key, false);
            // Here the updated flag reflects only whether the amount actually changed.
            queue.changeUpdated(dataItem.changeAmountVal(item.getDecimalValue()));
            applyUpdateQueue(queue);
        } else {
            super.onSetupDataAfter();
        }
    }

    @Override
    public String getFormulaData(String key) {
        return mOriginalData.getDataSetByLabel(key, false).getAmountVal().toString();
    }

    @Override
    public void formulaEvalCompleted(CardItemUpdateQueue queue) {
        applyUpdateQueue(queue);
    }
}
