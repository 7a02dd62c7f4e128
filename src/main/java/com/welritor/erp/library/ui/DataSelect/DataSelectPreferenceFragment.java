/*
 * A pick-list variant with both the search bar and the OK/Cancel bar shown. Each request sends
 * INPUTINFO, the "dataselect_type" argument as DATASELECTTYPE and the "dataselect_quote_columns"
 * Bundle as a JSON string under QUOTECOLUMNS. As in the input variant, SELECTFLAG is read from the
 * first page and sent back with every later page.
 */
package com.welritor.erp.library.ui.DataSelect;

import android.os.Bundle;

import com.google.gson.Gson;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.erp.library.ui.rmwidget.DataSelectBaseExtra;

import java.util.HashMap;

public class DataSelectPreferenceFragment extends DataSelectBaseFragment implements DataSelectBaseExtra {

    public static final String DATASELECT_TYPE = "dataselect_type";
    public static final String DATASELECT_QUOTE_COLUMNS = "dataselect_quote_columns";

    private String dataSelectType;
    private HashMap<String, String> quoteColumns;
    private String selectFlag;

    public DataSelectPreferenceFragment() {
        super();
        enableInput(true);
        enableBottomBar(true);
    }

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        this.dataSelectType = args.getString(DATASELECT_TYPE);
        Bundle data = args.getBundle(DATASELECT_QUOTE_COLUMNS);
        // Stored as a map so it can be serialized to JSON with each request.
        this.quoteColumns = ConvertUtil.bundleToMap(data);
    }

    private void updateSelectFlag() {
        RCPDataTable data = getMainBindData();
        if (data != null) {
            if (data.RowsCount() > 0) {
                selectFlag = data.GetExtendedPropertity("SELECTFLAG");
            }
        }
    }

    @Override
    protected void checkPageData(int page) {
        updateSelectFlag();
        super.checkPageData(page);
    }

    @Override
    protected void formatRequestArgs(int page, HashMap<String, Object> params) {
        // Only pages 2 and up send SELECTFLAG, the value that checkPageData read from page 1.
        if (page > 1) {
            params.put("SELECTFLAG", selectFlag);
        }
        params.put("INPUTINFO", inputInfo);
        params.put("DATASELECTTYPE", dataSelectType);

        Gson gson = new Gson();
        // Gson turns the map into a JSON object string, so a map from A to B is sent as {"A":"B"}.
        params.put("QUOTECOLUMNS", gson.toJson(quoteColumns));
    }
}
