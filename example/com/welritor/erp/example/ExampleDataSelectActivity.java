// The example caller of the ERP library (com.welritor.erp.library): see README.md, "The ERP library's example caller".
package com.welritor.erp.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.erp.library.ui.activity.ERPDataSelectBaseActivity;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSelectBaseFragment;

/**
 * The example caller of the ERP library: its data select screen. The intent's extras are the picker's
 * arguments (dataselect_name, dataselect_handlername, dataselect_querytype, ...); the row picked goes back
 * as the result's extras.
 */
public class ExampleDataSelectActivity extends ERPDataSelectBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(getIntent().getExtras());
    }

    @Override
    protected boolean handleDataSelectCallback(Bundle selectedItem) {
        onReturn(Activity.RESULT_OK, new Intent().putExtras(selectedItem));
        return true;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        setActionBarTitle(arguments.getString(DataSelectBaseFragment.DATASELECT_NAME));
        initSelectFragment(arguments);
    }
}
