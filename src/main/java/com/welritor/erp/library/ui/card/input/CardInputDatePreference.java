/*
 * Binds a date card to a CardInputItem in both directions. A value set on the card through
 * setValue is pushed to the item, and the observer is told the edit finished. A value changed on
 * the item arrives through the item observer and goes to super.setValue, so it is shown without
 * being echoed back.
 */
package com.welritor.erp.library.ui.card.input;

import android.content.Context;

import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.card.CardDatePreference;

public class CardInputDatePreference extends CardDatePreference implements IInputCard {

    private CardInputItem mCardInputItem;
    private CardInputObserver mCardInputObserver;

    public CardInputDatePreference(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Requires bindCardInputItem to have run first, since the item is used without a null
        // check.
        mCardInputItem.changeValueFromCard(value);
        if (mCardInputObserver != null) {
            mCardInputObserver.completed(CardInputDatePreference.this, null);
        }
    }

    private void changeInputValue(String newValue) {
        // Bypasses the overridden setValue so an item-driven update neither rewrites the item nor
        // notifies the observer.
        super.setValue(newValue);
    }

    @Override
    public void bindCardInputItem(CardInputItem item) {
        this.mCardInputItem = item;

        this.mCardInputItem.addCardInputItemObserver(new CardInputItem.CardInputItemObserver() {
            @Override
            public void changeInputValue(String newValue) {
                CardInputDatePreference.this.changeInputValue(newValue);
            }
        });

        setKey(mCardInputItem.ColName);
        setTitle(CardInputUtils.formatCardInputTitle(mCardInputItem));

        setEnabled(mCardInputItem.isEnable);

        // Shows the item's current value at bind time without reporting it as a user edit.
        changeInputValue(mCardInputItem.getValue());
    }

    @Override
    public void addCardInputObserver(CardInputObserver observer) {
        this.mCardInputObserver = observer;
    }
}
