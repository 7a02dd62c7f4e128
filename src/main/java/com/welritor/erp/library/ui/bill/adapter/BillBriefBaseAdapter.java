/*
 * Abstract list adapter base for bill brief lists. It holds the context and a card layout parsed
 * from a format string by FormatUtil.formatCardLayout. Subclasses supply header creation, binding
 * a DataTable into list sections, filter and sort settings, and the mapping from a list position
 * to a data index.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.ui.bill.BillBriefAdapterGroupType;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BillBriefBaseAdapter extends BaseAdapter {

    protected List<String[]> cardLayout = new ArrayList();
    private Context context;

    public BillBriefBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list with the parsed result rather than refilling the existing one, so an
     * earlier reference to cardLayout keeps the old layout.
     */
    public void setCardLayout(String cardFormat) {
        cardLayout = FormatUtil.formatCardLayout(cardFormat);
    }

    public Context getContext() {
        return context;
    }

    public abstract View createListViewHeader();

    public abstract SimpleSectionedListAdapter.Section[] bindData(DataTable bindDataTable);

    public abstract DataTable getBindData();

    public abstract void setShowType(BillBriefAdapterGroupType showType);

    public abstract void setCurrentFilterInfo(HashMap<String, String> currentFilterInfo);

    public abstract HashMap<String, String> getCurrentFilterInfo();

    public abstract void setSortColumn(String sortColumn);

    public abstract int getDataIndex(int position);
}
