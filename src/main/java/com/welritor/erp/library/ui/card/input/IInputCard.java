package com.welritor.erp.library.ui.card.input;

import com.welritor.erp.library.ui.bill.edit.CardInputItem;

/**
 * An input card bound to one CardInputItem of a bill form.
 */
public interface IInputCard {
    void bindCardInputItem(CardInputItem item);

    void addCardInputObserver(CardInputObserver observer);
}
