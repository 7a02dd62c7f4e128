/*
 * Stand-in for the ERP library's servers (not available): the ERP menus (CloudBaseFacade, RCP). The
 * subsystems, their functions, the operators' rights and favourites come from seed-menus.json; the
 * replies are computed from them and the signed-in operator (the session of the call's USERGUID).
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.welritor.stub.erp.ErpStore.text;

class MenuFacade {

    static void register(ErpServer server) {
        server.rcp("CloudBaseFacade", "GetMenuSubSystem", MenuFacade::subSystems);
        server.rcp("CloudBaseFacade", "GetMenuSubFunctionWithFavorite", MenuFacade::functions);
        server.rcp("CloudBaseFacade", "UpdateAccountShortCutDesktopMenus", MenuFacade::updateFavorites);
        server.rcp("CloudBaseFacade", "CheckMenuRight", call -> checkRight(call, call.argText()));
        server.rcp("CloudBaseFacade", "CheckAppMenuSubFunctionRight", MenuFacade::checkFunctionRight);
    }

    /**
     * The subsystems of the system the argument names (e.g. "662453").
     */
    private static Object subSystems(ErpCall call) throws ErpFail {
        call.session();
        return RcpReply.table("MENUS", call.store.where("menuSystems", "SYSTEM", call.argText()),
                "GUID", "CODE", "NAME", "BILLTEMPLATEGUID", "REPORTGUID", "RIGHTMODELGUID");
    }

    /**
     * The functions under the parent menu the argument names, each with ISFAVORITE for this operator.
     */
    private static Object functions(ErpCall call) throws ErpFail {
        String operator = text(call.session(), "OPERATORGUID");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode function : call.store.where("menuFunctions", "PARENTGUID", call.argText())) {
            ObjectNode row = function.deepCopy();
            row.put("ISFAVORITE", favorite(call.store, operator, text(function, "GUID")) != null ? "1" : "0");
            rows.add(row);
        }
        return RcpReply.table("MENUS", rows, "GUID", "CODE", "NAME", "FUNCTIONBILLGUID", "REPORTGUID", "FUNCTIONMODE",
                "RIGHTMODELGUID", "ISFAVORITE");
    }

    /**
     * {menu GUID: 0 add to the operator's shortcuts | 1 remove}; "true" when every menu is known.
     */
    private static Object updateFavorites(ErpCall call) throws ErpFail {
        String operator = text(call.session(), "OPERATORGUID");
        if (!(call.arg instanceof Map) || ((Map<?, ?>) call.arg).isEmpty()) {
            return "false";
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arg).entrySet()) {
            if (call.store.find("menuFunctions", "GUID", String.valueOf(entry.getKey())) == null) {
                return "false";
            }
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arg).entrySet()) {
            String menu = String.valueOf(entry.getKey());
            ObjectNode favorite = favorite(call.store, operator, menu);
            if ("0".equals(String.valueOf(entry.getValue())) && favorite == null) {
                call.store.add("menuFavorites", ErpStore.obj().put("OPERATORGUID", operator).put("MENUGUID", menu));
            } else if ("1".equals(String.valueOf(entry.getValue())) && favorite != null) {
                call.store.rows("menuFavorites").remove(favorite);
            }
        }
        return "true";
    }

    private static ObjectNode favorite(ErpStore store, String operator, String menu) {
        for (ObjectNode favorite : store.where("menuFavorites", "OPERATORGUID", operator)) {
            if (text(favorite, "MENUGUID").equalsIgnoreCase(menu)) {
                return favorite;
            }
        }
        return null;
    }

    /**
     * "" when the operator holds the right model (or none is needed), else the reason it is refused.
     */
    static String checkRight(ErpCall call, String rightModel) throws ErpFail {
        String operator = text(call.session(), "OPERATORGUID");
        if (rightModel.isEmpty()) {
            return "";
        }
        for (ObjectNode right : call.store.where("menuRights", "OPERATORGUID", operator)) {
            if (text(right, "RIGHTMODELGUID").equalsIgnoreCase(rightModel)) {
                return "";
            }
        }
        ObjectNode function = call.store.find("menuFunctions", "RIGHTMODELGUID", rightModel);
        return String.format("%s没有[%s]的使用权限", text(call.session(), "OPERATORNAME"),
                function == null ? rightModel : text(function, "NAME"));
    }

    /**
     * The right of the menu function the argument names (its GUID).
     */
    private static Object checkFunctionRight(ErpCall call) throws ErpFail {
        ObjectNode function = call.store.find("menuFunctions", "GUID", call.argText());
        if (function == null) {
            throw new ErpFail("菜单不存在：" + call.argText());
        }
        return checkRight(call, text(function, "RIGHTMODELGUID"));
    }
}
