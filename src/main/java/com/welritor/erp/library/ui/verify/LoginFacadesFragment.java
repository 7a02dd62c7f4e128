/*
 * Lets the user choose the facade this terminal uses during login, stored on the server as an
 * application server key. On creation it asks TerminalFacade for the terminal's current facade.
 * Message 0 shows that facade and moves forward, 1 clears the label and stops progress, and 2
 * shows the message text. Tapping OK opens a single-choice list, and a valid choice sends
 * SetTerminalAppServer with the device id, package and chosen key. An empty reply means success,
 * after which the facade is loaded again so the step can advance. The tools area is hidden while a
 * request runs and shown when it answers.
 */
package com.welritor.erp.library.ui.verify;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.account.TerminalFacade;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.http.RequestServerHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.ui.preference.AppFacadeListFragment;
import com.welritor.erp.library.ui.preference.PreferenceSingChoiceListDialogFragment;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.RequestProtocol;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.util.HashMap;

/**
 * 登录-选择门面
 */
public class LoginFacadesFragment extends GuideFragment {

    /**
     * Container of the action controls; it is hidden while a request runs and shown again when the
     * request answers.
     */
    private View toolsView;
    private TextView selectedFacadeText;
    private Button okButton;

    private RmRequest pendingRequest;
    private RmRequest facadeRequest;
    private RmRequest serverRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_facades, container, false);
        this.selectedFacadeText = view.findViewById(R.id.login_selected_facade);
        this.toolsView = view.findViewById(R.id.login_facades_tools);
        this.okButton = view.findViewById(R.id.btn_login_facades_ok);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFacadeList();
            }
        });
        view.findViewById(R.id.btn_login_device_change_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccount();
            }
        });
        return view;
    }

    /**
     * Opens the facade list as a dialog on the activity's fragment manager; the chosen row's data
     * comes back through onFacadeSelected.
     */
    private void showFacadeList() {
        AppFacadeListFragment fragment = new AppFacadeListFragment();
        fragment.setOnPreferenceItemSelectedListener(new PreferenceSingChoiceListDialogFragment
                .OnPreferenceItemSelectedListener() {
            @Override
            public void onPreferenceItemSelected(Bundle data) {
                onFacadeSelected(data);
            }
        });
        fragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * A missing or empty MAINKEY is rejected with a toast, and no request is sent.
     */
    private void onFacadeSelected(Bundle bundle) {
        String mainKey = bundle.getString("MAINKEY", "");
        if (TextUtils.isEmpty(mainKey)) {
            ToastHandler.showError(getActivity(), "无效的应用服务器配置,请重新选择!");
        } else {
            setAppServer(mainKey);
        }
    }

    /**
     * Cancels any earlier set request first, so only one SetTerminalAppServer call is outstanding
     * at a time.
     */
    private void setAppServer(String mainKey) {
        setToolsHidden(true);
        if (serverRequest != null) {
            serverRequest.cancel();
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("DEVICEID", TerminalToken.getDeviceId(getActivity()));
        args.put("APPPACKAGE", AppInfoUtils.getPackage(getActivity()));
        args.put("APPSERVERGUID", mainKey);
        RequestProtocol action = new RequestProtocol("MobileTerminalsManager", "SetTerminalAppServer", args);
        serverRequest = RequestServerHandler.exec(getActivity(), action, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleSetResult((String) response);
            }

            @Override
            public void onError(ResponseError e) {
                setToolsHidden(false);
                // On error the label shows the error message in place of a facade name.
                setSelectedFacade(e.getMessage());
            }

            // An empty reply means the server accepted the key. The label is cleared, and the
            // facade is reloaded so a found facade moves the guide forward. A non-empty reply is
            // treated as error text and shown both in the label and as a toast.
            public void handleSetResult(String response) {
                setToolsHidden(false);
                setSelectedFacade(response);
                if (!TextUtils.isEmpty(response)) {
                    ToastHandler.showError(getActivity(), response);
                } else {
                    loadFacades();
                }
            }
        });
    }

    private void loadFacades() {
        loadTerminalFacade();
    }

    private void goForward() {
        onCallbackGoForward();
    }

    private void changeAccount() {
        AuthHandler.clearAuthAccount();
        onCallbackGoBack();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolsHidden(false);
        active();
    }

    private void loadTerminalFacade() {
        if (facadeRequest != null) {
            facadeRequest.cancel();
        }
        setToolsHidden(true);
        // handleMessage runs on the looper of the thread that created this Handler, which here is
        // the thread running onActivityCreated or the set-server callback.
        TerminalFacade.getTerminalFacadeForService(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setToolsHidden(false);
                // 0: a facade was found, so it is shown and the step advances. 1: none is set, so
                // the label is cleared, progress stops, and in test-auth mode stopLoading also
                // runs. 2: the message object is shown as text. Any other value changes only the
                // tools visibility.
                switch (msg.what) {
                    case 0:
                        setSelectedFacade(msg.obj.toString());
                        goForward();
                        break;
                    case 1:
                        onCallbackChangeProgressState(false);
                        setSelectedFacade("");
                        if (isTestAuth()) {
                            stopLoading();
                        }
                        break;
                    case 2:
                        onCallbackChangeProgressState(false);
                        setSelectedFacade(msg.obj.toString());
                        break;
                }
            }
        });
    }

    /**
     * Used in test-auth mode when no facade is set: the tools stay hidden, so no selection can be
     * started.
     */
    private void stopLoading() {
        setToolsHidden(true);
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    private void setSelectedFacade(String facade) {
        selectedFacadeText.setText(facade);
    }

    private void setToolsHidden(boolean hidden) {
        toolsView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancels every request handle this fragment may hold before teardown.
        if (facadeRequest != null) {
            facadeRequest.cancel();
        }
        if (serverRequest != null) {
            serverRequest.cancel();
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reloads the current facade; it is public so the step can be re-run from outside.
     */
    public void active() {
        loadTerminalFacade();
    }
}
