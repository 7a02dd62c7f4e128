/*
 * Builds an action bar over an empty frame and titles it from the "title" extra, or "批改" when that
 * is empty. On first creation it puts a BillCommandForCorrectFragment into the frame. The fragment
 * gets three arguments: the bill template, data source and bill ids. Each comes from a lower-case
 * extra or, when that is empty, from an upper-case one. The back item (-1) closes the screen.
 */
package com.welritor.erp.library.ui.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.LibLightActionBarActivity;
import com.welritor.erp.library.ui.bill.common.BillCommandForCorrectFragment;

/**
 * The "批改()" (correct a bill) screen: hosts BillCommandForCorrectFragment for the bill given in
 * the extras ("billtemplate_guid", "billdatasource_code", "bill_guid", or the command parameters
 * "BILLTEMPLATEGUID" and "BILLGUID"), titled by "title".
 */
public class BillCommandForCorrectActivity extends LibLightActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty bundle so the lookups below return null or defaults
        // instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        // A generated id lets the fragment transaction target this frame.
        content.setId(View.generateViewId());
        container.addView(content, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        setContentView(container, actionBar);

        actionBar = getMyActionBar();
        String title = extras.getString("title");
        setActionBarTitle(actionBar, TextUtils.isEmpty(title) ? "批改" : title);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(BillCommandForCorrectFragment.ARGUMENT_KEY_BILLTEMPLATE_GUID,
                    firstOf(extras, "billtemplate_guid", "BILLTEMPLATEGUID"));
            arguments.putString(BillCommandForCorrectFragment.ARGUMENT_KEY_BILLDATASOURCE_CODE,
                    firstOf(extras, "billdatasource_code", "BILLDATASOURCECODE"));
            arguments.putString(BillCommandForCorrectFragment.ARGUMENT_KEY_BILL_GUID,
                    firstOf(extras, "bill_guid", "BILLGUID"));
            BillCommandForCorrectFragment fragment = new BillCommandForCorrectFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commit();
        }
    }

    /**
     * Returns the first key's value unless it is null or empty, otherwise the second key's, with
     * "" when that is absent or null; e.g. bill_guid "" and BILLGUID "A1" give "A1".
     */
    private static String firstOf(Bundle extras, String key, String otherKey) {
        String value = extras.getString(key);
        return TextUtils.isEmpty(value) ? extras.getString(otherKey, "") : value;
    }
}
