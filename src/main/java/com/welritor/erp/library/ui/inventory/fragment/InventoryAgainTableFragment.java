/*
 * Builds the form for generating a recount table (复盘表) and submits it through the server call
 * CloudInventoryFacade CreateCheckTable. The user picks devices in a dialog fragment, enters two
 * decimal values, chooses an or/and condition and ticks eight type checkboxes, and listeners keep
 * the device list and the selectedTypes map current as the user edits. When the create button is
 * pressed, the input is validated first. The values are then flattened into comma-separated
 * strings and sent with the bill number and unit code that InventoryBaseFragment reads from the
 * arguments. An empty reply string counts as success and closes the hosting activity, and any
 * other text is shown as an error.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.ui.UIUtils;
import com.welritor.erp.library.utils.ExceptionUtil;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestProtocol;
import com.welritor.rcp.http.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生成复盘表
 */
public class InventoryAgainTableFragment extends InventoryBaseFragment {

    /**
     * Shows how many devices are picked; only setDevices writes it.
     */
    private TextView deviceCountView;

    private EditText syslEdit;
    private EditText lssyslEdit;
    private CheckBox typePyCheck;
    private CheckBox typeZyCheck;
    private CheckBox typeYhCheck;
    private CheckBox typeYlqcCheck;
    private CheckBox typeSpCheck;
    private CheckBox typeClypCheck;
    private CheckBox typeYbypCheck;
    private CheckBox typeQtlCheck;
    private Spinner conditionSpinner;

    /**
     * Device codes handed back by the settings dialog; null until one is chosen, and validateInput
     * rejects null or empty.
     */
    private ArrayList<String> devices;
    /**
     * Keys 0 to 7 match the eight type checkboxes in the order initTypeCheckBoxes wires them; an
     * entry is written only when a box's checked state changes.
     */
    private SparseBooleanArray selectedTypes = new SparseBooleanArray();

    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private RmRequest request;
    /**
     * Shown while the request runs; showCreateResult or onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_again_table, container, false);

        deviceCountView = view.findViewById(R.id.inventory_again_table_device_quantity);
        View settingButton = view.findViewById(R.id.inventory_again_table_setup_device);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceSettings();
            }
        });
        initEditViews(view);
        initTypeCheckBoxes(view);

        view.findViewById(R.id.inventory_again_table_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput toasts the first failing check, so nothing is sent unless every
                // field passes.
                if (validateInput()) {
                    createCheckTable();
                }
            }
        });
        return view;
    }

    private void createCheckTable() {
        // The dialog is cancelable, but cancelling it does not cancel the request, whose callback
        // still reaches showCreateResult.
        progressDialog = ProgressDialog.show(getActivity(), null, "正在生成复盘表", true, true);

        // The base args carry PDBILLTYPE only when the inventory type is "HEAD".
        HashMap<String, Object> args = createInventoryRequestBaseArgs();
        args.put("DJBH", thisBillNo);
        args.put("FDBS", thisUnitCode);
        // DEVICES and TYPES are comma-joined strings and CONDITION is the spinner index, so two
        // devices "A1" and "B2" are sent as "A1,B2".
        args.put("DEVICES", getDevicesParam());
        args.put("SYSL", syslEdit.getText().toString());
        args.put("LSSYSL", lssyslEdit.getText().toString());
        args.put("CONDITION", getConditionPosition());
        args.put("TYPES", getTypesParam());
        RequestProtocol protocol = new RequestProtocol("CloudInventoryFacade", "CreateCheckTable", args);

        // The reply is a string: showCreateResult treats an empty one as success and a non-empty
        // one as error text.
        request = RequestAppHandler.exec(getActivity(), inventoryCookieKey, protocol, new ResponseListener() {
            @Override
            public void onSuccess(Object o) {
                // The cast assumes a String payload; a null payload counts as empty and therefore
                // as success.
                handleResult((String) o);
            }

            public void handleResult(String message) {
                showCreateResult(message);
            }

            @Override
            public void onError(RequestError e) {
                String message = e.getMessage();
                // Falls back to a fixed failure text, because showCreateResult would read an empty
                // message as success.
                showCreateResult(TextUtils.isEmpty(message) ? "生成复盘表失败" : message);
            }
        });
    }

    /**
     * An empty message means success: a toast is shown and the hosting activity is finished, which
     * removes this fragment too. Any other message goes to ExceptionUtil, and the form stays open
     * for another try.
     */
    private void showCreateResult(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!TextUtils.isEmpty(message)) {
            ExceptionUtil.showException(getActivity(), message);
        } else {
            Toast.makeText(getActivity(), "生成复盘表成功", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Emits "1" or "0" per key, comma-separated, reading keys 0 up to size-1; a missing key reads
     * as false. With all eight boxes checked the result is "1,1,1,1,1,1,1,1", and unchecking the
     * third gives "1,1,0,1,1,1,1,1".
     */
    private String getTypesParam() {
        int size = selectedTypes.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                builder.append(",");
            }
            boolean value = selectedTypes.get(i);
            builder.append(value ? 1 : 0);
        }
        return builder.toString();
    }

    /**
     * The index follows conditionItems in initEditViews, so reordering that array changes the
     * value sent.
     */
    private int getConditionPosition() {
        // 0, 或者;
        // 1, 并且
        return conditionSpinner.getSelectedItemPosition();
    }

    /**
     * Returns "" when devices is null, though validateInput has already ruled that out before any
     * send.
     */
    private String getDevicesParam() {
        int size = devices == null ? 0 : devices.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(devices.get(i));
        }
        return builder.toString();
    }

    /**
     * Checks run in a fixed order and stop at the first failure; bill number and unit code fail
     * only when the arguments supplied none.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(thisBillNo)) {
            Toast.makeText(getActivity(), "盘点方案错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(thisUnitCode)) {
            Toast.makeText(getActivity(), "盘点范围错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (devices == null || devices.size() <= 0) {
            Toast.makeText(getActivity(), "未盘点机", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both value fields start as "0", so they pass unless the user edits them into text that
        // UIUtils.checkInputDecimal rejects.
        if (!UIUtils.checkInputDecimal(syslEdit.getText().toString())) {
            Toast.makeText(getActivity(), "损益数值输入错误", Toast.LENGTH_SHORT).show();
            // Makes the bad value get selected the next time the field takes focus, so typing
            // replaces it.
            syslEdit.setSelectAllOnFocus(true);
            return false;
        }
        if (!UIUtils.checkInputDecimal(lssyslEdit.getText().toString())) {
            Toast.makeText(getActivity(), "零售损益数值输入错误", Toast.LENGTH_SHORT).show();
            lssyslEdit.setSelectAllOnFocus(true);
            return false;
        }
        return true;
    }

    /**
     * The dialog receives the same cookie key as this fragment's requests, and its listener hands
     * the picked list back to setDevices.
     */
    private void showDeviceSettings() {
        InventoryDevicesSettingFragment settingFragment = new InventoryDevicesSettingFragment();

        Bundle args = new Bundle();
        args.putString("cookie", inventoryCookieKey);

        settingFragment.setArguments(args);
        settingFragment.registInventoryDevicesSettingListener(new InventoryDevicesSettingFragment.InventoryDevicesSettingListener() {
            @Override
            public void onSettingDevices(ArrayList<String> devices) {
                setDevices(devices);
            }
        });

        // "devices" is the tag the dialog is registered under in the fragment manager.
        settingFragment.show(getFragmentManager(), "devices");
    }

    /**
     * Replaces the list rather than merging into it; a null list shows a count of 0.
     */
    private void setDevices(ArrayList<String> devices) {
        this.devices = devices;

        String desc = String.format("%d", this.devices == null ? 0 : this.devices.size());
        deviceCountView.setText(desc);
    }

    private void initEditViews(View view) {
        syslEdit = view.findViewById(R.id.inventory_again_table_sysl);
        // A default of "0" lets the form pass validation without edits.
        syslEdit.setText("0");// 默认值
        conditionSpinner = view.findViewById(R.id.inventory_again_table_condition);
        // Position 0 is 或者 (or) and 1 is 并且 (and); getConditionPosition sends these positions
        // unchanged.
        String[] conditionItems = new String[]{"或者", "并且"};
        ArrayAdapter<String> conditionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, conditionItems);
        conditionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conditionSpinner.setAdapter(conditionAdapter);
        lssyslEdit = view.findViewById(R.id.inventory_again_table_lssysl);
        lssyslEdit.setText("0");
    }

    /**
     * Each listener writes its own fixed key into selectedTypes. Keys must stay 0 to 7 in this
     * order, because getTypesParam emits the flags by key.
     */
    private void initTypeCheckBoxes(View view) {
        typePyCheck = view.findViewById(R.id.inventory_again_table_type_py);
        typePyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(0, isChecked);
            }
        });
        typeZyCheck = view.findViewById(R.id.inventory_again_table_type_zy);
        typeZyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(1, isChecked);
            }
        });
        typeYhCheck = view.findViewById(R.id.inventory_again_table_type_yh);
        typeYhCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(2, isChecked);
            }
        });
        typeYlqcCheck = view.findViewById(R.id.inventory_again_table_type_ylqc);
        typeYlqcCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(3, isChecked);
            }
        });
        typeSpCheck = view.findViewById(R.id.inventory_again_table_type_sp);
        typeSpCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(4, isChecked);
            }
        });
        typeClypCheck = view.findViewById(R.id.inventory_again_table_type_clyp);
        typeClypCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(5, isChecked);
            }
        });
        typeYbypCheck = view.findViewById(R.id.inventory_again_table_type_ybyp);
        typeYbypCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(6, isChecked);
            }
        });
        typeQtlCheck = view.findViewById(R.id.inventory_again_table_type_qtl);
        typeQtlCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTypes.put(7, isChecked);
            }
        });
        View unselectAll = view.findViewById(R.id.unselectall);
        unselectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllTypesChecked(false);
            }
        });
        View selectAll = view.findViewById(R.id.selectall);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllTypesChecked(true);
            }
        });
    }

    /**
     * CompoundButton.setChecked calls a box's listener only when its state actually changes, so
     * selectedTypes is updated through those listeners and not here.
     */
    private void setAllTypesChecked(boolean checked) {
        typePyCheck.setChecked(checked);
        typeZyCheck.setChecked(checked);
        typeYhCheck.setChecked(checked);
        typeYlqcCheck.setChecked(checked);
        typeSpCheck.setChecked(checked);
        typeClypCheck.setChecked(checked);
        typeYbypCheck.setChecked(checked);
        typeQtlCheck.setChecked(checked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so the checkboxes and the count label already exist.
        // Checking every box fills selectedTypes through the listeners, and setDevices(null) shows
        // a count of 0.
        super.onActivityCreated(savedInstanceState);

        // 默认全部类型选中
        setAllTypesChecked(true);
        // 默认无盘点机
        setDevices((ArrayList<String>) null);
    }

    @Override
    public void onDestroy() {
        // Stops any pending request and closes the progress dialog so neither outlives the
        // fragment.
        if (request != null) request.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }
}
