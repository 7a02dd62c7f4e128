/*
 * Connects FormulaHelper to a FormulaCompletedObserver: reads go straight to the observer, and
 * assignments are collected until the expected count arrives, then handed over as one
 * CardItemUpdateQueue.
 */
package com.welritor.erp.library.utils.formula;

import com.welritor.erp.library.ui.bill.edit.CardItemUpdateQueue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FormulaHandler implements FormulaDataListener {
    private final FormulaCompletedObserver observer;
    private final List<FormulaQueue.QueueItem> items = new ArrayList<>();
    /**
     * Number of assignments expected before the observer is notified; set it with setCount before
     * evaluation starts.
     */
    private int formulaCount;

    public FormulaHandler(FormulaCompletedObserver observer) {
        this.observer = observer;
    }

    public void setCount(int formulaCount) {
        this.formulaCount = formulaCount;
    }

    @Override
    public Object getFormulaData(String fieldName) {
        // Field names are upper-cased on both read and write, so "qty" and "QTY" name the same
        // field.
        return observer.getFormulaData(fieldName.toUpperCase());
    }

    @Override
    public void updateFormulaData(String fieldName, BigDecimal data) {
        items.add(new FormulaQueue.QueueItem(fieldName.toUpperCase(), data.toString()));
        // Notification fires only when the size reaches the count exactly; the list is never
        // cleared, so later updates push it past the count and do not fire again unless setCount
        // is raised.
        if (items.size() == formulaCount) {
            CardItemUpdateQueue queue = new CardItemUpdateQueue(items);
            observer.formulaEvalCompleted(queue);
        }
    }
}
