/*
 * Acts as the system account authenticator for this app's accounts. Adding an account creates
 * nothing here: it returns an intent for the package's ".LOGIN" action, so the framework opens the
 * sign-in screen and hands it the response object. Credentials are confirmed against the stored
 * password decrypted by AuthAccountManager, and tokens are served only from AccountManager's
 * cache. Property editing, token labels and credential updates throw
 * UnsupportedOperationException.
 */
package com.welritor.erp.library.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class AuthAccountAuthenticator extends AbstractAccountAuthenticator {

    private Context context;

    public AuthAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // The account is stored by the sign-in screen (AuthAccountManager.AccountBuilder), which answers this action.
        Intent intent = new Intent(context.getPackageName() + ".LOGIN");
        // Passing the response lets the sign-in screen report the outcome back to the framework.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // Missing options or a missing password give a null password, which always confirms as
        // false.
        String password = options == null ? null : options.getString(AccountManager.KEY_PASSWORD);
        final Bundle result = new Bundle();
        // The null check matters because TextUtils.equals(null, null) is true: without it, an
        // absent password would match an account whose stored password fails to decrypt.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, password != null && TextUtils.equals(password, AuthAccountManager.getPassword(context, account)));
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken reads only the cached token and makes no request; when it is null or
        // empty, no result bundle is built and null is returned.
        String accessToken = AuthAccountManager.get().peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(accessToken)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, accessToken);
            return result;
        }
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Every feature query answers false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
