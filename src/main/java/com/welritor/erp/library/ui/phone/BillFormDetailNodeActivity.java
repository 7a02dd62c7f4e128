/*
 * Shows a single BillNodeFragment in its own screen under a back-only action bar. The intent
 * extras are passed on unchanged as the fragment arguments, so the caller supplies both the
 * "title" extra and whatever the fragment reads.
 */
package com.welritor.erp.library.ui.phone;

import android.os.Bundle;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.erp.library.ui.bill.BillNodeFragment;

public class BillFormDetailNodeActivity extends CustomBaseDarkActivity {
    public static final String ARGUMENTS_KEY_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.library_layout_fragment, R.id.action_bar);

        Bundle bundle = getIntent().getExtras();
        // The title extra defaults to ""; the extras themselves must be present, since they are
        // read without a null check.
        String title = bundle.getString(ARGUMENTS_KEY_TITLE, "");
        ActionBar actionBar = getMyActionBar();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });
        setActionBarTitle(actionBar, title);

        BillNodeFragment fragment = new BillNodeFragment();
        fragment.setArguments(bundle);
        // Uses replace on the data frame, so the fragment takes that frame's place in the layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, fragment).commit();
    }

}
