/*
 * Data-select variant with no search box and with a bottom bar. Its requests carry inputInfo,
 * every entry of the optional dataselect_other Bundle, and, from page 2 on, a SELECTFLAG value.
 * After each first-page load, checkPageData reads that flag from the bound table before running
 * the base checks, so appended pages do not update it.
 */
package com.welritor.erp.library.ui.rmwidget;

import android.os.Bundle;

import com.welritor.rcp.DataTable;

import java.util.HashMap;

public class DataSelectInputSupportFragment extends DataSelectBaseSupportFragment implements DataSelectBaseExtra {


    public final static String DATASELECT_OTHER = "dataselect_other";

    private Bundle _InputOtherArguments;

    private String selectFlag;

    public DataSelectInputSupportFragment() {
        enableInput(false);
        enableBottomBar(true);
    }

    @Override
    protected void setupArguments(Bundle bundle) {
        super.setupArguments(bundle);
        // This may be null; formatRequestArgs then adds no extra entries.
        _InputOtherArguments = bundle.getBundle(DATASELECT_OTHER);
    }


    /**
     * The flag is read only when the bound table has rows; an empty result keeps the previous
     * value.
     */
    private void searchAll() {
        DataTable mainBindData = getMainBindData();
        if (mainBindData != null && mainBindData.getRowCount() > 0) {
            selectFlag = mainBindData.getExtendedProperty("SELECTFLAG");
        }
    }

    @Override
    protected void checkPageData(int pageNumber) {
        searchAll();
        super.checkPageData(pageNumber);
    }

    @Override
    protected void formatRequestArgs(int page, HashMap<String, Object> params) {

        params.put("INPUTINFO", inputInfo);
        if (_InputOtherArguments != null) {
            for (String key : _InputOtherArguments.keySet()) {
                params.put(key, _InputOtherArguments.get(key));
            }
        }
        // Page 1 omits SELECTFLAG; later pages resend the value captured after the first page.
        if (page > 1) {
            params.put("SELECTFLAG", selectFlag);
        }
    }
}
