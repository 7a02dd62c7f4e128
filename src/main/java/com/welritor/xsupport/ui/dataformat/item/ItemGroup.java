/*
 * Ordered, untyped list of row objects, built up by put and putAll. getItems returns the live list
 * itself, so callers' edits and clear() act on the same storage.
 */
package com.welritor.xsupport.ui.dataformat.item;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据实体
 */

public class ItemGroup {

    protected final List<Object> items = new ArrayList<>();

    /**
     * 添加对象
     */
    public void put(Object object) {
        items.add(object);
    }

    /**
     * 添加一组对象
     * @param objects 列表数据
     */
    public void putAll(List<Object> objects) {
        // Null or empty input is ignored rather than throwing.
        if (objects != null && objects.size() > 0) {
            items.addAll(objects);
        }
    }

    /**
     * 把{@code itemGroup}中的对象,添加到列表后面
     */
    public void putAll(ItemGroup itemGroup) {
        if (itemGroup != null && itemGroup.size() > 0) {
            // Appends the other group's current items; both groups then share the same element
            // objects.
            items.addAll(itemGroup.getItems());
        }
    }

    public int size() {
        return items.size();
    }

    /**
     * 获取所有的对象数据列表
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * 清空对象数据列表
     */
    public void clear() {
        items.clear();
    }

}
