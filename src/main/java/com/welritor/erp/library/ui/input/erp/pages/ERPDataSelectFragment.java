/*
 * Paged data-selection screen that asks the server for selection data of one data-select type.
 * Arguments give the type and a map of quoted column values. Before each page check, the select
 * flag is read from the current bound table. Each request then carries the input text, the type,
 * the quoted columns as JSON and, after the first page, that select flag.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.components.DataSelect.v2.ERP.ERPDataSelectBaseFragment;
import com.welritor.erp.library.utils.ConvertUtil;

import java.util.HashMap;

public class ERPDataSelectFragment extends ERPDataSelectBaseFragment {
    public static final String DATASELECT_TYPE = "dataselect_type";
    public static final String DATASELECT_QUOTE_COLUMNS = "dataselect_quote_columns";
    private String dataSelectType;
    private String selectFlag;
    private HashMap<String, String> quoteColumns;

    public ERPDataSelectFragment() {
        enableInput(true);
        enableBottomBar(true);
    }

    @Override
    protected void setupArguments(Bundle bundle) {
        super.setupArguments(bundle);
        // Reads the keys that ERPDataSelectPage writes into the argument bundle; the quote-column
        // bundle is turned into a string map.
        dataSelectType = bundle.getString(DATASELECT_TYPE);
        quoteColumns = ConvertUtil.bundleToMap(bundle.getBundle(DATASELECT_QUOTE_COLUMNS));
    }

    private void loadSelectFlag() {
        RCPDataTable dataTable = getMainBindData();
        // With no table or an empty table the previous flag is kept, so a later request can still
        // send the flag from an earlier load.
        if ((dataTable != null) && (dataTable.RowsCount() > 0)) {
            selectFlag = dataTable.GetExtendedPropertity("SELECTFLAG");
        }
    }

    @Override
    protected void checkPageData(int page) {
        // Runs first so the flag from the latest bound data is in place before the superclass
        // handles the page.
        loadSelectFlag();
        super.checkPageData(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup parent,Bundle savedInstanceState) {
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    protected void formatRequestArgs(int page, HashMap<String, Object> data) {
        // Only later pages send the flag; for example, a page 2 request carries the flag read
        // after page 1 was bound.
        if (page > 1) {
            data.put("SELECTFLAG", selectFlag);
        }
        data.put("INPUTINFO", inputInfo);
        data.put("DATASELECTTYPE", dataSelectType);
        String strQueryParms = "";
        try {
            strQueryParms = JacksonMapper.getInstance().writeValueAsString(quoteColumns);
        } catch (JsonProcessingException e) {
            // On a serialization failure the error is logged and an empty string is sent as
            // QUOTECOLUMNS.
            FileLog.e(e);
        }
        data.put("QUOTECOLUMNS", strQueryParms);
    }

}
