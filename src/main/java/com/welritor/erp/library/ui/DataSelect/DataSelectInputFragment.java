/*
 * A pick-list variant with the search bar hidden and the OK/Cancel bar shown, which searches only
 * with the initial inputInfo from the arguments. Each request carries INPUTINFO and every entry of
 * the optional "dataselect_other" Bundle, and requests after page 1 also send back the SELECTFLAG
 * that the first page returned.
 */
package com.welritor.erp.library.ui.DataSelect;

import android.os.Bundle;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.rmwidget.DataSelectBaseExtra;

import java.util.HashMap;

public class DataSelectInputFragment extends DataSelectBaseFragment implements DataSelectBaseExtra {
    /**
     * Taken from the first page's table by checkPageData. It stays unchanged when that page has no
     * rows.
     */
    private String selectFlag;
    private Bundle otherArguments;
    public static final String DATASELECT_OTHER = "dataselect_other";

    public DataSelectInputFragment() {
        super();
        enableInput(false);
        enableBottomBar(true);
    }

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        // Optional, so it may be null. Its entries are copied into every request.
        otherArguments = args.getBundle(DATASELECT_OTHER);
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
        // checkPageData runs after every first-page load, so the flag is read before any later
        // page is requested.
        updateSelectFlag();
        super.checkPageData(page);
    }

    @Override
    protected void formatRequestArgs(int page, HashMap<String, Object> params) {
        params.put("INPUTINFO", inputInfo);
        if (otherArguments != null) {
            // The extras are written after INPUTINFO and PAGE, so an extra with either key
            // replaces that value.
            for (String arg : otherArguments.keySet()) {
                params.put(arg, otherArguments.get(arg));
            }
        }
        // Page 1 never sends SELECTFLAG; pages 2 and up send the value read from page 1.
        if (page > 1) {
            params.put("SELECTFLAG", selectFlag);
        }
    }
}
