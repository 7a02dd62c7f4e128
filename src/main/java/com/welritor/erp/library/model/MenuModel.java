package com.welritor.erp.library.model;

/**
 * One ERP menu entry: its key, code and name, the menu type (see MenuType) with its parameter
 * (a bill template or report GUID), the special function mode, the right model and whether it
 * is a favorite.
 */
public class MenuModel {
    public String mainkey;
    public String code;
    public String name;
    public int menutype;
    public String menuparams;
    public String menumode;
    public String rightModelGuid;
    public boolean isfavorite;
}
