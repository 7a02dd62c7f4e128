package com.welritor.android.db;

import com.welritor.android.helper.MD5Helper;

public class DBConn {

    /**
     * Stable id of a database for one company and user: the MD5 hex of "company#user".
     */
    public static String createGuid(String companyCode, String userCode) {
        return MD5Helper.createMD5(companyCode + "#" + userCode);
    }
}
