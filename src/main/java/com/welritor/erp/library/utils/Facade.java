/*
 * String constants naming handlers, so callers share one spelling of each handler name.
 */
package com.welritor.erp.library.utils;

/**
 * Handler的句柄定义类，用于定位接口句柄的名称
 *
 */
public class Facade {
    public static final String HandlerName = "CloudBaseFacade";
    public static final String Handler_CloudMenuHelper = "CloudMenuHelper";
    public static final String Hnadler_CloudMessageHelper = "CloudMessageHelper";
    public static final String TerminalFacade = "TerminalFacade";
}
