/*
 * Shows the re-count table by placing an InventoryAgainTableFragment in data_frame, given the
 * intent extras unchanged; menu id -1 closes the screen.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.view.WindowManager;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.LibDarkActionBarActivity;
import com.welritor.erp.library.ui.inventory.fragment.InventoryAgainTableFragment;

@SuppressWarnings("unused")
public class InventoryAgainTableActivity extends LibDarkActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING); // 软键盘弹出时不调整布局
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_layout, R.id.action_bar);

        final ActionBar actionBar = getMyActionBar();
        actionBar.setTitle("复盘表");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        InventoryAgainTableFragment fragment = new InventoryAgainTableFragment();
        fragment.setArguments(getIntent().getExtras());
        // Runs on every onCreate, including recreation, so a new fragment replaces any restored
        // one in data_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, fragment).commit();
    }
}
