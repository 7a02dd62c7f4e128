/*
 * Keeps a value that must match one of entryValues. The entry at the same index is shown as the
 * summary and is the label in the choice dialog. Picking an item dismisses the dialog and stores
 * that entry value, if the change listener accepts it.
 */
package com.welritor.erp.library.ui.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A card with a choice among entries (shown texts) and entry values; the chosen entry is its
 * summary and a tap opens the list to choose.
 */
public class CardListPreference extends CardPreference {
    private CharSequence[] entries;
    /**
     * Parallel to entries by index: entryValues[i] is the value stored for label entries[i].
     */
    private CharSequence[] entryValues;
    private String value;
    private CharSequence dialogTitle;

    public CardListPreference(Context context) {
        super(context);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public void setDialogTitle(CharSequence dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        // The summary is recomputed only here. Changing entries or entryValues afterwards does not
        // refresh it until the value is set again.
        setSummary(getEntry());
    }

    public void setValueIndex(int index) {
        // An out-of-range index, or no entry values at all, leaves the value unchanged.
        if (entryValues != null && index >= 0 && index < entryValues.length) {
            setValue(entryValues[index].toString());
        }
    }

    /**
     * The entry of the current value; null when the value is none of the entry values.
     */
    public CharSequence getEntry() {
        int index = findIndexOfValue(value);
        // Also checks the index against entries, since the two arrays are set separately and may
        // differ in length.
        return index >= 0 && entries != null && index < entries.length ? entries[index] : null;
    }

    public int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            // Scans from the end, so with duplicate values the last one wins. For values
            // {"a","b","a"}, "a" gives 2.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (TextUtils.equals(entryValues[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setValue(defaultValue == null ? null : defaultValue.toString());
    }

    @Override
    protected void onClick() {
        // No dialog opens until both arrays are set.
        if (entries == null || entryValues == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(dialogTitle != null ? dialogTitle : getTitle())
                .setSingleChoiceItems(entries, findIndexOfValue(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single tap both chooses and closes; there is no OK button.
                        dialog.dismiss();
                        // The tapped position indexes entryValues, which must therefore be at
                        // least as long as entries.
                        String newValue = entryValues[which].toString();
                        if (callChangeListener(newValue)) {
                            setValue(newValue);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
