/*
 * Hosts the scanner-driven inventory screen. It places an InventoryFragment built from the intent
 * extras and registers the EditText the fragment hands over as a scanner input view. Each scan
 * message received by the ScannerActivity base is forwarded to that fragment.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.widget.EditText;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.extend.utils.PowerManagerHandler;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.ui.inventory.fragment.InventoryFragment;
import com.welritor.erp.library.ui.inventory.fragment.InventoryScanFragment;

@SuppressWarnings("unused")
public class InventoryActivity extends ScannerActivity {

    private PowerManagerHandler powerManager;
    private InventoryFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        powerManager = new PowerManagerHandler();

        setContentView(R.layout.activity_fragment_layout, R.id.action_bar);

        final ActionBar actionBar = getMyActionBar();
        actionBar.setTitle("盘点");
        // Menu id -1 finishes the activity; other ids are ignored.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        fragment = new InventoryFragment();
        fragment.setArguments(getIntent().getExtras());
        // The fragment calls back with its EditText so the base activity can register it for
        // scanner input.
        fragment.setScannerInputListener(new InventoryScanFragment.ScannerInputListener() {
            @Override
            public void onRegisterInput(EditText editText) {
                registerScannerInputView(editText);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The closeLock and openLock pair brackets the time the activity is resumed.
        powerManager.closeLock(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        powerManager.openLock();
    }


    @Override
    protected void onScanTypeChanged() {
    }

    @Override
    protected void onReceiveScannerData(String message) {
        // Guards scans that arrive before onCreate has set the fragment.
        if (fragment != null) {
            fragment.receiveScannerData(message);
        }
    }
}
