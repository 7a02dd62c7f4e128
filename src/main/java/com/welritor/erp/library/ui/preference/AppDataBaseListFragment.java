/*
 * Lets the user pick an account set from a dialog list, fetched from the server configured under
 * the facade_app key. Once the activity is ready, loadDataBases checks that this key has a URL and
 * calls the login GetAccountInfo facade method. It takes the second table of the returned data set
 * and turns each row into a Bundle for the inherited adapter to show. A row click hands that
 * Bundle to the registered listener and closes the dialog. getDataBaseList makes the same call
 * without any UI and reports only the first row.
 */
package com.welritor.erp.library.ui.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.ArrayList;
import java.util.List;

public class AppDataBaseListFragment extends PreferenceSingChoiceListDialogFragment implements AdapterView.OnItemClickListener {

    public AppDataBaseListFragment() {
        setDialogTitle("应用帐套配置");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, which loadDataBases needs for its error toast and as
        // the request context.
        loadDataBases();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadDataBases() {
        final Activity context = getActivity();
        FacadesEntity serverEntity = FacadeManager.getInstance().getFacadesEntity("facade_app");
        String serverUrl = serverEntity == null ? null : serverEntity.getUrl();
        // A missing facade_app entry and an empty URL both end here. An error toast is shown, no
        // request is sent and the list is never bound.
        if (TextUtils.isEmpty(serverUrl)) {
            ToastHandler.showError(getActivity(), "应用服务器地址读取失败");
        } else {
            // The progress indicator is turned off again at the start of the callback, on success
            // and on failure alike.
            onProgressShow(true);

            RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl("facade_app"), "login", "GetAccountInfo", "");
            Message request = new Message.MessageBuilder().withProtocol(protocol).withParser(new FacadeParser()).build();

            FacadeClient.requestFacade(context, request, new BaseClient.Callback() {
                @Override
                public void onResult(Message message, Message error) {
                    onProgressShow(false);
                    RCPDataSet dataSet = null;
                    // On error the server message becomes the empty-list text. On success a
                    // generic no-data text is set in case the table has no rows.
                    if (error == null) {
                        dataSet = (RCPDataSet) ((ResponseProtocol) message.protocol).getResponse();
                        changeEmptyText("无数据");
                    } else {
                        changeEmptyText(error.msg);
                    }
                    // Only the table at index 1 supplies rows. A data set with fewer than two
                    // tables, or no data set after an error, yields null, which binds an empty
                    // list so the empty text set just above is shown.
                    RCPDataTable dataTable = (dataSet == null || dataSet.DataTables.size() < 2) ? null : dataSet.DataTables.get(1);
                    bindTableData(dataTable);

                }

            }, null);
        }
    }

    /**
     * Builds one Bundle per row in row order and always rebinds the adapter, so a null table or
     * zero rows clears the list instead of leaving old entries.
     */
    private void bindTableData(RCPDataTable dataTable) {
        List<Bundle> entryList = new ArrayList<>();
        if (dataTable != null) {
            int count;
            if ((count = dataTable.RowsCount()) > 0) {
                for (int i = 0; i < count; i++) {
                    entryList.add(createItem(dataTable, i));
                }
            }
        }
        getPreferenceAdapter().bindData(entryList);
    }

    /**
     * Maps one row to the Bundle keys the list shows: NAME becomes the title and CODE the
     * subtitle. For example, a row with NAME A and CODE 01 gives TITLE A and SUBTITLE 01.
     * getDataBaseList shares it, so both paths yield the same shape.
     */
    public static Bundle createItem(RCPDataTable dataTable, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", RCPDataTableCellUtils.getString(dataTable, index, "NAME"));
        bundle.putString("SUBTITLE", RCPDataTableCellUtils.getString(dataTable, index, "CODE"));
        return bundle;
    }

    /**
     * position indexes the adapter's bound list, so the listener gets the same Bundle createItem
     * built for that row. The dialog is dismissed whether or not a listener is set.
     */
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
    protected AdapterView.OnItemClickListener onCreateItemClickListener() {
        return this;
    }


    /**
     * Fetches account sets without showing a dialog and reports the first row's Bundle to
     * listener. The listener gets null when the call fails (after an error toast), when the second
     * table is absent, or when that table has no rows, so callers must handle null.
     */
    public static void getDataBaseList(final Context context, final OnPreferenceItemSelectedListener listener) {
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl("facade_app"), "login", "GetAccountInfo", null);
        Message request = new Message.MessageBuilder().withProtocol(protocol).withParser(new FacadeParser()).build();

        FacadeClient.requestFacade(context, request, new BaseClient.Callback() {
            @Override
            public void onResult(Message message, Message error) {
                if (error == null) {
                    RCPDataSet dataSet = (RCPDataSet) ((ResponseProtocol) message.protocol).getResponse();
                    RCPDataTable dataTable = (dataSet == null || dataSet.DataTables.size() < 2) ? null : dataSet.DataTables.get(1);
                    Bundle accountInfo = null;
                    if (dataTable != null && dataTable.RowsCount() > 0) {
                        accountInfo = createItem(dataTable, 0);
                    }
                    if (listener != null) {
                        listener.onPreferenceItemSelected(accountInfo);
                    }
                } else {
                    ToastHandler.showError(context, String.format("获取帐套信息异常:%s", error.msg));
                    if (listener != null) {
                        listener.onPreferenceItemSelected(null);
                    }
                }
            }
        }, null);
    }
}
