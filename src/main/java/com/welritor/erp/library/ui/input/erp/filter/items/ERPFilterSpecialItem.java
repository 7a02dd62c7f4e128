/*
 * Builds a lookup-type filter item that has no table row behind it, offering a fixed list of
 * date-range choices as one string of bracketed value-label pairs and recognizing two placeholder
 * values to leave out.
 */
package com.welritor.erp.library.ui.input.erp.filter.items;

import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.rcp.util.StringUtils2;

public class ERPFilterSpecialItem extends ERPFilterItem {

    public static final int[] dateValues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    public static final String[] dateKeys = {"自定义", "前一天", "每天", "前一周", "每周", "前一月", "每月", "前一季度", "每季度", "前一年", "每年"};

    public ERPFilterSpecialItem() {
        super(null, -1);
        this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
    }

    public String createData() {
        StringBuffer buffer = new StringBuffer();
        // Pairs the two arrays by index, so they must keep the same length; each pair is written
        // as "[value,label]", so the string starts with "[0," followed by the first label.
        for (int index = 0; index < dateValues.length; index++) {
            buffer.append(String.format("[%d,%s]", dateValues[index], dateKeys[index]));
        }
        return buffer.toString();
    }

    public boolean exclude(String value) {
        if (StringUtils2.equalsAny(value, new String[]{"[起始日期]", "[结束日期]"})) {
            return true;
        }
        return false;
    }
}
