/*
 * Reports a login outcome: a user model id, or two error strings.
 */
package com.welritor.erp.library.account;

public interface LoginCallback {

    void onSuccess(String userModelId);

    void onError(String message, String exceptionMessage);

    void onFailure(String error, String errorDescription);
}
