/*
 * Wraps the platform AccountManager for accounts whose type is the app's package name. Accounts
 * are told apart by a "tag" value in their user data, and the auth account is the one tagged
 * ACCOUNT_TAG_AUTH. Passwords are stored AES-encrypted, keyed by the device id from TerminalToken:
 * setPassword encrypts, and getPassword decrypts, giving null when nothing is stored or decryption
 * fails. AccountBuilder gathers a name, the encrypted password, a tag and a guest flag, then
 * registers them in one addAccountExplicitly call.
 */
package com.welritor.erp.library.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.rcp.util.AesUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AuthAccountManager {
    public static final String ACCOUNT_TAG_AUTH = "com.yiyao365.AUTH";

    public static final String USER_DATA_KEY_TAG = "tag";
    public static final String USER_DATA_KEY_IS_GUEST = "user_is_guest";

    public static Account[] findThisAccounts() {
        String accountType = getAccountType(ApplicationLoader.applicationContext);
        return get().getAccountsByType(accountType);
    }

    /**
     * The result holds at most one account, the tagged auth account, and is empty when there is
     * none.
     */
    public static Account[] findAuthAccountsFilterGuest(Context context) {
        Account authAccount = findAuthAccount(context);
        List<Account> accountList = new ArrayList<>();
        if (authAccount != null) {
            accountList.add(authAccount);
        }
        return accountList.toArray(new Account[]{});
    }

    /**
     * Returns the first account whose tag matches, in AccountManager's order, or null; a null tag
     * matches an account with no tag stored, since TextUtils.equals(null, null) is true.
     */
    public static Account findAccountWithTag(String tag) {
        Account[] accounts = findThisAccounts();
        if (accounts != null) {
            AccountManager manager = get();
            for (Account account : accounts) {
                String itemTag = manager.getUserData(account, USER_DATA_KEY_TAG);
                if (TextUtils.equals(tag, itemTag)) {
                    return account;
                }
            }
        }
        return null;
    }

    public static Account findAuthAccount(Context context) {
        return findAccountWithTag(ACCOUNT_TAG_AUTH);
    }

    public static AccountManager get() {
        return AccountManager.get(ApplicationLoader.applicationContext);
    }

    public static String getAccountType(Context context) {
        return context.getPackageName();
    }

    public static String getUserName(Context context, Account account) {
        return account.name;
    }

    public static String getPassword(Context context, Account account) {
        AccountManager manager = get();
        // An empty or absent stored password skips decryption and returns null.
        String encryptedPassword = manager.getPassword(account);
        if (!TextUtils.isEmpty(encryptedPassword)) {
            String token = getDeviceId(context);
            try {
                // Any decryption exception is logged and turned into null, so callers cannot tell
                // a failed decryption from a missing password.
                return AesUtils.decrypt(token, encryptedPassword);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Only encrypts and returns the ciphertext; nothing is stored here, so callers must pass the
     * result to AccountManager themselves.
     */
    public static String setPassword(Context context, String rawPassword) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String token = getDeviceId(context);
        return AesUtils.encrypt(token, rawPassword);
    }

    /**
     * A null account counts as a guest; otherwise only the stored value "1" means guest, so an
     * account without the flag is not one.
     */
    public static boolean isGuest(Context context, Account account) {
        if (account != null) {
            AccountManager manager = get();
            String guest = manager.getUserData(account, USER_DATA_KEY_IS_GUEST);
            return TextUtils.equals("1", guest);
        }
        return true;
    }

    static String getDeviceId(Context context) {
        return TerminalToken.getDeviceId(context);
    }

    public static class AccountBuilder {
        private final Context context;
        private final String accountName;
        private final String encryptedPassword;
        private final Bundle userData = new Bundle();

        /**
         * The password is encrypted at construction, which is why the constructor declares the
         * cipher exceptions; the tag is written into user data at once.
         */
        public AccountBuilder(Context context, String userName, String password, String tag) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            this.context = context;
            this.accountName = userName;
            this.encryptedPassword = setPassword(context, password);
            putUserData(USER_DATA_KEY_TAG, tag);
        }

        /**
         * Empty or null keys are dropped without notice; null values are stored.
         */
        public AccountBuilder putUserData(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                userData.putString(key, value);
            }
            return this;
        }

        public AccountBuilder withGuest(boolean isGuest) {
            userData.putString(USER_DATA_KEY_IS_GUEST, isGuest ? "1" : "0");
            return this;
        }

        /**
         * Returns null when addAccountExplicitly refuses, for example when an account with this
         * name and type already exists.
         */
        public Account build(String accountType) {
            Account account = new Account(accountName, accountType);
            AccountManager manager = get();
            boolean isAdd = manager.addAccountExplicitly(account, encryptedPassword, userData);
            if (isAdd) {
                return account;
            }
            return null;
        }

    }
}
