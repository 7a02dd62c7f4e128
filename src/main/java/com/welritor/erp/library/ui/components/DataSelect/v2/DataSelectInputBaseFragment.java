/*
 * Adds input-driven queries to the data-select fragment. The constructor turns input off and the
 * bottom bar on, and setupArguments reads an optional bundle of extra request arguments.
 * formatRequestArgs adds INPUTINFO, those extras and, for pages after the first, the SELECTFLAG
 * taken from the currently bound table. checkPageData refreshes that flag before delegating, so
 * the value sent reflects the last data that had rows.
 */
package com.welritor.erp.library.ui.components.DataSelect.v2;

import android.os.Bundle;

import com.welritor.android.network.core.RCPDataTable;

import java.util.HashMap;

public abstract class DataSelectInputBaseFragment<P, L extends DataSteamBaseLoader<P>> extends DataSelectBaseFragment<P, L> {
    /**
     * Bundle key under which callers place the extra request arguments that are merged into every
     * page request.
     */
    public static final String DATASELECT_OTHER = "dataselect_other";

    private Bundle otherArgs;
    private String selectFlag;

    public DataSelectInputBaseFragment() {
        super();
        enableInput(false);
        enableBottomBar(true);
    }

    @Override
    protected void setupArguments(Bundle bundle) {
        super.setupArguments(bundle);
        otherArgs = bundle.getBundle(DATASELECT_OTHER);
    }

    private void searchAll() {
        RCPDataTable dataTable = getMainBindData();
        if (dataTable != null && dataTable.RowsCount() > 0) {
            // The flag is updated only when the table exists and has rows, so an empty or missing
            // table keeps the previous value.
            this.selectFlag = dataTable.GetExtendedPropertity("SELECTFLAG");
        }
    }

    @Override
    protected void checkPageData(int page) {
        searchAll();
        super.checkPageData(page);
    }

    @Override
    protected void formatRequestArgs(int page, HashMap<String, Object> args) {
        args.put("INPUTINFO", inputInfo);
        if (otherArgs != null) {
            // Extras are put after INPUTINFO, so a bundle key named INPUTINFO replaces it.
            for (String key : otherArgs.keySet()) {
                args.put(key, otherArgs.get(key));
            }
        }
        if (page > 1) {
            // This stays null until a table with rows has been seen, and the HashMap accepts the
            // null value.
            args.put("SELECTFLAG", selectFlag);
        }
    }
}
