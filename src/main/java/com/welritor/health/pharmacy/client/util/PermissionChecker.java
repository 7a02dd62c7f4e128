package com.welritor.health.pharmacy.client.util;

import android.content.Context;

import com.welritor.health.pharmacy.client.core.PermissionCheckManager;

/**
 * Asks for the staff permission code and checks it with the server through PermissionCheckManager.
 */
public class PermissionChecker {

    /**
     * onGranted and onAllowed are the same event: override either one.
     */
    public interface PermissionCallback {
        default void onGranted() {
            onAllowed();
        }

        default void onAllowed() {
        }

        void onDenied();
    }

    private final PermissionCallback callback;

    public PermissionChecker(PermissionCallback callback) {
        this.callback = callback;
    }

    public void check(int classGuid, Context context) {
        new PermissionCheckManager(new PermissionCheckManager.Delegate() {
            @Override
            public void onSuccessful() {
                callback.onGranted();
            }

            @Override
            public void onFailed() {
                callback.onDenied();
            }
        }).showKeyboard(classGuid, context);
    }
}
