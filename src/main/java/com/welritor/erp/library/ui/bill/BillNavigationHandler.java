/*
 * Loads a navigation tree for a source key through CloudBaseFacade.GetInfoTreeSource and flattens
 * the returned table into spinner items. On a response without error it stores the table's
 * SOURCECODE and MAINKEY properties and then hands the items to the callback; on error only the
 * message is passed on. Both getters return null until a non-null response has arrived.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;

import java.util.ArrayList;
import java.util.List;

public class BillNavigationHandler {

    /**
     * level is the tree depth read from the LEVEL column, and value is the key later used for
     * filtering.
     */
    public static class BillNavSpinnerItem {

        public final boolean isHeader;
        public final int level;
        public final CharSequence title;
        public final String value;

        public BillNavSpinnerItem(boolean isHeader, int level, String title, String value) {
            this.isHeader = isHeader;
            this.level = level;
            this.title = title;
            this.value = value;
        }
    }

    public interface Callback {
        void onLoadDataSuccess(List<BillNavSpinnerItem> items);

        void onLoadDataFail(String message);

    }

    private String sourceKey;
    private String mainKey;
    private String filterSourceCode;

    public BillNavigationHandler(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * A null callback means results are dropped, but the keys are still recorded.
     */
    public void loadNavData(Context context, final Callback callback) {
        FacadeConnectManager.sendDefaultRequest(context,
                ERPTokenProtocol.instanceDefaultFacade("CloudBaseFacade", "GetInfoTreeSource", sourceKey),
                new ERPDelegate() {
            @Override
            public void run(Object response, Exception error) {
                handleResult((RCPDataTable) response, error);
            }

            public void handleResult(RCPDataTable response, Exception error) {
                if (error != null) {
                    if (callback != null) {
                        callback.onLoadDataFail(error.getMessage());
                    }
                } else {
                    // A null response with no error still reports success, with an empty list.
                    if (response != null) {
                        filterSourceCode = response.GetExtendedPropertity("SOURCECODE");
                        mainKey = response.GetExtendedPropertity("MAINKEY");
                    }
                    List<BillNavSpinnerItem> items = buildNavItems(response);
                    if (callback != null) {
                        callback.onLoadDataSuccess(items);
                    }
                }
            }
        });
    }

    /**
     * Each row becomes one non-header item: level from LEVEL (empty means 0), title from NAME, and
     * value from the column named by the table's Keyword property. When rows exist, one extra
     * first item with level -1 and an empty value is added, so 3 rows give 4 items.
     */
    private static List<BillNavSpinnerItem> buildNavItems(RCPDataTable table) {
        List<BillNavSpinnerItem> list = new ArrayList<>();

        if (table != null) {
            String keyword = table.GetExtendedPropertity("Keyword");
            int rowCount = table.RowsCount();
            if (rowCount > 0) {
                list.add(new BillNavSpinnerItem(false, -1, "全部", ""));
            }
            for (int row = 0; row < rowCount; row++) {
                String levelValue = RCPDataTableCellUtils.getString(table, row, "LEVEL");
                int level = TextUtils.isEmpty(levelValue) ? 0 : Integer.parseInt(levelValue);
                String title = RCPDataTableCellUtils.getString(table, row, "NAME");
                String value = RCPDataTableCellUtils.getString(table, row, keyword);
                list.add(new BillNavSpinnerItem(false, level, title, value));
            }
        }

        return list;
    }

    public String getMainKey() {
        return mainKey;
    }

    public String getFilterSourceCode() {
        return filterSourceCode;
    }

    public void cancel() {

    }
}
