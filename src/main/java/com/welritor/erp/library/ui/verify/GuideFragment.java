/*
 * Base class for the guide steps. A step reads its test-auth flag from the fragment arguments and
 * reports progress, forward and back through an optional callback set by the host activity.
 */
package com.welritor.erp.library.ui.verify;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class GuideFragment extends Fragment {
    public static final String ARGUMENT_KEY_IS_TEST_AUTH = "is_test_auth";
    private GuideCallback callback;
    /**
     * Stays false unless it is set, or onCreate finds arguments.
     */
    private boolean testAuth = false;

    public GuideFragment() {
    }

    public boolean isTestAuth() {
        return testAuth;
    }

    /**
     * When arguments exist, onCreate overwrites a value set here before onCreate runs. A missing
     * key then reads as false.
     */
    public void isTestAuth(boolean testAuth) {
        this.testAuth = testAuth;
    }

    public void setCallback(GuideCallback callback) {
        this.callback = callback;
    }

    protected void onCallbackChangeProgressState(boolean visibility) {
        // With no callback set, progress, forward and back requests are silently dropped.
        if (callback != null) {
            callback.onChangeProgressState(visibility);
        }
    }

    protected void onCallbackGoForward() {
        if (callback != null) {
            callback.onGoForward();
        }
    }

    protected void onCallbackGoBack() {
        if (callback != null) {
            callback.onGoBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();

        if (arg != null) {
            testAuth = arg.getBoolean(ARGUMENT_KEY_IS_TEST_AUTH, false);
        }
    }

    public interface GuideCallback {
        void onChangeProgressState(boolean visibility);

        void onGoForward();

        void onGoBack();

    }
}
