/*
 * A preference row titled with the device ID that tracks whether the server has authorized this
 * terminal. It holds one of three status codes, and a click acts on the current one. Not applied
 * opens ServerAuthorizeDialog, pending re-checks CheckTerminalAuth, and authorized only shows a
 * toast. Every status change goes through updateStatus, which rewrites the summary, recomputes the
 * enabled state together with isSetup, and notifies the registered listener.
 */
package com.welritor.erp.library.ui.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.http.RequestServerHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.ServerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权编号显示和检测
 */
public class PreferenceForAuthorize extends Preference {
    /**
     * Only one listener is held, and registering a new one replaces it.
     */
    private AuthorizeListener authorizeListener;
    /**
     * The status starts at NO_APPLY, but no summary is shown until updateStatus first runs.
     */
    private int status = AuthorizeStatus.NO_APPLY;
    /**
     * Set through isSetupAccount. The row is enabled only when this is true and the status is not
     * ALLOW.
     */
    private boolean isSetup = false;
    /**
     * This is the latest check request. It is cancelled before a new check and on removal, so an
     * old reply cannot change the status.
     */
    private RmRequest authorizeRequest;

    public PreferenceForAuthorize(Context context) {
        this(context, null);
    }

    public PreferenceForAuthorize(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (status == AuthorizeStatus.NO_APPLY) {
                    showApplyDialog();
                    return true;
                } else if (status == AuthorizeStatus.APPLY_NOALLOW) {
                    Toast.makeText(getContext(), "检测授权状态", Toast.LENGTH_SHORT).show();
                    checkAuthorize();
                    return true;
                } else if (status == AuthorizeStatus.ALLOW) {
                    Toast.makeText(getContext(), "已授权", Toast.LENGTH_SHORT).show();
                }
                // ALLOW and unknown status codes return false and leave the click to default
                // handling.
                return false;
            }
        });
        setTitle(TerminalToken.getDeviceId(getContext()));
    }

    public void registAuthorizeListener(AuthorizeListener authorizeListener) {
        this.authorizeListener = authorizeListener;
    }

    private void showApplyDialog() {
        ServerAuthorizeDialog dialog = new ServerAuthorizeDialog(getContext());
        dialog.setApplyAuthTerminalCallback(new ServerAuthorizeDialog.ApplyAuthTerminalCallback() {
            @Override
            public void onSuccess(String value) {
                // A dialog result of "0" marks the request as pending at once. Any other result
                // starts a server check.
                if (TextUtils.equals(value, "0")) {
                    updateStatus(AuthorizeStatus.APPLY_NOALLOW);
                } else {
                    checkAuthorize();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        if (authorizeRequest != null) {
            authorizeRequest.cancel();
        }
    }

    private void updateStatus(int status) {
        this.status = status;
        // An unknown status keeps the raw template, %s included, as the summary.
        String summery = "状态：（%s）";
        switch (this.status) {
            case AuthorizeStatus.NO_APPLY:
                summery = String.format("状态：（%s）", "未申请授权");
                break;
            case AuthorizeStatus.APPLY_NOALLOW:
                summery = String.format("状态：（%s）", "授权已申请，未审核");
                break;
            case AuthorizeStatus.ALLOW:
                summery = String.format("状态：（%s）", "已授权");
                break;
            default:
                break;
        }
        setSummary(summery);
        // The enabled state is recomputed after the status is set, so reaching ALLOW disables the
        // row straight away.
        refreshEnabled();

        if (authorizeListener != null) {
            // The listener is told true only for ALLOW, and false for every other status.
            authorizeListener.onAuthorizeStatusChanged(this.status == AuthorizeStatus.ALLOW);
        }
    }

    public void isSetupAccount(boolean isSetup) {
        this.isSetup = isSetup;
        refreshEnabled();
    }

    private void refreshEnabled() {
        // For example, with isSetup true, APPLY_NOALLOW leaves the row enabled, while ALLOW
        // disables it regardless of isSetup.
        this.setEnabled(isSetup && this.status != AuthorizeStatus.ALLOW);
    }

    /**
     * Resets to NO_APPLY, which also rewrites the summary and tells the listener false.
     */
    public void rest() {
        updateStatus(AuthorizeStatus.NO_APPLY);
    }

    public void checkAuthorize() {
        Context context = getContext();
        String deviceId = TerminalToken.getDeviceId(getContext());
        Map<String, String> params = new HashMap<>();
        params.put("DEVICEID", deviceId);
        params.put("PACKAGE", AppInfoUtils.getPackage(context));
        ServerRequest request = new ServerRequest("MobileTerminalsManager", "CheckTerminalAuth", params);
        // The earlier check is cancelled so that only the latest reply is applied.
        if (authorizeRequest != null) {
            authorizeRequest.cancel();
        }
        authorizeRequest = RequestServerHandler.exec(getContext(), request, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                String value = (String) response;
                handleAuthorizeResult(value);
            }

            @Override
            public void onError(RequestError err) {
                ToastHandler.showError(getContext(), err.getMessage());
                // Any request error drops the status back to NO_APPLY.
                updateStatus(AuthorizeStatus.NO_APPLY);
            }

            public void handleAuthorizeResult(String value) {
                // The reply maps "1" to ALLOW and "0" to APPLY_NOALLOW. Anything else, null
                // included, stays NO_APPLY and then opens the apply dialog.
                int status = AuthorizeStatus.NO_APPLY;
                if (TextUtils.equals(value, "1")) {
                    //已授权
                    status = AuthorizeStatus.ALLOW;
                } else if (TextUtils.equals(value, "0")) {
                    //已申请，未审核
                    status = AuthorizeStatus.APPLY_NOALLOW;
                }
                updateStatus(status);
                if (status == AuthorizeStatus.NO_APPLY) {
                    showApplyDialog();
                }
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // When the preference is persistent, only the super state is returned and the status is
        // not saved.
        if (isPersistent()) {
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.status = status;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of any other class was not produced by onSaveInstanceState here, so it goes to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Only the field is restored here; the summary, enabled state and listener are not updated
        // by this method.
        status = myState.status;
    }

    public interface AuthorizeStatus {
        /**
         * The codes are NO_APPLY -1, APPLY_NOALLOW 0 and ALLOW 1.
         */
        int APPLY_NOALLOW = 0;
        int NO_APPLY = -1;
        int ALLOW = APPLY_NOALLOW + 1;
    }

    public interface AuthorizeListener {
        void onAuthorizeStatusChanged(boolean canUser);
    }

    /**
     * The parcel holds the super state followed by the status int, and reading must follow the
     * same order as writing.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int status;

        public SavedState(Parcel source) {
            super(source);
            status = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(status);
        }
    }
}
