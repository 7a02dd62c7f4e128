/*
 * Shows a server-backed list of inventory scopes and returns the chosen row's 范围编号 and 范围名称 as
 * UNIT_CODE and UNIT_NAME. onCreate reads the cookie key, the bill TYPE, METHOD and an optional
 * unit code from the extras, sets up the scanner input and attaches a single-select
 * DataSelectInputSupportFragment. Scanned codes are written into the input and then queried
 * through the fragment. A back press and the fragment's cancel both finish with RESULT_CANCELED.
 */
package com.welritor.erp.library.ui.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.scanner.components.ScannerInputView;
import com.welritor.erp.library.ui.rmwidget.DataSelectBaseSupportFragment;
import com.welritor.erp.library.ui.rmwidget.DataSelectInputSupportFragment;
import com.welritor.erp.library.ui.rmwidget.DataSelectListener;
import com.welritor.extend.scanner.core.ScannerHelper;

import java.util.List;

public class InventoryScopeSelectActivity extends ScannerActivity {

    public static final String ARGUMENT_COOKIE_KEY = "cookie_key";
    public static final String ARGUMENT_UNIT_CODE = "unit_code";

    private String cookieKey;
    private int mode;
    private String billType;
    private ScannerInputView scannerInput;
    private DataSelectBaseSupportFragment dataFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens. It is
        // set before super.onCreate and before the content view is created.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_select, R.id.action_bar);
        Bundle argument = getIntent().getExtras();
        cookieKey = argument.getString(ARGUMENT_COOKIE_KEY, "");
        billType = argument.getString("TYPE", "");
        // METHOD defaults to 0 and is sent as PDBILLTYPE for HEAD bills.
        mode = argument.getInt("METHOD", 0);
        String unitCode = argument.getString(ARGUMENT_UNIT_CODE, "");
        ActionBar actionBar = getMyActionBar();
        actionBar.setTitle("盘点范围");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 finishes without calling setResult, so the caller receives RESULT_CANCELED
                // with no data.
                if (id == -1) {
                    finish();
                }
            }
        });
        scannerInput = findViewById(R.id.input);
        scannerInput.setBaseColor(0xFF212121);
        scannerInput.setPrimaryColor(ResourcesConfig.textPrimary);
        scannerInput.setFloatingLabel(0);
        scannerInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        scannerInput.setMaxLines(1);
        scannerInput.setSingleLine(true);
        scannerInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        scannerInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        registerScannerInputView(scannerInput);
        Bundle arguments = new Bundle();
        arguments.putString("dataselect_name", "盘点范围选择");
        arguments.putString("dataselect_handlername", "CloudInventoryFacade");
        arguments.putString("dataselect_querytype", "InventoryDataSelectForUnit");
        arguments.putString("datatselect_cookie_key", cookieKey);
        // The unit code is passed to the fragment as input info only when it is non-empty.
        if (!TextUtils.isEmpty(unitCode)) {
            arguments.putString("dataselect_inputinfo", unitCode);
        }
        Bundle other = new Bundle();
        // Only HEAD bills send PDBILLTYPE, as the text of mode; for example, METHOD 2 gives "2".
        if (TextUtils.equals(billType, "HEAD")) {
            arguments.putString("PDBILLTYPE", String.valueOf(mode));
        }
        arguments.putBundle("dataselect_other", other);
        dataFragment = new DataSelectInputSupportFragment();
        dataFragment.setArguments(arguments);
        // Typing is turned off and only one row can be chosen, so input arrives through the
        // scanner field.
        dataFragment.enableInput(false);
        dataFragment.setIsMuliteSelect(false);
        dataFragment.isOnlyOneDefaultSelect(false);
        dataFragment.setDataSelectDialogListener(new DataSelectListener() {
            @Override
            public boolean onSelected(List<Bundle> select) {
                // Because the list is single-select, only the first row is read.
                Bundle data = select.get(0);
                Intent intent = new Intent();
                intent.putExtra("UNIT_CODE", data.getString("范围编号"));
                intent.putExtra("UNIT_NAME", data.getString("范围名称"));
                finishWithResult(Activity.RESULT_OK, intent);
                return true;
            }

            @Override
            public void onCancel(String cause) {
                finishWithResult(Activity.RESULT_CANCELED, null);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, dataFragment).commit();
    }

    @Override
    protected void onReceiveScannerData(String code) {
        ScannerHelper.setScanInputData(scannerInput, code);
        connectBluetooth();
    }

    /**
     * Queries the fragment with the input's current text; empty text sends no query.
     */
    private void connectBluetooth() {
        String value = scannerInput.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            dataFragment.queryData(value);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED, null);
    }

    private void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
