/*
 * Message type codes held as strings, plus a mapping from a type code to an opaque ARGB display
 * color.
 */
package com.welritor.erp.library.message;

import android.text.TextUtils;

public class RmMessageType {
    //普通消息
    public static final String NORMAL = "0";
    //预警
    public static final String YJ = "1";
    //监控料件
    public static final String BILL = "2";
    //经营报表
    public static final String REPORT = "3";
    //审核单据
    public static final String AUDITBILL = "4";

    public static final String ADVAUDITBILL = "4";

    /**
     * Compares with TextUtils.equals, so a null or unknown code matches no branch and returns 0, a
     * fully transparent color; code "4" takes the AUDITBILL branch.
     */
    public static int getMessageTypeColor(String typeValue) {
        if (TextUtils.equals(NORMAL, typeValue)) {
            return 0xFF666666;
        } else if (TextUtils.equals(YJ, typeValue)) {
            return 0xFF96AA39;
        } else if (TextUtils.equals(BILL, typeValue)) {
            return 0xFFC74B46;
        } else if (TextUtils.equals(REPORT, typeValue)) {
            return 0xFFF4842D;
        } else if (TextUtils.equals(AUDITBILL, typeValue)) {
            return 0xFF3F9FE0;
        } else if (TextUtils.equals(AUDITBILL, typeValue)) {
            return 0xFF5161BC;
        }
        return 0;
    }

}
