/*
 * Menu protocol that sends a rights check to the local facade with query type
 * CheckAppMenuSubFunctionRight, using the menu's id as the only argument.
 */
package com.welritor.erp.library.facade;

import android.os.Bundle;

import com.welritor.erp.library.dic.RoutingSetting;

public class AppMenuSubFunctionProtocol extends MenuProtocol {

    public AppMenuSubFunctionProtocol(Bundle menu, MenuActionDelegate delegate) {
        super(menu, delegate);
    }

    @Override
    public String getProtocolName() {
        return RoutingSetting.LocalFacade;
    }

    @Override
    public String getProtocolType() {
        return "CheckAppMenuSubFunctionRight";
    }

    @Override
    public Object getProtocolArgs() {
        return getMenu().getString(KEY_MENU_ID);
    }

    @Override
    public MenuProtocol clone() {
        // The copy shares the same menu Bundle and delegate references.
        return new AppMenuSubFunctionProtocol(getMenu(), getDelegate());
    }
}
