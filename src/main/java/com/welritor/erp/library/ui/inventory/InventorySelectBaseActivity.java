/*
 * Base for inventory selection screens. onCreate lays out the action bar, a scanner input, a query
 * button and an optional header with an add cell, and reads the cookie key and the bill from the
 * extras. A subclass then calls initSelectFragment, which attaches a single-select
 * DataSelectInputFragment. The fragment's first picked row goes to handleDataSelectCallback, and
 * its cancel shows the reason as a toast and cancels the screen. Scanner data and query-button
 * clicks both send the input text to that fragment, so they rely on initSelectFragment having run.
 * onReturn sets the result and finishes, and the back press and the close button cancel through
 * it.
 */
package com.welritor.erp.library.ui.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.scanner.components.ScannerInputView;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.components.DataSelectDelegate;
import com.welritor.erp.library.ui.components.DataSelectInputFragment;
import com.welritor.extend.scanner.core.ScannerHelper;

import java.util.List;

import rx.functions.Action1;

public abstract class InventorySelectBaseActivity extends ScannerActivity {

    public static final String ARGUMENT_COOKIE_KEY = "cookie_key";
    public static final String ARGUMENTS_SELECT_INPUT = "select_input";

    private ScannerInputView scannerInput;
    protected String cookieKey;
    protected InventoryBill inventoryBill;
    /**
     * Found here, but subclasses set their visibility and text.
     */
    protected HeaderCell inputExtendHeader;
    protected TextSettingsCell inputExtendCell;
    private DataSelectInputFragment selectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventory_select, R.id.action_bar);

        Bundle arguments = getIntent().getExtras();
        cookieKey = arguments.getString(ARGUMENT_COOKIE_KEY, "");
        // Shared with subclasses and read by handleInventoryDataSelectOtherBundle.
        inventoryBill = InventoryBill.fromIntent(arguments);

        ActionBar actionBar = getMyActionBar();
        actionBar.setBackgroundColor(0xFFEEEEEE);
        actionBar.setTitleColor(0xff212121);
        actionBar.setBackButtonImage(R.drawable.ic_close_black_24dp);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 closes the screen with RESULT_CANCELED.
                if (id == -1) {
                    onReturn(Activity.RESULT_CANCELED, null);
                }
            }
        });

        inputExtendHeader = findViewById(R.id.input_extend_header);
        inputExtendCell = findViewById(R.id.input_extend);
        inputExtendCell.setBackgroundResource(R.drawable.list_selector);
        // Clicks on the add cell go to onInputActionPressed, which does nothing unless a subclass
        // overrides it.
        RxViewAction.clickNoDouble(inputExtendCell)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onInputActionPressed();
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

        ImageButton queryImageButton = findViewById(R.id.query);
        // The query button runs the same lookup as a scan, using the current input text.
        RxViewAction.clickNoDouble(queryImageButton)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        connectBluetooth();
                    }
                });
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getMyActionBar();
        actionBar.setTitle(title);
    }

    protected void initSelectFragment(Bundle arguments) {
        initSelectFragment(arguments, true);
    }

    /**
     * onlyOneDefaultSelect is passed straight to the fragment; the one-argument form passes true.
     */
    protected void initSelectFragment(Bundle arguments, boolean onlyOneDefaultSelect) {
        selectFragment = new DataSelectInputFragment();
        selectFragment.setArguments(arguments);
        selectFragment.enableInput(false);
        selectFragment.setIsMultiSelect(false);
        selectFragment.isOnlyOneDefaultSelect(onlyOneDefaultSelect);
        selectFragment.setDataSelectDelegate(new DataSelectDelegate() {
            @Override
            public boolean onSelected(List<Bundle> selects) {
                // Multi-select is off, so only the first row is forwarded, and the subclass's
                // boolean goes back to the fragment.
                Bundle data = selects.get(0);
                return handleDataSelectCallback(data);
            }

            @Override
            public void onCancel(String reason) {
                ToastCell.toast(InventorySelectBaseActivity.this, reason);
                onReturn(Activity.RESULT_CANCELED, null);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, selectFragment).commit();
    }

    protected abstract boolean handleDataSelectCallback(Bundle data);

    protected void onInputActionPressed() {

    }

    /**
     * Adds PDBILLTYPE from the bill mode only for HEAD bills (for example, mode 2 gives "2"), and
     * adds PDFORM only when the bill form is non-empty. Subclasses call it while building the
     * dataselect_other bundle.
     */
    protected void handleInventoryDataSelectOtherBundle(Bundle other) {
        if (TextUtils.equals(inventoryBill.type, "HEAD")) {
            other.putString("PDBILLTYPE", String.valueOf(inventoryBill.mode));
        }
        if (!TextUtils.isEmpty(inventoryBill.form)) {
            other.putString("PDFORM", inventoryBill.form);
        }
    }

    @Override
    protected void onReceiveScannerData(String code) {
        ScannerHelper.setScanInputData(scannerInput, code);
        connectBluetooth();
    }

    /**
     * Empty input sends no query. The method relies on selectFragment already being created.
     */
    private void connectBluetooth() {
        String value = scannerInput.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            selectFragment.queryData(value);
        }
    }

    @Override
    public void onBackPressed() {
        onReturn(Activity.RESULT_CANCELED, null);
    }

    /**
     * Common exit: the result is set before finish so the caller receives it.
     */
    protected void onReturn(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
