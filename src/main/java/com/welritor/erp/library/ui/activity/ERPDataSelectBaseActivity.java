/*
 * Base screen for picking one record from a DataSelectInputFragment hosted in data_frame. The
 * search field takes typed or scanned text. Both the search button and scanner data go through
 * onReceiveScannerData, which shows the text and, if it is not empty, asks the fragment to query.
 * The fragment's first selected item goes to the subclass's handleDataSelectCallback. A fragment
 * cancel shows a toast and finishes with RESULT_CANCELED. initSelectFragment must run before any
 * search, since the query step uses inputFragment directly.
 */
package com.welritor.erp.library.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.components.DataSelectDelegate;
import com.welritor.erp.library.ui.components.DataSelectInputFragment;
import com.welritor.erp.library.ui.components.InputInfoLayout;
import com.welritor.extend.scanner.core.ScannerHelper;

import java.util.List;

import rx.functions.Action1;

public abstract class ERPDataSelectBaseActivity extends ScannerActivity {
    private DataSelectInputFragment inputFragment;
    private InputInfoLayout inputInfoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_erp_data_select, R.id.action_bar);
        getMyActionBar().setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is treated as the back action, so the screen finishes as cancelled with no
                // result data.
                if (id == -1) {
                    onReturn(Activity.RESULT_CANCELED, null);
                }
            }
        });
        inputInfoLayout = findViewById(R.id.input_info);
        inputInfoLayout.scannerInputView.setHint("点击输入检索条件");
        registerScannerInputView(inputInfoLayout.scannerInputView);
        // The search button runs the same path as scanned input, using the text currently in the
        // field.
        RxViewAction.clickNoDouble(inputInfoLayout.searchBtn).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onInputActionPressed();
            }
        });
    }

    /**
     * Typed text is routed as if it were scanned, so an override of onReceiveScannerData sees both
     * sources.
     */
    protected void onInputActionPressed() {
        onReceiveScannerData(inputInfoLayout.scannerInputView.getText().toString());
    }

    /**
     * 设置ActionBar标题
     */
    protected void setActionBarTitle(String title) {
        getMyActionBar().setTitle(title);
    }

    /**
     * 初始化检索Frag为不可多选
     */
    protected void initSelectFragment(Bundle params) {
        initSelectFragment(params, false);
    }

    /**
     * 初始化检索Frag为不可多选
     *
     * @param params       params
     * @param preSelection preSelection
     */
    protected void initSelectFragment(Bundle params, boolean preSelection) {
        // Each call builds a fresh fragment and replaces whatever occupies data_frame.
        // inputFragment then points at the new one.
        inputFragment = new DataSelectInputFragment();
        inputFragment.setArguments(params);
        // The fragment's own input is off and selection is single. Queries reach it only through
        // queryData from this activity.
        inputFragment.enableInput(false);
        inputFragment.setIsMultiSelect(false);
        inputFragment.isOnlyOneDefaultSelect(preSelection);
        inputFragment.setDataSelectDelegate(new DataSelectDelegate() {
            @Override
            public boolean onSelected(List<Bundle> selectedItems) {
                // Only the first selected item is used. An empty list would throw
                // IndexOutOfBoundsException here.
                Bundle bundle = selectedItems.get(0);
                // The subclass's boolean result is returned to the fragment's delegate call
                // unchanged.
                return ERPDataSelectBaseActivity.this.handleDataSelectCallback(bundle);
            }

            @Override
            public void onCancel(String msg) {
                ToastCell.toast(ERPDataSelectBaseActivity.this, msg);
                ERPDataSelectBaseActivity.this.onReturn(Activity.RESULT_CANCELED, null);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, inputFragment).commit();
    }

    @Override
    protected void onReceiveScannerData(String scannerData) {
        // The scanned text is written into the field first, so the field always shows what was
        // searched.
        ScannerHelper.setScanInputData(inputInfoLayout.scannerInputView, scannerData);
        handleScanData(scannerData);
    }

    private void handleScanData(String scannerData) {
        // Null or empty text runs no query. Otherwise inputFragment must already exist, or this
        // throws NullPointerException.
        if (!TextUtils.isEmpty(scannerData)) {
            inputFragment.queryData(scannerData);
        }
    }

    @Override
    public void onBackPressed() {
        onReturn(Activity.RESULT_CANCELED, null);
    }

    /**
     * Every exit path in this class ends here, setting the result before finishing.
     */
    protected void onReturn(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * 处理选中的数据
     */
    protected abstract boolean handleDataSelectCallback(Bundle selectedItem);

    protected abstract void initArguments(Bundle arguments);
}
