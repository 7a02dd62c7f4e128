/*
 * Turns DataTable rows into MenuModel lists, one model per row in row order, and picks each menu's
 * type from which target column is filled. Both builders use the same fallback from bill to report
 * to parent, but they read a different bill column. A null table gives an empty list.
 */
package com.welritor.erp.library.ui.menu;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.util.StringUtils2;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.List;

public class MenuUtils {
    /**
     * isMenuFunction selects MENUFUNCTIONGUID instead of GUID as the key and marks every row as a
     * favorite without reading ISFAVORITE.
     */
    public static List<MenuModel> createFunctionMenus(boolean isMenuFunction, DataTable result) {
        List<MenuModel> list = new ArrayList<>();
        if (result != null) {
            MenuModel menu;
            for (int i = 0; i < result.getRowCount(); i++) {
                menu = new MenuModel();
                menu.mainkey = RCPDataTableCellUtils.get(result, i, isMenuFunction ? "MENUFUNCTIONGUID" : "GUID", false).toString();
                menu.code = RCPDataTableCellUtils.get(result, i, "CODE", false).toString();
                menu.name = RCPDataTableCellUtils.get(result, i, "NAME", false).toString();

                // Fallback order: a non-empty FUNCTIONBILLGUID makes a BILL, otherwise a non-empty
                // REPORTGUID makes a REPORT, otherwise a PARENT with empty params; e.g. an empty
                // bill id and report R gives REPORT with params R.
                menu.menuparams = RCPDataTableCellUtils.get(result, i, "FUNCTIONBILLGUID", false).toString();
                menu.menutype = MenuType.BILL;
                if (TextUtils.isEmpty(menu.menuparams)) {
                    menu.menuparams = RCPDataTableCellUtils.get(result, i, "REPORTGUID", false).toString();
                    menu.menutype = MenuType.REPORT;
                    if (TextUtils.isEmpty(menu.menuparams)) {
                        menu.menuparams = "";
                        menu.menutype = MenuType.PARENT;
                    }
                }

                // A non-empty FUNCTIONMODE overrides whatever type the fallback chose with
                // SPECIAL, but menuparams keeps the fallback value.
                menu.menumode = RCPDataTableCellUtils.get(result, i, "FUNCTIONMODE", false).toString();
                if (!TextUtils.isEmpty(menu.menumode)) {
                    menu.menutype = MenuType.SPECIAL;
                }

                menu.rightModelGuid = RCPDataTableCellUtils.getString(result, i, "RIGHTMODELGUID");
                menu.isfavorite = isMenuFunction ? true : RCPDataTableCellUtils.getBoolean(result.getValue(i,
                        "ISFAVORITE"));
                list.add(menu);
            }
        }
        return list;
    }

    public static List<MenuModel> createSystemMenus(Context context, DataTable result) {
        List<MenuModel> list = new ArrayList<>();

        // A null table counts as zero rows, so the loop is skipped and an empty list is returned.
        final int rowCount = result == null ? 0 : result.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            String mainKey = RCPDataTableCellUtils.get(result, i, "GUID", false).toString();
            // Rows whose GUID equals this fixed key, ignoring case, are left out of the result.
            if (StringUtils2.equalsIgnoreCase(mainKey, "662453-93498")) {
                continue;
            }

            MenuModel menu = new MenuModel();
            menu.mainkey = mainKey;
            menu.code = RCPDataTableCellUtils.get(result, i, "CODE", false).toString();
            menu.name = RCPDataTableCellUtils.get(result, i, "NAME", false).toString();
            // The bill id comes from BILLTEMPLATEGUID here, and with no FUNCTIONMODE check this
            // builder never gives SPECIAL; isfavorite keeps the model's default.
            menu.menuparams = RCPDataTableCellUtils.get(result, i, "BILLTEMPLATEGUID", false).toString();
            menu.menutype = MenuType.BILL;
            if (TextUtils.isEmpty(menu.menuparams)) {
                menu.menuparams = RCPDataTableCellUtils.get(result, i, "REPORTGUID", false).toString();
                menu.menutype = MenuType.REPORT;
                if (TextUtils.isEmpty(menu.menuparams)) {
                    menu.menuparams = "";
                    menu.menutype = MenuType.PARENT;
                }
            }

            menu.rightModelGuid = RCPDataTableCellUtils.getString(result, i, "RIGHTMODELGUID");

            list.add(menu);
        }
        return list;
    }
}
