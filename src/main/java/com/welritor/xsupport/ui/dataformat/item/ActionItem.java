/*
 * Holds one action row's identifier, function key, function string and display text, and hands
 * them out through the SimpleAction getters; super(1) gives the row the full 12-column span.
 */
package com.welritor.xsupport.ui.dataformat.item;

import com.welritor.android.utils.TextFormatUtils;
import com.welritor.xsupport.ui.dataformat.SimpleAction;

/**
 * 简单替换值
 */
public class ActionItem extends BaseItem implements SimpleAction {

    /**
     * 标识
     */
    public final String primaryKey;
    /**
     * Function key returned by getFuncKey; primaryKey, not this field, is the row's identifier.
     */
    public final String key;
    /**
     * 数行内容
     */
    public final String func;
    /**
     * 显示内容，可以由字符串组成的表达式
     */
    public final CharSequence text;

    public ActionItem(String keyValue, String funcKey, String func, String desc) {
        super(1);
        this.primaryKey = keyValue;
        this.key = funcKey;
        this.func = func;
        // replaceTags runs once here, so getDesc returns this stored result and never reconverts
        // desc on later calls.
        this.text = TextFormatUtils.replaceTags(desc);
    }

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public String getFuncKey() {
        return key;
    }

    @Override
    public String getFunc() {
        return func;
    }

    @Override
    public CharSequence getDesc() {
        return text;
    }

}
