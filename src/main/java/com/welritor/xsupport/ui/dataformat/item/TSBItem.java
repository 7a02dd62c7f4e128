/*
 * Text row with selection and action buttons. Caption, value and an optional ordered bubble map
 * are fixed at construction. Checked, multi-select, more-view and custom icon settings are mutable
 * state that starts at false or 0.
 */
package com.welritor.xsupport.ui.dataformat.item;

import java.util.LinkedHashMap;

/**
 * 文本选择操作按钮类
 */
public class TSBItem extends BaseItem {

    /**
     * item的唯一标识
     */
    public final String primaryKey;
    public final CharSequence caption;
    public final CharSequence value;
    /**
     * Insertion-ordered map kept as the same reference passed in; it is null when the
     * four-argument constructor is used.
     */
    public final LinkedHashMap<String, String> bubbles;
    /**
     * 是否被点中
     */
    private boolean checked = false;
    /**
     * 是否多选
     */
    private boolean isMulti = false;
    //是否需要更多View
    private boolean needMoreView;

    /**
     * Both zero until setCustomIcon, which always sets icon and colour together.
     */
    private int customIcon;
    private int customIconColor;

    /**
     * splitCount comes first here, unlike the other items' constructors, and goes to BaseItem
     * unchanged.
     */
    public TSBItem(int splitCount, String primaryKey, CharSequence caption, CharSequence value, LinkedHashMap<String, String> bubbles) {
        super(splitCount);
        this.caption = caption;
        this.value = value;
        this.bubbles = bubbles;
        this.primaryKey = primaryKey;
    }

    public TSBItem(int splitCount, String primaryKey, CharSequence caption, CharSequence value) {
        this(splitCount, primaryKey, caption, value, null);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 是否支持多选
     */
    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        this.isMulti = multi;
    }

    /**
     * 是否需要更多
     */
    public boolean needMoreView() {
        return needMoreView;
    }

    public void setNeedMoreView(boolean needMoreView) {
        this.needMoreView = needMoreView;
    }

    //自定义icon
    public void setCustomIcon(int customIcon, int customIconColor) {
        this.customIcon = customIcon;
        this.customIconColor = customIconColor;
    }

    public int getCustomIcon() {
        return customIcon;
    }

    public int getCustomIconColor() {
        return customIconColor;
    }

}
