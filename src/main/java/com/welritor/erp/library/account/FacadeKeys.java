/*
 * String keys naming the app, inventory and terminal facades, and two argument keys under which
 * cookie keys are passed.
 */
package com.welritor.erp.library.account;

public class FacadeKeys {

    public static final String FACADE_APP = "facade_app";
    public static final String FACADE_INVENTORY = "facade_inventory";
    public static final String FACADE_TERMINAL = "facade_terminal";
    public static final String ARGUMENTS_KEY_NEW_COOKIE_KEY = "COOKIEKEY";
    public static final String ARGUMENTS_KEY_COOKIE_KEY = "TARGET_COOKIE_KEY";
}
