/*
 * Shows a list of selectable records fetched from a remote facade call, configured by intent
 * extras: a title, a jump code, a jump value and optional parallel arrays of quote columns and
 * quote values. onCreate reads the extras, sets up the action bar, builds the list through
 * initViews and then starts loadData. The response callback either binds the returned DataTable to
 * the adapter or shows an error toast. A managed progress dialog with id 0 is shown while the
 * request runs. The request field is shared so that a new load or onDestroy cancels the pending
 * call.
 */
package com.welritor.erp.library.ui.bill;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.ui.rmwidget.DataSelectAdapterForMain;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.FacadeRequest;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.ResponseCallback;
import com.welritor.rcp.util.StringUtils2;

import java.util.HashMap;

public class JumpActivityForDataSelect extends FragmentActivity {

    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_JUMP_CODE = "jump_code";
    public static final String EXTRA_KEY_JUMP_VALUE = "jump_value";
    public static final String EXTRA_KEY_JUMP_QUOTECOLUMNS = "quote_columns";
    public static final String EXTRA_KEY_JUMP_QUOTEVALUES = "quote_values";

    private RmRequest request;

    private String jumpCode;
    private String jumpValue;

    /**
     * Stays null unless both quote extras are present, and it is empty if the arrays are unusable;
     * loadData sends it only when it holds at least one entry.
     */
    private HashMap<String, String> quoteMap;

    private DataSelectAdapterForMain adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_layout_jump_dataselect);


        // Missing string extras fall back to empty strings, so jumpCode and jumpValue are never
        // null when sent as TYPE and FILTER.
        Bundle arguments = getIntent().getExtras();
        String title = arguments.getString(EXTRA_KEY_TITLE, "");
        jumpCode = arguments.getString(EXTRA_KEY_JUMP_CODE, "");
        jumpValue = arguments.getString(EXTRA_KEY_JUMP_VALUE, "");
        // Both keys are required. If only one is present, no quote map is built and no QUOTE
        // parameter is sent. If either array is null or the lengths differ, the map stays empty.
        if (arguments.containsKey(EXTRA_KEY_JUMP_QUOTECOLUMNS) && arguments.containsKey(EXTRA_KEY_JUMP_QUOTEVALUES)) {
            String[] quoteColumns = arguments.getStringArray(EXTRA_KEY_JUMP_QUOTECOLUMNS);
            String[] quoteValues = arguments.getStringArray(EXTRA_KEY_JUMP_QUOTEVALUES);

            quoteMap = new HashMap<>();
            if (quoteColumns != null && quoteValues != null && quoteColumns.length == quoteValues.length) {
                for (int i = 0; i < quoteColumns.length; i++) {
                    // Each column name is wrapped in square brackets before use as a key, e.g.
                    // column CODE becomes key [CODE] mapped to the value at the same index.
                    String newKey = StringUtils2.concat("[" + quoteColumns[i] + "]").toString();
                    quoteMap.put(newKey, quoteValues[i]);
                }
            }
        }

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(title);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initViews must run before loadData because the response callback binds into the adapter
        // created there.
        initViews();
        loadData();
    }

    private void initViews() {
        adapter = new DataSelectAdapterForMain(this, null);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        // The list is added over the inflated layout and fills the whole content area.
        addContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void loadData() {
        // Cancels any earlier call still in flight, so only the newest response is shown.
        if (request != null) {
            request.cancel();
        }
        showLoading(true);
        String facadeClass = "CloudBaseFacade";
        String method = "RefreshDataSelect";
        HashMap<String, Object> params = new HashMap<>();
        params.put("TYPE", jumpCode);
        params.put("FILTER", jumpValue);
        if (quoteMap != null && quoteMap.size() > 0) {
            params.put("QUOTE", quoteMap);
        }
        // The returned handle is kept so that a later loadData or onDestroy can cancel it.
        request = RequestAppHandler.exec(this, "facade_app", new FacadeRequest(facadeClass, method, params), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                showResult((HashMap<String, Object>) data);
            }

            @Override
            public void onError(RequestError error) {
                showLoading(false);
                ToastHandler.showError(JumpActivityForDataSelect.this, error);
            }

            // A successful response can still carry an ERROR entry. Its text is toasted and the
            // list is left as it was. Otherwise the VALUE entry is cast to DataTable and bound.
            public void showResult(HashMap<String, Object> values) {
                showLoading(false);
                if (values.containsKey("ERROR")) {
                    //request error
                    String error = StringUtils2.toStringOrEmpty(values.get("ERROR"));
                    ToastHandler.showError(JumpActivityForDataSelect.this, error);
                } else {
                    DataTable table = (DataTable) values.get("VALUE");
                    adapter.bindData(table);
                    showLoading(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the pending call before teardown, the same way loadData does before starting a
        // new one.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    /**
     * Uses the activity's managed dialogs with id 0. onCreateDialog builds the dialog the first
     * time it is shown, and later calls reuse it.
     */
    private void showLoading(boolean show) {
        if (show) {
            showDialog(0);
        } else {
            dismissDialog(0);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case 0:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载数据中,请稍候...");
                progressDialog.setIndeterminate(true);
                // Back can dismiss the dialog; that does not cancel the request held in the
                // request field.
                progressDialog.setCancelable(true);
                return progressDialog;
        }
        // Only id 0 has a dialog; any other id yields none.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
