/*
 * Lets the user find an inventory plan by typing or scanning a code, shows the matches in a list
 * fragment and returns the chosen row to the caller. onCreate reads the cookie key, bill type,
 * method and form from the intent and titles the screen by form. It then hosts a
 * DataSelectInputFragment whose arguments name the server handler and the query type. Query-button
 * presses and scanner reads both go through queryBill, which passes the input text to the
 * fragment. The fragment's delegate finishes with RESULT_OK and the row's fields, or with
 * RESULT_CANCELED.
 */
package com.welritor.erp.library.ui.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.scanner.components.ScannerInputView;
import com.welritor.erp.library.ui.components.DataSelectDelegate;
import com.welritor.erp.library.ui.components.DataSelectInputFragment;
import com.welritor.extend.scanner.core.ScannerHelper;

import java.util.List;

public class InventoryBillNoSelectActivity extends ScannerActivity {

    /**
     * Optional preset query text; when it is non-empty it becomes the fragment's initial input.
     */
    public static final String ARGUMENT_BILL_NO = "billno";
    public static final String ARGUMENT_COOKIE_KEY = "cookie_key";
    public static final String ARGUMENT_INVENTORY_FORM = "inventory_form";
    private ScannerInputView inputView;
    private DataSelectInputFragment dataSelectFragment;
    private String cookieKey;
    private String billType;
    private int pdBillType;
    /**
     * Defaults to the plain form; onCreate overwrites it from the intent before any title is
     * built.
     */
    protected String inventoryForm = InventoryConstant.INVENTORY_FORM_PD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard neither resizes nor pans the layout, so the list area keeps its size while
        // onResume shows the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_select, R.id.action_bar);
        // Callers must supply extras; without them getExtras returns null and the reads below
        // throw.
        Bundle bundle = getIntent().getExtras();
        cookieKey = bundle.getString(ARGUMENT_COOKIE_KEY, "");
        billType = bundle.getString("TYPE", "");
        pdBillType = bundle.getInt("METHOD", 0);
        inventoryForm = bundle.getString("inventory_form", InventoryConstant.INVENTORY_FORM_PD);
        String queryInfo = bundle.getString(ARGUMENT_BILL_NO, "");

        ActionBar actionBar = getMyActionBar();
        actionBar.setTitle(getPageTitle());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled. It finishes without setting a result, so the caller
                // receives RESULT_CANCELED.
                if (id == -1) {
                    finish();
                }
            }
        });

        inputView = findViewById(R.id.input);
        inputView.setBaseColor(0xFF212121);
        inputView.setPrimaryColor(ResourcesConfig.textPrimary);
        inputView.setFloatingLabel(0);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        inputView.setMaxLines(1);
        inputView.setSingleLine(true);

        inputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        registerScannerInputView(inputView);

        ImageButton queryBtn = findViewById(R.id.query);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryBill();
            }
        });

        // Builds the fragment's arguments: title, server handler, query type, cookie key and
        // optional initial input. Extra parameters for the server go in a nested Bundle under
        // dataselect_other.
        Bundle args = new Bundle();
        args.putString("dataselect_name", getSelectTitle());
        args.putString("dataselect_handlername", "CloudInventoryFacade");
        args.putString("dataselect_querytype", "InventoryBillNoSelect");
        args.putString("datatselect_cookie_key", cookieKey);
        if (!TextUtils.isEmpty(queryInfo)) {
            args.putString("dataselect_inputinfo", queryInfo);
        }
        Bundle inventoryArgs = new Bundle();
        // The bill type is sent only for HEAD bills, and as a string. For example, METHOD 2 with
        // TYPE HEAD adds PDBILLTYPE "2"; any other TYPE leaves it out.
        if (TextUtils.equals(billType, "HEAD")) {
            inventoryArgs.putString(InventoryConstant.FACADE_ARGS_PDBILLTYPE, String.valueOf(pdBillType));
        }
        // The form is empty only when the intent supplies an empty string, since a missing key
        // falls back to the plain form.
        if(!TextUtils.isEmpty(inventoryForm)){
            inventoryArgs.putString(InventoryConstant.FACADE_ARGS_PDFORM, inventoryForm);
        }
        args.putBundle("dataselect_other", inventoryArgs);
        dataSelectFragment = new DataSelectInputFragment();
        dataSelectFragment.setArguments(args);
        // The fragment allows one row, with no default selection and no cancel button; queries
        // reach it through queryData from this activity's own input view.
        dataSelectFragment.enableInput(false);
        dataSelectFragment.setIsMultiSelect(false);
        dataSelectFragment.isOnlyOneDefaultSelect(false);
        dataSelectFragment.setEnableCancelBtn(false);
        dataSelectFragment.setDataSelectDelegate(new DataSelectDelegate() {
            @Override
            public boolean onSelected(List<Bundle> data) {
                onInventoryBillSelected(data);
                return true;
            }

            @Override
            public void onCancel(String manual) {
                onInventoryBillCancel();
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.data_frame, dataSelectFragment)
                .commit();
    }

    protected void onInventoryBillCancel() {
        finishWithResult(RESULT_CANCELED, null);
    }

    /**
     * Uses only the first row, and an empty list would throw. The row keys are the server's column
     * names. Missing columns become empty strings in the BILL_NO, BILL_NAME, UNIT_CODE and
     * UNIT_NAME result extras.
     */
    protected void onInventoryBillSelected(List<Bundle> data) {
        Bundle row = data.get(0);

        Intent intent = new Intent();
        intent.putExtra("BILL_NO", row.getString("方案编号", ""));
        intent.putExtra("BILL_NAME", row.getString("方案名称", ""));
        intent.putExtra("UNIT_CODE", row.getString("范围编号", ""));
        intent.putExtra("UNIT_NAME", row.getString("范围名称", ""));
        finishWithResult(RESULT_OK, intent);
    }

    /**
     * Follows the same form mapping as InventoryBill's title methods; an unknown form keeps the
     * generic text.
     */
    private String getSelectTitle() {
        String title = "选择盘点方案";
        if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_CHECK, inventoryForm)) {
            title = "选择抽盘盘点方案";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_FP, inventoryForm)) {
            title = "选择复盘盘点方案";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_DTPD, inventoryForm)) {
            title = "选择动态盘点方案";
        }
        return title;
    }

    private CharSequence getPageTitle() {
        String title = "盘点方案";
        if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_CHECK, inventoryForm)) {
            title = "抽盘盘点方案";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_FP, inventoryForm)) {
            title = "复盘盘点方案";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_DTPD, inventoryForm)) {
            title = "动态盘点方案";
        }
        return title;
    }

    @Override
    protected void onReceiveScannerData(String barCode) {
        ScannerHelper.setScanInputData(inputView, barCode);
        queryBill();
    }

    /**
     * Empty input sends no query, so pressing the button with nothing typed does nothing.
     */
    private void queryBill() {
        String barCode = inputView.getText().toString();
        if (!TextUtils.isEmpty(barCode)) {
            dataSelectFragment.queryData(barCode);
        }
    }

    @Override
    public void onResume() {
        // Focus and keyboard come back each time the screen resumes, ready for the next entry.
        super.onResume();
        inputView.requestFocus();
        AndroidUtilities.showKeyboard(inputView);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CANCELED, null);
    }

    private void finishWithResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    protected ScannerInputView getBillQueryInputView() {
        return inputView;
    }
}
