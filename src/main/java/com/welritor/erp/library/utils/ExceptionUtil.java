package com.welritor.erp.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 异常信息
 *
 */
public class ExceptionUtil {
    /**
     * 输出异常
     *
     * @param context 上下文环境
     * @param gravity 指定显示位置
     * @param text    信息内容
     */
    public static void showException(Context context, int gravity, String text) {
        // Null text is shown as an empty message after the prefix.
        Toast toast = Toast.makeText(context, String.format("[系统消息]\t%s", text == null ? "" : text.toString()), Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * 输出异常
     *
     * @param context 上下文环境
     * @param text    内容详情
     */
    public static void showException(Context context, String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            // The text itself is shown as is.
            Toast toast = Toast.makeText(context, text == null ? "" : text.toString(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    /**
     * 输出APP引发的异常
     *
     * @param context 上下文环境
     * @param text    异常内容
     */
    public static void showAppException(Context context, String text) {
        Toast toast = Toast.makeText(context, String.format("[内部错误]\t%s", text == null ? "" : text.toString()), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 输出应用异常
     *
     * @param context          上下文环境
     * @param excepMessageFree 异常内容
     */
    public static void ShowRCPRequestException(Context context, Object excepMessageFree) {
        String excepMessage = excepMessageFree == null ? "" : excepMessageFree.toString();
        // "[ERROR][msg]" shows msg. Bracketed input whose first item is not ERROR shows nothing.
        // Input without brackets, and a lone "[ERROR]" with no message item, is shown whole.
        ArrayList<String> errobj = FormatUtil.StringFormatTOArrayList(excepMessage);
        if (errobj != null && errobj.size() > 0) {
            if (errobj.get(0).equals("ERROR")) {
                MessageUtil.showException(context, errobj.size() > 1 ? errobj.get(1) : excepMessage);
            }
        } else {
            MessageUtil.showException(context, excepMessage);
        }
    }
}
