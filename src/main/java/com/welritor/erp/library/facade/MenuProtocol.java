/*
 * Base for a menu rights request. It holds the menu Bundle and the delegate to notify, and
 * subclasses supply the facade name, query type and argument sent to the server.
 */
package com.welritor.erp.library.facade;

import android.os.Bundle;

public abstract class MenuProtocol {
    public static final String KEY_MENU_ID = "menu_id";
    public static final String KEY_MENU_NAME = "menu_name";

    private final Bundle menu;
    private final MenuActionDelegate delegate;

    public MenuProtocol(Bundle menu, MenuActionDelegate delegate) {
        this.menu = menu;
        this.delegate = delegate;
    }

    public Bundle getMenu() {
        return menu;
    }

    public MenuActionDelegate getDelegate() {
        return delegate;
    }

    public abstract String getProtocolName();

    public abstract String getProtocolType();

    public abstract Object getProtocolArgs();

    /**
     * Redeclared abstract so each subclass must return its own copy.
     */
    @Override
    public abstract MenuProtocol clone();

}
