/*
 * Binds a checkbox card to a CardInputItem, storing the checked state as "1" or "0". A user toggle
 * goes through setChecked, which writes the item and notifies the observer. Item-side changes
 * arrive through the item observer and use super.setChecked, so they update the box without
 * writing back or notifying.
 */
package com.welritor.erp.library.ui.card.input;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.card.CheckBoxCardPreference;

public class CardInputCheckBoxPreference extends CheckBoxCardPreference implements IInputCard {

    private CardInputItem mCardInputItem;
    private CardInputObserver mCardInputObserver;

    public CardInputCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        mCardInputItem.changeValue(checked ? "1" : "0");
        if (mCardInputObserver != null) {
            // No data bundle is passed; the observer only learns that this card finished an edit.
            mCardInputObserver.completed(this, null);
        }
    }

    private void changeInputValue(String newValue) {
        // Only the exact string "1" checks the box; null, "0", "true" and anything else leave it
        // unchecked.
        super.setChecked(TextUtils.equals("1", newValue));
    }

    @Override
    public void bindCardInputItem(CardInputItem item) {
        this.mCardInputItem = item;

        // Registering here lets later item value changes refresh the box through changeInputValue.
        this.mCardInputItem.addCardInputItemObserver(new CardInputItem.CardInputItemObserver() {
            @Override
            public void changeInputValue(String newValue) {
                CardInputCheckBoxPreference.this.changeInputValue(newValue);
            }
        });

        setKey(mCardInputItem.ColName);
        setTitle(CardInputUtils.formatCardInputTitle(mCardInputItem));

        setEnabled(mCardInputItem.isEnable);

        // Shows the item's current value without calling the overridden setChecked, so binding
        // does not echo the value back into the item.
        changeInputValue(this.mCardInputItem.getValue());
    }

    @Override
    public void addCardInputObserver(CardInputObserver observer) {
        this.mCardInputObserver = observer;
    }
}
