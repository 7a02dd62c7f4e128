package com.welritor.android.www.erpapi;

import java.util.Map;

/**
 * A call of an ERP web API: handler, query type and text arguments.
 */
public interface ERPAPIProtocol {

    String getHandlerName();

    String getQueryType();

    Map<String, String> getArgs();
}
