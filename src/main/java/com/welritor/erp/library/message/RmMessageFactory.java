/*
 * Turns one row of a DataTable into a message: createMessageBundle copies named cells into a
 * Bundle under fixed keys, and createMessageByTable hands that Bundle to RmMessage.newInstance.
 * The other helpers format values for display, either a timestamp or the message config string,
 * whose first entry is split on "|:" and then "|@" to get a name and bill details.
 */
package com.welritor.erp.library.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.welritor.erp.library.model.RmMessage;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.erp.library.utils.RmDateUtils;
import com.welritor.rcp.DataTable;

import java.util.Date;
import java.util.List;

public class RmMessageFactory {

    public static RmMessage createMessageByTable(DataTable dataTable, int row) {
        Bundle bundle = createMessageBundle(dataTable, row);
        return RmMessage.newInstance(bundle);
    }

    public static Bundle createMessageBundle(DataTable dataTable, int row) {
        Bundle bundle = new Bundle();

        bundle.putString("guid", RCPDataTableCellUtils.getString(dataTable, row, "GUID"));

        // SENDTIME is cast to Date, so a cell of another type throws ClassCastException; a null
        // cell stores time 0.
        Date time = (Date) RCPDataTableCellUtils.get(dataTable, row, "SENDTIME");
        bundle.putLong("time", time != null ? RmDateUtils.getTimeInMillis(time) : 0);
        bundle.putString("content", RCPDataTableCellUtils.getString(dataTable, row, "MSGCONTENT"));
        bundle.putString("from", RCPDataTableCellUtils.getString(dataTable, row, "FROMNAME"));
        bundle.putString("to", RCPDataTableCellUtils.getString(dataTable, row, "TONAME"));
        bundle.putString("type", RCPDataTableCellUtils.getString(dataTable, row, "MSGTYPE"));
        bundle.putString("typename", RCPDataTableCellUtils.getString(dataTable, row, "MSGTYPENAME"));
        bundle.putString("state", RCPDataTableCellUtils.getString(dataTable, row, "ISREADED"));
        // Level is not read from the table; every message built here gets "0".
        bundle.putString("level", "0");
        bundle.putString("config", RCPDataTableCellUtils.getString(dataTable, row, "MSGINFO"));
        return bundle;
    }

    public static String formatMessageTime(long timestamp) {
        String text;

        // Today's messages show a 12-hour clock time with an AM/PM marker; older ones show only
        // month and day as "MM/dd", with no year.
        if (DateUtils.isToday(timestamp)) {
            text = DateFormat.format("h:mmaa", timestamp).toString();
        } else {
            text = DateFormat.format("MM/dd", timestamp).toString();
        }
        return text;
    }

    public static String formatMessageConfigName(String configString) {
        if (!TextUtils.isEmpty(configString)) {
            List<String> config = FormatUtil.StringFormatTOArrayList(configString);
            if (config != null && config.size() > 0) {
                // Only the first config entry is used, and its text must split on the literal "|:"
                // into exactly two parts or null is returned; e.g. "Orders|:X" gives "Orders".
                // Java's split drops trailing empty parts, so "Orders|:" yields one part and null.
                String[] info = config.get(0).split("\\|:");
                if (info != null && info.length == 2) {
                    return info[0];
                }
            }
        }
        return null;
    }

    public static String[] formatMessageConfigForBill(String configString) {
        if (!TextUtils.isEmpty(configString)) {
            List<String> config = FormatUtil.StringFormatTOArrayList(configString);
            if (config != null && config.size() > 0) {
                String[] info = config.get(0).split("\\|:");
                if (info != null && info.length == 2) {
                    String billName = info[0];
                    // The part after "|:" must split on the literal "|@" into exactly two parts;
                    // e.g. "Orders|:A|@B" returns {"Orders", "A", "B"}, while "Orders|:A" returns
                    // null.
                    String[] extbillinfo = info[1].split("\\|@");
                    if (extbillinfo != null && extbillinfo.length == 2) {
                        return new String[]{billName, extbillinfo[0], extbillinfo[1]};
                    }
                }
            }
        }
        return null;
    }
}
