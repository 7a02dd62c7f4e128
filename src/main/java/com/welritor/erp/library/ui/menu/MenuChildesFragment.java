/*
 * Shows the child menus of one parent menu as a sectioned list and lets the user add or remove
 * each entry from the favorites shortcut menu. onCreate reads the parent key and name from the
 * arguments, then wraps the favorite adapter in a sectioned adapter. onActivityCreated clears the
 * list and starts the inherited load, and its outcome reaches onMenusLoadCompleted. A favorite
 * toggle sends an update request, and on success the list is cleared and reloaded for the same
 * parent key.
 */
package com.welritor.erp.library.ui.menu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.menu.MenuCommandConcreteFactory;
import com.welritor.erp.library.menu.MenuCommandFactory;
import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.adapter.MenuAdapterForFavorite;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.RequestCallback;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.DataTable;

import java.util.HashMap;
import java.util.List;

public class MenuChildesFragment extends MenuBaseFragment {
    /**
     * Parent key taken from the arguments, empty if it is missing; it is the key for the load and
     * the argument of the request built in onCreateRequestParams.
     */
    protected String thisMenuParentKey;
    protected String thisMenuParentName;

    private ProgressBar progressBar;
    private ProgressDialog progressDialog;

    /**
     * The items live in favoriteAdapter; sectionedAdapter wraps it and adds header rows, so list
     * positions are not the same as item indexes.
     */
    private MenuAdapterForFavorite favoriteAdapter;
    private SimpleSectionedListAdapter sectionedAdapter;

    /**
     * Holds only the latest favorite update, because each toggle overwrites it, so onDestroy can
     * cancel only that one.
     */
    private RmRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the list is loaded, because the load key and the request params both
        // read the fields set here.
        setupArguments(getArguments());
        favoriteAdapter = onCreateFavoriteAdapter();
        sectionedAdapter = new SimpleSectionedListAdapter(getActivity(), R.layout.list_item_menu_header, android.R.id.text1, favoriteAdapter);
        setListAdapter(sectionedAdapter);
    }

    protected MenuAdapterForFavorite onCreateFavoriteAdapter() {
        MenuAdapterForFavorite adapterForFavorite = new MenuAdapterForFavorite(getActivity());
        adapterForFavorite.setItemFavoriteChangedListener(new MenuAdapterForFavorite.MenuItemFavoriteChangedListener() {
            @Override
            public void onItemFavoriteChanged(MenuModel menu, int updateType) {
                // The update service takes a map from menu key to update type; a single toggle
                // sends one entry, e.g. {key: 0} for ADD.
                HashMap<String, Integer> keys = new HashMap<>();
                keys.put(menu.mainkey, updateType);
                // Any updateType other than ADD (0), such as DELETE (1), gets the removal wording.
                String message = String.format("正在将%s%s,请稍候...", menu.name, updateType == MenuUpdateType.ADD ? "添加到快捷菜单" : "从快捷菜单移除");
                // This toast only says that the request is in progress; the outcome is reported
                // later by handleFavoriteUpdateResult.
                ToastHandler.showMessage(MenuChildesFragment.this.getActivity(), message);
                updateFavoriteMenus(keys);
            }
        });
        return adapterForFavorite;
    }

    protected void setupArguments(Bundle arguments) {
        thisMenuParentKey = arguments.getString("menuparent_key", "");
        thisMenuParentName = arguments.getString("menuparent_name", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menus_favorite, container, false);
        // setProgressVisible depends on this view, so progress can be toggled only after
        // onCreateView has run.
        progressBar = view.findViewById(android.R.id.progress);
        return view;
    }

    private void setProgressVisible(boolean v) {
        progressBar.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position counts the header rows, so it is mapped back to an index in
                // favoriteAdapter before the item is looked up.
                int realPosition = sectionedAdapter.sectionedPositionToPosition(position);
                MenuModel menu = favoriteAdapter.getItem(realPosition);
                onMenuActive(menu);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null table gives an empty list from createFunctionMenus, so the list is emptied before
        // the load result arrives.
        bindMenusData(null);
        loadMenusData(thisMenuParentKey);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending favorite update so its callback does not run for a destroyed fragment.
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }

    private void handleFavoriteUpdateResult(String error) {
        // The update callback can arrive after the fragment is detached; getActivity would then be
        // unusable, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(error)) {
            ToastHandler.showError(getActivity(), error);
        } else {
            // On success the list is emptied first, then reloaded, so rows with stale favorite
            // flags are not shown in the meantime.
            bindMenusData(null);
            refreshMenusData(thisMenuParentKey);
        }
    }

    @Override
    protected void onMenusLoadCompleted(boolean isFailed, String message, DataTable result) {
        // On failure the current list stays as it is and only the error is shown.
        if (isFailed) {
            ToastHandler.showError(getActivity(), message);
        } else {
            bindMenusData(result);
        }
    }

    protected List<MenuModel> onCreateMenusList(DataTable result) {
        // false selects the GUID key column and reads each row's ISFAVORITE flag instead of
        // forcing it true.
        return MenuUtils.createFunctionMenus(false, result);
    }

    protected void bindMenusData(DataTable result) {
        List<MenuModel> list = onCreateMenusList(result);
        // The adapter returns the section headers for the new items; passing them to the wrapper
        // keeps headers and items in line.
        SimpleSectionedListAdapter.Section[] sections = favoriteAdapter.bindData(list, true);
        sectionedAdapter.setSections(sections);
    }

    @Override
    protected void onMenuItemSlected(boolean finished) {
        // true dismisses the dialog if it is showing; false shows it, creating it once and reusing
        // it for later selections.
        if (finished) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("检测用户权限中，请稍候...");
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the user has to wait until the finished call dismisses it.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    @Override
    protected MenuCommandFactory oncreateMenuCommandFactory() {
        return new MenuCommandConcreteFactory(getActivity());
    }

    @Override
    protected HttpRequestParams onCreateRequestParams() {
        return new HttpRequestParams("CloudBaseFacade", "GetMenuSubFunctionWithFavorite", thisMenuParentKey);
    }

    @Override
    protected void onLoadMenuDataProgress(boolean showProgress) {
        setProgressVisible(showProgress);
    }

    private void updateFavoriteMenus(HashMap<String, Integer> keys) {
        HttpRequestParams requestParams = new HttpRequestParams("CloudBaseFacade",
                "UpdateAccountShortCutDesktopMenus", keys);

        // Keeping the handle lets onDestroy cancel this update.
        request = RequestAppHandler.exec(getActivity(), "facade_app", requestParams, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                parseUpdateResult((String) result);
            }

            public void parseUpdateResult(String result) {
                // Boolean.valueOf is true only for "true" ignoring case; any other text, e.g. "1"
                // or null, becomes the update-failed error.
                String errorMessage = Boolean.valueOf(result) ? null : "更新失败";
                handleFavoriteUpdateResult(errorMessage);
            }

            @Override
            public void onError(RequestError error) {
                handleFavoriteUpdateResult(error.getMessage());

            }
        });
    }
}
