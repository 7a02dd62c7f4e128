/*
 * Base ListFragment that loads menu data from the facade service and runs a menu's command once
 * the user's right to it is confirmed. Subclasses supply the request parameters, the command
 * factory, and the progress and result hooks. onCreate must run before onMenuActive, because it
 * builds the invoker and the factory. Each load and each right check cancels its pending
 * predecessor, and onDestroy cancels both.
 */
package com.welritor.erp.library.ui.menu;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.menu.MenuCommand;
import com.welritor.erp.library.menu.MenuCommandFactory;
import com.welritor.erp.library.menu.MenuInvoker;
import com.welritor.erp.library.menu.MenuRightHandler;
import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.utils.ToastUtil;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.util.StringUtils2;

public abstract class MenuBaseFragment extends ListFragment {

    private RmRequest menuDataRequest;
    private RmRequest checkRightRequest;
    private MenuInvoker invoker;
    private MenuCommandFactory commandFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invoker = new MenuInvoker();
        commandFactory = oncreateMenuCommandFactory();
    }

    /**
     * Ignores menus with an empty mainkey. Otherwise it marks the selection as in progress and
     * builds the command; only when the factory returns one does it check the right for
     * rightModelGuid. The callback then ends the selection and either runs the command or toasts
     * the refusal message.
     */
    public void onMenuActive(MenuModel data) {
        if (StringUtils2.isEmpty(data.mainkey)) {
            return;
        }
        onMenuItemSlected(false);

        MenuCommand command = commandFactory.onCreateMenuCommand(data);
        if (command != null) {
            // The command is staged on the invoker now but runs only after the right check
            // succeeds.
            invoker.setupCommand(command);
            MenuRightHandler rightHandler = new MenuRightHandler(getActivity(), new MenuRightHandler.Callback() {
                @Override
                public void onCheckedRightCallback(MenuRightHandler sender, boolean ok, String message) {
                    onMenuItemSlected(true);
                    if (!ok) {
                        ToastUtil.showMessage(getActivity(), message);
                    } else {
                        invoker.runCommand();
                    }
                }
            });
            if (checkRightRequest != null) {
                checkRightRequest.cancel();
            }
            // Keeps the handle so that a later activation or onDestroy can cancel this check.
            checkRightRequest = rightHandler.checkMenuRight(data.rightModelGuid);
        }
    }

    public void loadMenusData(String menuParentGuid) {
        loadMenusData(menuParentGuid, false);
    }

    /**
     * 加载菜单数据 refresh 是否刷新
     */
    protected void loadMenusData(final String menuParentGuid, boolean refresh) {
        // Progress is switched on here and off in both the success and error callbacks, before the
        // result hook runs.
        onLoadMenuDataProgress(true);
        if (menuDataRequest != null) {
            menuDataRequest.cancel();
        }
        // Request parameters come entirely from the subclass hook, and the result is handed over
        // as a DataTable.
        HttpRequestParams menuDataQueryArgs = onCreateRequestParams();
        menuDataRequest = RequestAppHandler.exec(getActivity(), "facade_app", menuDataQueryArgs, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((DataTable) result);
            }

            public void handleResult(DataTable result) {
                onLoadMenuDataProgress(false);
                onMenusLoadCompleted(false, null, result);
            }

            @Override
            public void onError(ResponseError error) {
                onLoadMenuDataProgress(false);
                onMenusLoadCompleted(true, error.getMessage(), null);
            }
        });
    }

    public void refreshMenusData(String menuParentGuid) {
        loadMenusData(menuParentGuid, true);
    }

    @Override
    public void onDestroy() {
        // Cancels and clears both pending request handles before the fragment is destroyed.
        if (checkRightRequest != null) {
            checkRightRequest.cancel();
            checkRightRequest = null;
        }
        if (menuDataRequest != null) {
            menuDataRequest.cancel();
            menuDataRequest = null;
        }
        super.onDestroy();
    }

    /**
     * Called with false when a menu activation starts and with true when its right check returns.
     */
    protected abstract void onMenuItemSlected(boolean completed);

    protected abstract void onLoadMenuDataProgress(boolean showProgress);

    protected abstract HttpRequestParams onCreateRequestParams();

    protected abstract void onMenusLoadCompleted(boolean isFailed, String message, DataTable dataTable);

    protected abstract MenuCommandFactory oncreateMenuCommandFactory();
}
