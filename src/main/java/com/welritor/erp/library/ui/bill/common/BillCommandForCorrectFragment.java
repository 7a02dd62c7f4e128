/*
 * Lets the user pick one field of a bill and send a new value for it to the server as a
 * correction. When the activity is created, it asks the server for the table of fields that can be
 * corrected, using the template GUID and data source code from the arguments. It then shows a list
 * of the rows' FIELDNAME values, each stored as its row index. Choosing an entry swaps in one
 * input built from that row's FIELDTAG and saves the row's FIELDKEY in correctKey. Tapping OK
 * reads the input's FilterValue and posts the key, first value and type with the bill GUID. An
 * empty reply counts as success and closes the activity.
 */
package com.welritor.erp.library.ui.bill.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.bill.filter.BillBooleanLookupFilterPreference;
import com.welritor.erp.library.ui.card.CardEditTextPreference;
import com.welritor.erp.library.ui.card.CardListPreference;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.card.CardPreferenceCategory;
import com.welritor.erp.library.ui.card.CardPreferenceFragment;
import com.welritor.erp.library.ui.card.CardPreferenceScreen;
import com.welritor.erp.library.ui.card.filter.FilterDataSelectPreference;
import com.welritor.erp.library.ui.card.filter.FilterDatePreference;
import com.welritor.erp.library.ui.card.filter.FilterIntPreference;
import com.welritor.erp.library.ui.card.filter.FilterLookUpPreference;
import com.welritor.erp.library.ui.card.filter.FilterTextPreference;
import com.welritor.erp.library.ui.card.filter.IFilterPreference;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.RequestCallback;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * dataTable is set only by the config callback and correctKey only by createFilterPreference;
 * executeCorrect and switchCorrectColumn both read this shared state.
 */
public class BillCommandForCorrectFragment extends CardPreferenceFragment {
    public static final String ARGUMENT_KEY_BILLTEMPLATE_GUID = "billtemplate_guid";
    public static final String ARGUMENT_KEY_BILLDATASOURCE_CODE = "billdatasource_code";
    public static final String ARGUMENT_KEY_BILL_GUID = "bill_guid";

    /**
     * Kept so onDestroy can cancel the config request if it is still pending.
     */
    private RmRequest configRequest;
    /**
     * Kept so onDestroy can cancel a correction request that has been started.
     */
    private RmRequest correctRequest;
    private Button okButton;

    private String templateGuid;
    private String dataSourceCode;
    private String billGuid;

    /**
     * Rows of the fields that can be corrected, from the config reply. Each row supplies
     * FIELDNAME, FIELDKEY, FIELDTAG and the columns its input type needs, and the column list
     * stores a row index into this table.
     */
    private DataTable dataTable;
    /**
     * FIELDKEY of the chosen row, which is also the preference key of the value input now on
     * screen; it stays null until a field is picked.
     */
    private String correctKey;

    /**
     * Reads the three identifiers from the arguments, each defaulting to an empty string when
     * absent, for use in both server requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        templateGuid = bundle.getString(
                ARGUMENT_KEY_BILLTEMPLATE_GUID, "");
        dataSourceCode = bundle.getString(ARGUMENT_KEY_BILLDATASOURCE_CODE, "");
        billGuid = bundle.getString(ARGUMENT_KEY_BILL_GUID, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.lib_fragment_bill_command_correct, container,
                false);
        // OK starts the correction; setOkEnabled and setExecuting turn it on and off.
        okButton = root.findViewById(R.id.exec_bill_command_correct_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeCorrect();
            }
        });
        // Cancel closes the hosting activity without sending anything.
        View cancel = root.findViewById(R.id.exec_bill_command_correct_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return root;
    }

    /**
     * Disables OK and shows a running label while a correction request is out, so a second tap
     * cannot send another. Every early return in executeCorrect and both result callbacks turn it
     * back off.
     */
    private void setExecuting(boolean isExecuting) {
        setOkEnabled(!isExecuting);
        okButton.setText(isExecuting ? "正在执行批改..." : getString(R.string.exec_bill_command_correct_ok));

    }

    private void setOkEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Installs an empty preference screen first, because showCorrectGroup adds its category to
        // it when the config arrives.
        super.onActivityCreated(savedInstanceState);
        setCardPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));

        loadCorrectConfig();
    }

    private void loadCorrectConfig() {
        // OK stays disabled until the config table is loaded and the column list has been built
        // from it.
        setOkEnabled(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("BILLTEMPLATEGUID", templateGuid);
        params.put("BILLDATASOURCECODE", dataSourceCode);

        // Asks the facade for the fields of this template and data source that can be corrected;
        // the success callback casts the reply to DataTable.
        RequestParams request = new RequestParams("CloudBaseFacade", "GetBillCommandForCorrentConfig", params);
        configRequest = RequestAppHandler.exec(getActivity(), "facade_app", request, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onConfigLoaded((DataTable) data);
            }

            public void onConfigLoaded(DataTable data) {
                dataTable = data;
                showCorrectGroup(dataTable);
                setOkEnabled(true);
            }

            @Override
            public void onError(RequestError error) {
                ToastHandler.showError(getActivity(), error);
                getActivity().finish();
            }
        });
    }

    /**
     * Builds the CORRECT_GROUP category that holds the column list; switchCorrectColumn later adds
     * and removes the value input inside this same category.
     */
    private void showCorrectGroup(DataTable dataTable) {
        Context context = getPreferenceManager().getContext();
        CardPreferenceScreen cardPreferenceScreen = getCardPreferenceScreen();

        CardPreferenceCategory category = new CardPreferenceCategory(context);
        category.setKey("CORRECT_GROUP");
        category.setTitle("批改");
        cardPreferenceScreen.addPreference(category);

        CardListPreference columnPreference = createColumnPreference(context);
        category.addPreference(columnPreference);
    }

    /**
     * Entry values are row indices, so the change listener parses the chosen value back to a row
     * of dataTable. For example, picking the third field name gives "2" and so row 2.
     */
    private CardListPreference createColumnPreference(Context context) {
        Pair<List<CharSequence>, List<CharSequence>> result = buildColumnEntries(dataTable);
        final CardListPreference preference = new CardListPreference(context);
        preference.setKey("CORRECT_COLUMN");
        preference.setTitle("可以批改的项");
        preference.setEntries(result.first.toArray(new CharSequence[0]));
        preference.setEntryValues(result.second.toArray(new CharSequence[0]));
        preference.setOnPreferenceChangeListener(new CardPreference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(CardPreference preference, Object value) {

                if (value != null) {
                    Integer index = Integer.parseInt(value.toString());
                    switchCorrectColumn(index);
                }
                return true;
            }
        });
        return preference;
    }

    /**
     * Checks three things in order: a column is chosen, a field key is set, and the input gives a
     * FilterValue. Each failure restores the OK button and shows a message before returning.
     */
    private void executeCorrect() {
        setExecuting(true);
        CardListPreference columnPreference = (CardListPreference) findPreference("CORRECT_COLUMN");
        if (columnPreference == null || TextUtils.isEmpty(columnPreference.getValue())) {
            setExecuting(false);
            ToastHandler.showError(getActivity(), "请选择批改项");
            return;
        }

        if (TextUtils.isEmpty(correctKey)) {
            setExecuting(false);
            ToastHandler.showError(getActivity(), "请选择批改项");
            return;
        }

        FilterValue filterValue = null;

        // The input is looked up by correctKey; only an IFilterPreference yields a value, so any
        // other preference leaves filterValue null and stops here.
        CardPreference preference = findPreference(correctKey);
        if (preference instanceof IFilterPreference) {
            filterValue = ((IFilterPreference) preference).getFilterValue();
        }

        if (filterValue == null) {
            setExecuting(false);
            ToastHandler.showError(getActivity(), "未检测到批改项的值");
            return;
        }

        // Only the first entry of the value array is sent, and the type is sent in its string
        // form.
        String correctValue = filterValue.value[0];
        String correctType = String.valueOf(filterValue.type);

        HashMap<String, String> params = new HashMap<>();
        params.put("BILLTEMPLATEGUID", templateGuid);
        params.put("BILLDATASOURCECODE", dataSourceCode);
        params.put("BILLGUID", billGuid);
        params.put("CORRECTKEY", correctKey);
        params.put("CORRECTVALUE", correctValue);
        params.put("CORRECTTYPE", correctType);

        // Sends the GUIDs, field key, value and type to the facade; a non-empty string reply is
        // treated as the failure text.
        RequestParams request = new RequestParams("CloudBaseFacade", "ExecMenuCommandForCorrect", params);
        correctRequest = RequestAppHandler.exec(getActivity(), "facade_app", request, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onCorrectResult((String) data);
            }

            // Success closes the activity; on failure the screen stays open so the user can change
            // the value and try again.
            public void onCorrectResult(String data) {
                setExecuting(false);
                // 成功：返回空
                if (TextUtils.isEmpty(data)) {
                    ToastHandler.showMessage(getActivity(), "批改成功");
                    getActivity().finish();
                } else {
                    ToastHandler.showError(getActivity(), "批改失败: " + data);
                }
            }

            @Override
            public void onError(RequestError error) {
                setExecuting(false);
                ToastHandler.showError(getActivity(), error);
            }
        });
    }

    /**
     * Replaces the value input each time the user picks another column.
     */
    private void switchCorrectColumn(int row) {
        CardPreferenceCategory category = (CardPreferenceCategory) findPreference("CORRECT_GROUP");
        // Removes the previous input before createFilterPreference overwrites correctKey, because
        // the old key is the only way to find it. On the first pick correctKey is still empty, so
        // nothing is removed.
        if (category != null && !TextUtils.isEmpty(correctKey)) {
            CardPreference oldPreference = findPreference(correctKey);
            category.removePreference(oldPreference);
        }

        String fieldtag = RCPDataTableCellUtils.getString(dataTable, row, "FIELDTAG");
        // FIELDTAG is read as an integer mode; an empty tag gives 0, which falls through to the
        // plain-text input in createFilterPreference.
        int fieldTagMode = StringUtils2.isEmpty(fieldtag) ? 0 : Integer.parseInt(fieldtag);

        CardPreference preference = createFilterPreference(getActivity(), row, fieldTagMode);
        category.addPreference(preference);
    }

    /**
     * Sets correctKey to the row's FIELDKEY and builds the input for the mode. The input is titled
     * with FIELDNAME and keyed with FIELDKEY so that executeCorrect can find it again.
     */
    private CardPreference createFilterPreference(Activity context, int row, int type) {

        CardPreference preference;

        correctKey = RCPDataTableCellUtils.getString(dataTable, row, "FIELDKEY");
        String fieldName = RCPDataTableCellUtils.getString(dataTable, row, "FIELDNAME");
        // Modes 1 to 6 give an integer, a number with DECIMALPLACES, a date, a boolean lookup, a
        // data select and a lookup input; any other mode, including 0, gives a text input.
        switch (type) {
            case 1: {
                FilterIntPreference intPreference = new FilterIntPreference(context);
                intPreference.setTitle(fieldName);
                intPreference.setKey(correctKey);
                intPreference.setText("0");
                preference = intPreference;
                break;
            }
            case 2: {
                FilterIntPreference intPreference = new FilterIntPreference(context);
                intPreference.setTitle(fieldName);
                intPreference.setKey(correctKey);
                intPreference.setText("0");

                // An empty DECIMALPLACES means 0 places; otherwise the column must hold an
                // integer.
                String decimalPlaces = RCPDataTableCellUtils.getString(dataTable, row, "DECIMALPLACES");

                int decimalPlace = TextUtils.isEmpty(decimalPlaces) ? 0 : Integer.parseInt(decimalPlaces);
                intPreference.setDecimalPlace(decimalPlace);

                preference = intPreference;
                break;
            }

            case 3: {
                FilterDatePreference datePreference = new FilterDatePreference(context);
                datePreference.setTitle(fieldName);
                datePreference.setKey(correctKey);

                preference = datePreference;
                break;
            }
            case 4: {
                BillBooleanLookupFilterPreference booleanFilterPreference = new BillBooleanLookupFilterPreference(context);
                booleanFilterPreference.setTitle(fieldName);
                booleanFilterPreference.setKey(correctKey);

                // The boolean lookup's choices are bound from the row's FORMAT string.
                String formatString = RCPDataTableCellUtils.getString(dataTable, row, "FORMAT");

                booleanFilterPreference.bindData(formatString);

                preference = booleanFilterPreference;
                break;
            }
            case 5: {
                // The data-select input opens its picker through this fragment's FragmentManager
                // and is set up from the row's DATASELECTDEFINE string.
                FilterDataSelectPreference dataSelectFilterPreference = new FilterDataSelectPreference(context, new FilterDataSelectPreference.FilterDataSelectDelegate() {
                    @Override
                    public FragmentManager getFragmentManager() {
                        return BillCommandForCorrectFragment.this.getFragmentManager();
                    }
                });
                dataSelectFilterPreference.setTitle(fieldName);
                dataSelectFilterPreference.setKey(correctKey);

                String defineString = RCPDataTableCellUtils.getString(dataTable, row, "DATASELECTDEFINE");

                dataSelectFilterPreference.setDataSelectType(defineString);

                preference = dataSelectFilterPreference;
                break;
            }
            case 6: {
                FilterLookUpPreference lookUpFilterPreference = new FilterLookUpPreference(context);
                lookUpFilterPreference.setTitle(fieldName);
                lookUpFilterPreference.setKey(correctKey);

                // 设置数据源
                String formatString = RCPDataTableCellUtils.getString(dataTable, row, "COMBOSSTRING");

                lookUpFilterPreference.bindData(formatString);

                preference = lookUpFilterPreference;
                break;
            }
            default: {
                CardEditTextPreference textPreference = new FilterTextPreference(context);
                textPreference.setTitle(fieldName);
                textPreference.setKey(correctKey);
                preference = textPreference;
            }
            break;
        }
        return preference;
    }

    /**
     * Walks every row of the config table and pairs the FIELDNAME shown to the user with the row
     * index kept as the value. Both lists are built in one pass, so they keep the same length and
     * order.
     */
    private Pair<List<CharSequence>, List<CharSequence>> buildColumnEntries(DataTable dataTable) {
        int size = dataTable.getRowCount();
        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> entryValues = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String fieldName = RCPDataTableCellUtils.get(dataTable, i, "FIELDNAME", false).toString();
            String fieldKey = i + "";
            entries.add(fieldName);
            entryValues.add(fieldKey);
        }
        return new Pair<List<CharSequence>, List<CharSequence>>(entries, entryValues);
    }

    /**
     * Cancels whichever of the two requests was started before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (configRequest != null) {
            configRequest.cancel();
        }
        if (correctRequest != null) {
            correctRequest.cancel();
        }
        super.onDestroy();
    }
}
