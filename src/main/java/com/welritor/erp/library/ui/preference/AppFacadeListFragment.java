/*
 * Shows the server configurations available to this app package in a single-choice dialog.
 * loadFacades calls getFacadeList, casts the parsed response to a list of ordered string maps, and
 * binds one Bundle per map through createItem. A click passes the chosen Bundle to the listener
 * and closes the dialog. getFacadeList is public and static, so other code can fetch the same list
 * with its own callback.
 */
package com.welritor.erp.library.ui.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.JsonParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppFacadeListFragment extends PreferenceSingChoiceListDialogFragment implements AdapterView.OnItemClickListener {

    public AppFacadeListFragment() {
        setDialogTitle("应用服务器配置");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFacades();
    }

    private void loadFacades() {
        onProgressShow(true);
        AppFacadeListFragment.getFacadeList(getActivity(), new BaseClient.Callback() {
            @Override
            public void onResult(Message message, Message error) {
                // Progress is hidden first so it goes away on both outcomes. An error leaves
                // facadeList null, and its message becomes the empty-list text.
                onProgressShow(false);
                List<LinkedHashMap<String, String>> facadeList = null;
                if (error == null) {
                    changeEmptyText("无数据");
                    ResponseProtocol protocol = (ResponseProtocol) message.protocol;
                    // The cast holds because getFacadeList parses the body with a JsonParser typed
                    // to List<LinkedHashMap<String, String>>.
                    facadeList = (List<LinkedHashMap<String, String>>) protocol.getResponse();
                } else {
                    changeEmptyText(error.msg);
                }
                bindFacades(facadeList);
            }
        });
    }

    /**
     * Always rebinds the adapter, so a null or empty list clears whatever was shown before.
     */
    private void bindFacades(List<LinkedHashMap<String, String>> facadeList) {
        List<Bundle> entryList = new ArrayList<>();
        if (facadeList != null && facadeList.size() > 0) {
            for (LinkedHashMap<String, String> facade : facadeList) {
                entryList.add(createItem(facade));
            }
        }
        getPreferenceAdapter().bindData(entryList);
    }

    /**
     * GUID is kept under MAINKEY as the item's key, FACADENAME is shown as the title and FACADEURL
     * as the subtitle. A field absent from the map is stored as null.
     */
    public static Bundle createItem(LinkedHashMap<String, String> facade) {
        Bundle bundle = new Bundle();
        bundle.putString("MAINKEY", facade.get("GUID"));
        bundle.putString("TITLE", facade.get("FACADENAME"));
        bundle.putString("SUBTITLE", facade.get("FACADEURL"));
        return bundle;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        OnPreferenceItemSelectedListener onPreferenceItemSelectedListener = getOnPreferenceItemSelectedListener();
        if (onPreferenceItemSelectedListener != null) {
            onPreferenceItemSelectedListener.onPreferenceItemSelected(getPreferenceAdapter().getItem(position));
        }
        dismissWithHander();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected AdapterView.OnItemClickListener onCreateItemClickListener() {
        return this;
    }


    /**
     * 获取当前应用的服务器配置列表
     */
    public static void getFacadeList(Context context, BaseClient.Callback callback) {
        // The package name tells the server which app's configuration to return. The request is
        // built through AuthHandler and sent with its auth token handler.
        Map<String, String> params = new HashMap<>();
        params.put("APPPACKAGE", AppInfoUtils.getPackage(context));
        Message request = AuthHandler.buildRequestMessage("GetTerminalFacadeConfig", params, new JsonParser<List<LinkedHashMap<String, String>>>(
                new TypeToken<List<LinkedHashMap<String, String>>>() {
        }));
        FacadeClient.requestFacade(context, request, callback, AuthHandler.buildRequestAuthTokenHandler(context));
    }
}
