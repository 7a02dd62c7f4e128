package com.welritor.erp.library.ui.bill.edit;

import com.welritor.erp.library.utils.formula.FormulaQueue;

import java.util.List;

/**
 * The column values a bill card form applies one after the other (a change, the columns a data
 * select filled, formula results), recording which of them changed a value.
 */
public class CardItemUpdateQueue extends FormulaQueue {

    public CardItemUpdateQueue(List<QueueItem> items) {
        super(items);
    }
}
