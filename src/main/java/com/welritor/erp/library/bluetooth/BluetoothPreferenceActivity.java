/*
 * Hosts a settings screen for the barcode scanner, built in code. It shows a scanner type choice
 * and a help entry. Choosing the type "SPP" adds a Bluetooth device picker once Bluetooth is on,
 * and any other type removes the picker. The picker is found by the key "bluetooth" inside the
 * category keyed "bluetooth_group", so these keys must stay in step with where they are set.
 */
package com.welritor.erp.library.bluetooth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.preference.BarcodeScannerTypePreference;
import com.welritor.erp.library.bluetooth.preference.BluetoothDevicesPreference;
import com.welritor.erp.library.ui.BaseActivity;

public class BluetoothPreferenceActivity extends BaseActivity {

    public static final String EXTRA_KEY_TITLE = "title";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = getActionBarToolbar();
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // When extras exist, the title comes from the "title" extra even if that extra is missing;
        // the fixed default is used only when there are no extras at all.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            supportActionBar.setTitle(extras.getString(EXTRA_KEY_TITLE));
        } else {
            supportActionBar.setTitle("条码扫描器配置");
        }
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the framework restores the fragment itself, so the fragment is added only
        // on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new BluetoothPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the home menu item the same way as the toolbar's up button, by closing the
        // activity.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return false;
    }

    public static class BluetoothPreferenceFragment extends PreferenceFragment {
        private BluetoothHandler bluetoothHandler;

        public BluetoothPreferenceFragment() {
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bluetoothHandler = new BluetoothHandler(getActivity());
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setPreferenceScreen(createScreen());
        }

        /**
         * The screen is set before the categories are filled so that findPreference can reach
         * them; onActivityCreated then sets the same screen again.
         */
        private PreferenceScreen createScreen() {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(screen);
            addScannerCategory(screen);
            addHelpCategory(screen);
            return screen;
        }

        private void addScannerCategory(PreferenceScreen screen) {
            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setKey("bluetooth_group");
            category.setTitle("条码扫描器");
            // The category joins the screen before it receives children, so those children attach
            // to the screen's preference manager.
            screen.addPreference(category);
            BarcodeScannerTypePreference btTypePreference = new BarcodeScannerTypePreference(getActivity());
            btTypePreference
                    .setBarcodeScannerTypeListener(new BarcodeScannerTypePreference.BarcodeScannerTypeListener() {
                        @Override
                        public void onBarcodeScannerTypeChanged(String value) {
                            onScannerTypeChanged(value);
                        }
                    });
            category.addPreference(btTypePreference);
        }

        private void addHelpCategory(PreferenceScreen screen) {
            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle("扫描器相关");
            screen.addPreference(category);
            Preference bookPreference = new Preference(getActivity());
            bookPreference.setTitle("蓝牙扫描器命令说明书");
            category.addPreference(bookPreference);
        }

        /**
         * The old picker is removed first, so switching away from "SPP", or choosing it again,
         * never leaves two pickers.
         */
        private void onScannerTypeChanged(String value) {
            PreferenceCategory category = (PreferenceCategory) findPreference("bluetooth_group");
            if (category != null) {
                BluetoothDevicesPreference oldPreference = (BluetoothDevicesPreference) category.findPreference("bluetooth");
                if (oldPreference != null) {
                    category.removePreference(oldPreference);
                }
            }
            if (!TextUtils.equals(value, "SPP")) {
                return;
            }

            // If Bluetooth is on, the picker is added now. Otherwise it is added only after the
            // positive button of the enable prompt, and nothing is added on cancel.
            if (bluetoothHandler.checkBTIsOpen(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.what == DialogInterface.BUTTON_POSITIVE) {
                        addBluetoothDevicesPreference();
                    }
                    return true;
                }
            }))) {
                addBluetoothDevicesPreference();
            }
        }

        /**
         * Looks the category up again because this may run later from the handler callback. If the
         * category is not found, nothing is added.
         */
        private void addBluetoothDevicesPreference() {
            PreferenceCategory category = (PreferenceCategory) findPreference("bluetooth_group");
            if (category != null) {
                BluetoothDevicesPreference btDevicesPreference = new BluetoothDevicesPreference(getActivity());
                btDevicesPreference.setKey("bluetooth");
                btDevicesPreference.setSummary("选择蓝牙扫描器,如果配对蓝牙设备需要输入PIN码，PIN码为 1234");
                category.addPreference(btDevicesPreference);
                btDevicesPreference.refresh();
            }
        }

    }

}
