/*
 * Key names for SystemPrefer: KEY names the shared preferences file, and the others name entries
 * inside it for setup state, database location and the current server and database.
 */
package com.welritor.erp.library.ui.preference;

public interface SystemPreferKey {
    //基本配置
    String KEY = "SYSTEM_PRE";// 配置文件名称
    String ISINIT_LOCAL_DATABASE = "ISINIT_LOCAL_DATABASE";// 是否初始化本地数据库
    String LOCAL_DBPATH = "LOCAL_DBPATH";// 本地数据存在路径
    String LOCAL_DBTYPE = "LOCAL_DBTYPE";// 本地数据读写方式为SDCARD or LOCALHOST

    //服务器连接配置
    //用于保存当前的服务器连接配置键值
    String NOW_SERVER_CONNECTION = "NOW_SERVER_CONNECTION";

    String NOW_DATABASE_CODE = "NOW_DATABASE_CODE";
    String NOW_DATABASE_NAME = "NOW_DATABASE_NAME";
}
