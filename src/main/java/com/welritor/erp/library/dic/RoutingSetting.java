/*
 * Facade names that requests are routed to; the values differ from the field names, e.g.
 * LocalFacade holds CloudBaseFacade.
 */
package com.welritor.erp.library.dic;

/**
 * 请求路由的设置，配置请求的灵活性
 */
public class RoutingSetting {
    public static final String ServiceFacade = "TerminalFacade";
    public static final String LocalFacade = "CloudBaseFacade";

    public static final String HANDLER_INVENTORY = "CloudInventoryFacade";
}
