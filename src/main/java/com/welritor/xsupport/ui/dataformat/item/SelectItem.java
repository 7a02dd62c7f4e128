/*
 * Checkbox-style selection row tied to a group by name and key, carrying a version string and a
 * copied map of extra values. The six-argument constructor gives it full width.
 */
package com.welritor.xsupport.ui.dataformat.item;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择类-复选框显示格式
 */
public class SelectItem extends BaseItem {
    /**
     * 唯一标识
     */
    public final String primaryKey;
    /**
     * 显示文字
     */
    public final CharSequence caption;
    /**
     * 组名
     */
    public final String groupName;
    /**
     * 组代码
     */
    public final String groupKey;
    /**
     * 版本
     */
    public final String version;

    /**
     * 数据
     */
    public final Map<String, String> data = new HashMap<>();

    public SelectItem(String primaryKey, CharSequence caption, String groupName, String groupKey, String version, Map<String, String> valueMap, int splitCount) {
        // splitCount follows BaseItem: 1..12 divides the row, and any other value falls back to
        // full width.
        super(splitCount);
        this.primaryKey = primaryKey;
        this.caption = caption;
        this.groupName = groupName;
        this.groupKey = groupKey;
        this.version = version;
        if (valueMap != null && valueMap.size() > 0) {
            // data is always its own HashMap; a null or empty valueMap leaves it empty instead of
            // failing.
            data.putAll(valueMap);
        }
    }

    public SelectItem(String primaryKey, CharSequence caption, String groupName, String groupKey, String version, Map<String, String> valueMap) {
        this(primaryKey, caption, groupName, groupKey, version, valueMap, 1);
    }
}
