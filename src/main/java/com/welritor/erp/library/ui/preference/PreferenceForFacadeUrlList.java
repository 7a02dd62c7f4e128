/*
 * A preference row that shows which ERP application server address is bound to this terminal and
 * lets the user change it. setup loads the binding through TerminalFacade. Clicking opens
 * AppFacadeListFragment, and the chosen entry's MAINKEY is sent to SetTerminalAppServer, after
 * which the binding is loaded again. While a request runs, setLoading disables the row and shows a
 * progress title. Afterwards the title falls back to the URL in FacadeManager's "facade_app"
 * entry, and the listener learns whether an address exists.
 */
package com.welritor.erp.library.ui.preference;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.text.TextUtils;

import com.welritor.erp.library.account.TerminalFacade;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.http.RequestServerHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.ExceptionUtil;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.ServerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置ERP应用服务器的url地址
 */
public class PreferenceForFacadeUrlList extends Preference {
    private FacadeUrlListener facadeUrlListener;
    /**
     * Any save still running is cancelled before a new one starts.
     */
    private RmRequest saveRequest;
    private RmRequest queryRequest;
    private Activity activity;

    public PreferenceForFacadeUrlList(Activity activity) {
        super(activity);
        this.activity = activity;
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Without a device ID no server call is made; the title is restored and an error
                // is shown instead.
                if (TextUtils.isEmpty(TerminalToken.getDeviceId(getContext()))) {
                    setLoading(false, null);
                    showError("授权码读取错误，请重新申请授权！");
                } else {
                    showFacadeListDialog();
                }
                return true;
            }
        });
        setPersistent(false);
        rest();
    }

    private void showFacadeListDialog() {
        AppFacadeListFragment appFacadeListFragment = new AppFacadeListFragment();
        appFacadeListFragment
                .setOnPreferenceItemSelectedListener(new PreferenceSingChoiceListDialogFragment.OnPreferenceItemSelectedListener() {
                    @Override
                    public void onPreferenceItemSelected(Bundle data) {

                        // MAINKEY is the value later sent as APPSERVERGUID.
                        String itemValue = data.getString("MAINKEY", "");
                        if (TextUtils.isEmpty(itemValue)) {
                            ToastHandler.showError(getContext(), "无效的应用服务器配置,请重新选择!");
                        } else {
                            saveFacadeUrl(itemValue);
                        }
                    }
                });
        appFacadeListFragment.show(activity.getFragmentManager(), "dialog");
    }

    public void registFacadeUrlListener(FacadeUrlListener facadeUrlListener) {
        this.facadeUrlListener = facadeUrlListener;
    }

    private void updateUrl(String url) {
        // The listener is told false for a null or empty URL.
        boolean hasUrl = !TextUtils.isEmpty(url);
        setTitle(url);
        if (facadeUrlListener != null) {
            facadeUrlListener.onFacadeUrlChanged(hasUrl);
        }
    }

    public void setup() {
        loadFacadeUrl();
    }

    /**
     * @param value     为true则显示loadTips，为false则显示当前地址
     * @param loadTips  加载时显示的提示
     */
    private void setLoading(boolean value, String loadTips) {
        // The row stays disabled for as long as a request is running.
        setEnabled(!value);

        if (value) {
            setTitle(loadTips);
        } else {
            // Ending a load shows the stored URL, which also notifies the listener.
            updateUrl(getValue());
        }
    }

    public String getValue() {
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("facade_app");

        if (entity != null) {
            return entity.getUrl();
        }
        return null;
    }

    public void setValue(String value) {
        saveFacadeUrl(value);
    }

    private void saveFacadeUrl(String url) {
        if (saveRequest != null) {
            saveRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("DEVICEID", TerminalToken.getDeviceId(getContext()));
        params.put("APPPACKAGE", AppInfoUtils.getPackage(getContext()));
        // The selected key is sent as the server GUID, together with the device ID and the app
        // package.
        params.put("APPSERVERGUID", url);
        setLoading(true, "保存应用服务器地址配置信息");
        ServerRequest request = new ServerRequest("MobileTerminalsManager", "SetTerminalAppServer", params);
        saveRequest = RequestServerHandler.exec(getContext(), request, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                String value = (String) response;
                handleSaveResult(value);
            }

            @Override
            public void onError(RequestError err) {
                setLoading(false, null);
                ToastHandler.showError(getContext(), err.getMessage());
            }

            public void handleSaveResult(String value) {
                setLoading(false, null);
                // A non-empty reply is shown as an error message. An empty reply means the save
                // worked, and the binding is reloaded to show it.
                if (!TextUtils.isEmpty(value)) {
                    ToastHandler.showError(getContext(), value);
                } else {
                    reloadFacadeUrl();
                }
            }
        });
    }

    private void reloadFacadeUrl() {
        loadFacadeUrl();
    }

    private void loadFacadeUrl() {
        setLoading(true, "读取客户绑定的应用服务器地址配置");
        if (queryRequest != null) {
            queryRequest.cancel();
        }
        // The Handler is made with the calling thread's looper, so handleMessage runs on that
        // thread. what 0 uses obj as the URL. 1 clears the title. 2 shows obj as an error and then
        // clears the title.
        TerminalFacade.getTerminalFacadeForService(getContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // setLoading first shows the stored URL and notifies the listener. The case below
                // then overrides that title, so the listener may be told twice.
                setLoading(false, null);
                switch (msg.what) {
                    case 0:
                        updateUrl(msg.obj.toString());
                        break;
                    case 1:
                        updateUrl("");
                        break;
                    case 2:
                        ToastHandler.showError(getContext(), msg.obj.toString());
                        updateUrl("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showError(String err) {
        if (!TextUtils.isEmpty(err)) {
            ExceptionUtil.showAppException(getContext(), err);
        }
    }

    /**
     * The row stays disabled and untitled until setup finishes a load.
     */
    public void rest() {
        setEnabled(false);
        setTitle("");
        setSummary("配置ERP应用服务器地址");
    }

    public interface FacadeUrlListener {
        void onFacadeUrlChanged(boolean canUse);
    }
}
