/*
 * String keys that identify preference types: about, server setting and crash report.
 */
package com.welritor.erp.library.ui.preference;

/**
 * preference类型
 */
public interface PreferenceType {

    /**
     * 关于
     */
    static final String ABOUT = "about";

    /**
     * 服务器配置
     */
    static final String SERVER_SETTING = "SERVER_SETTING";


    static final String CRASH_REPORT = "crash_report";//发送异常报告
}
