/*
 * Shows a dialog that fetches device names from the CloudInventoryFacade GetDevices call once its
 * activity is created. The names appear in a multi-choice list, and the checked ones go to a
 * registered listener when OK is pressed. The request uses the cookie key read in onCreate and is
 * kept in a field so onDestroy can cancel it. A failed request shows the error and an empty list.
 * Pressing OK with nothing checked only shows a toast, and with no listener registered OK does
 * nothing.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.FacadeRequest;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestListener;

import java.util.ArrayList;

public class InventoryDevicesSettingFragment extends DialogFragment {
    /**
     * Read from the "cookie" argument in onCreate; getArguments() is dereferenced directly, so the
     * dialog must be created with an arguments bundle.
     */
    private String cookieKey;

    /**
     * Null until the request returns; index i here is row i of the list, which
     * submitCheckedDevices relies on to map checked positions back to names.
     */
    private ArrayList<String> devices;
    private ListView listView;

    private InventoryDevicesSettingListener listener;

    public void registInventoryDevicesSettingListener(InventoryDevicesSettingListener l) {
        listener = l;
    }

    private RmRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieKey = getArguments().getString("cookie");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_devices_setting, container, false);
        listView = view.findViewById(android.R.id.list);
        listView.setItemsCanFocus(false);
        // Multiple choice makes the list keep a checked flag per row position, read later through
        // getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getCheckedItemCount() <= 0) {
                    Toast.makeText(getActivity(), "请最少选择一项", Toast.LENGTH_SHORT).show();
                } else {
                    submitCheckedDevices();
                }
            }
        });
        return view;
    }

    /**
     * Walks every index of devices and keeps the names whose position is flagged; positions absent
     * from the SparseBooleanArray read as false. For example, devices [A, B, C] with rows 0 and 2
     * checked gives [A, C]. The dialog is dismissed only after the listener has been called.
     */
    private void submitCheckedDevices() {
        if (listener != null) {
            ArrayList<String> checkedDevices = new ArrayList<>();
            SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
            int count = devices.size();
            for (int i = 0; i < count; i++) {
                if (checkedItemPositions.get(i)) {
                    checkedDevices.add(devices.get(i));
                }
            }
            listener.onSettingDevices(checkedDevices);
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle("盘点机设置");
        loadDevices();
    }

    private void loadDevices() {
        // GetDevices is called with null parameters; the result is expected as a DataTable.
        FacadeRequest requestParams = new FacadeRequest("CloudInventoryFacade", "GetDevices", null);
        request = RequestAppHandler.exec(getActivity(), cookieKey, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object dt) {
                // The result is cast straight to DataTable, so any other result type throws here.
                applyDevices((DataTable) dt);
            }

            public void applyDevices(DataTable dt) {
                devices = parseDevices(dt);
                showDevices(devices);
            }

            @Override
            public void onError(RequestError error) {
                ToastHandler.showError(getActivity(), error);
                // Parsing null yields an empty list, so devices is never left null after a failure
                // and the list gets an empty adapter.
                devices = parseDevices(null);
                showDevices(devices);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    /**
     * Takes column 0 of each row as the device name, in row order; a null table gives an empty
     * list.
     */
    private ArrayList<String> parseDevices(DataTable devices) {
        ArrayList<String> deviceNames = new ArrayList<>();
        if (devices != null) {
            int count = devices.getRowCount();
            for (int row = 0; row < count; row++) {
                String deviceName = RCPDataTableCellUtils.getString(RCPDataTableCellUtils.get(devices, row, 0));
                deviceNames.add(deviceName);
            }
        }
        return deviceNames;
    }

    private void showDevices(ArrayList<String> devices) {
        // Rows use the platform's multiple-choice item layout, so each name shows with a check
        // box.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, devices);
        listView.setAdapter(adapter);
    }

    public interface InventoryDevicesSettingListener {
        void onSettingDevices(ArrayList<String> devices);
    }
}
