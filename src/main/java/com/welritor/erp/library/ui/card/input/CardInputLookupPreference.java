/*
 * Shows a lookup field of a CardInputItem as a pick-from-list preference and keeps the two in sync
 * in both directions. A choice made on the card goes through setValue into the item and then to
 * the single observer. A change made on the item comes back through the observer registered in
 * bindCardInputItem and only redraws the view, so it is never echoed back. bindCardInputItem must
 * run before any setValue call, because setValue uses mCardInputItem without a null check.
 */
package com.welritor.erp.library.ui.card.input;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.card.CardListPreference;
import com.welritor.erp.library.utils.FormatUtil;

import java.util.ArrayList;

public class CardInputLookupPreference extends CardListPreference implements IInputCard {

    private CardInputItem mCardInputItem;
    private CardInputObserver mCardInputObserver;

    public CardInputLookupPreference(Context context) {
        super(context);
    }

    /**
     * Parses comboString into parallel value and label lists. Each item is split on commas:
     * "01,Cash" gives value "01" and label "Cash", and "01,Cash,C" gives value "01" and label "C -
     * Cash". Items with any other part count are dropped. An empty or null string leaves the
     * current entries untouched.
     */
    public void bindData(String comboString) {
        ArrayList<String> value = new ArrayList<>();
        ArrayList<String> entries = new ArrayList<>();

        if (!TextUtils.isEmpty(comboString)) {
            ArrayList<String> items = FormatUtil.StringFormatTOArrayList(comboString);
            for (String item : items) {
                String[] itemSpilt = item.split(",");
                if (itemSpilt.length == 2) {
                    value.add(itemSpilt[0]);
                    entries.add(itemSpilt[1]);
                } else if (itemSpilt.length == 3) {
                    value.add(itemSpilt[0]);
                    entries.add(String.format("%s - %s", itemSpilt[2], itemSpilt[1]));
                }
            }
            setEntries(entries.toArray(new CharSequence[]{}));
            setEntryValues(value.toArray(new CharSequence[]{}));
        }
    }

    public void bindData(CharSequence[] entries, CharSequence[] entryValues) {
        setEntries(entries);
        setEntryValues(entryValues);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        mCardInputItem.changeValueFromCard(value);
        if (mCardInputObserver != null) {
            mCardInputObserver.completed(this, null);
        }
    }

    /*非card修改值，仅仅改变View*/
    private void changeInputValue(String value) {
        // Calls the superclass directly so that the overridden setValue, which writes to the item
        // and notifies the observer, is skipped.
        super.setValue(value);
    }

    @Override
    public void bindCardInputItem(CardInputItem item) {
        mCardInputItem = item;
        mCardInputItem.addCardInputItemObserver(new CardInputItem.CardInputItemObserver() {
            @Override
            public void changeInputValue(String value) {
                CardInputLookupPreference.this.changeInputValue(value);
            }
        });

        setKey(mCardInputItem.ColName);
        setTitle(CardInputUtils.formatCardInputTitle(mCardInputItem));
        setDialogTitle(mCardInputItem.Caption);
        setEnabled(mCardInputItem.isEnable);
        bindData(mCardInputItem.ComboString);
        // The initial value goes through changeInputValue, so binding neither writes the value
        // back into the item nor reports completion to the observer.
        changeInputValue(mCardInputItem.getValue());
    }

    @Override
    public void addCardInputObserver(CardInputObserver observer) {
        // Only one observer is kept, and a later call replaces the earlier one.
        mCardInputObserver = observer;
    }

}
