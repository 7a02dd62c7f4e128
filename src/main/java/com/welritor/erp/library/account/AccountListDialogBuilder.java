/*
 * Builds a single-choice AlertDialog that lists accounts by name, reports the picked account to a
 * listener and then dismisses itself.
 */
package com.welritor.erp.library.account;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountListDialogBuilder extends AlertDialog.Builder {

    /**
     * Filled in the same order as the names shown, so the dialog's index maps straight to an
     * account; it is cleared on each setAccountItems call, so only the latest items count.
     */
    private final List<Account> accounts = new ArrayList<>();

    public AccountListDialogBuilder(Context context) {
        super(context);
    }

    public AccountListDialogBuilder setAccountItems(Account[] items, int checkIndex, final OnAccountSelectedListener listener) {
        accounts.clear();
        List<String> stringItems = new ArrayList<>();
        if (items != null) {
            Collections.addAll(accounts, items);
            for (Account account : items) {
                stringItems.add(account.name);
            }
        }
        // A checkIndex of -1 leaves no item preselected; a null items array gives an empty list.
        setSingleChoiceItems(stringItems.toArray(new String[]{}), checkIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The dialog is dismissed even when no listener is given.
                    Account account = getSelectAccount(which);
                    listener.onAccountSelected(account);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Throws IndexOutOfBoundsException when which is outside the current list.
     */
    public Account getSelectAccount(int which) {
        return accounts.get(which);
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(Account account);
    }
}
