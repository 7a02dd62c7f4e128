/*
 * Holds the settings and current value of one form field, mostly as plain properties. The type is
 * fixed at construction and the title has no setter; visibility starts true and the checked flag
 * starts false. setContent and parseSuffix derive other fields from raw strings: the content
 * drives the key, and the suffix is cut out of a formatted string.
 */
package com.welritor.xsupport.ui.input.item;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.template.MacroResolver;

import java.util.List;

public class BaseInput {
    /**
     * Final, so a field's kind cannot change after creation.
     */
    private final int type;
    /**
     * trường hiển thị
     */
    private String title;
    //    default Visible
    private boolean visible;
    //    flag
    private boolean checkedFlag;
    private String name;

    private boolean required;
    private String key;
    private String hintText;

    private int maxLength;

    private String defaultValue;
    private String unit;

    private String format;
    private CharSequence spanned;
    protected String content;
    private boolean editable;
    private String prefix;
    private String suffix;
    private String suffixText;

    private String extraInfo;

    public BaseInput(String title, int type) {
        this.title = title;
        this.type = type;

        this.visible = true;
        this.checkedFlag = false;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public boolean isCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters.
     */
    public BaseInput setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isEditable() {
        return editable;
    }

    public CharSequence getSpanned() {
        return spanned;
    }

    public void setSpanned(CharSequence spanned) {
        this.spanned = spanned;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Overwrites key with the macro resolved from the content, so a setKey made before setContent
     * is lost; call setKey afterwards to override it.
     */
    public void setContent(String content) {
        this.content = content;
        this.key = MacroResolver.resolveMacro(content);
    }

    /**
     * Takes the first entry of the split list and keeps the part between its first and second
     * colon, e.g. a first entry of "unit:kg:x" sets suffix to "kg". An empty list, or an entry
     * with no colon, leaves the suffix unchanged.
     */
    public void parseSuffix(String suffix) {
        List<String> array = FormatUtils.splitToList(suffix);
        if (array != null && array.size() > 0) {
            String[] ss = array.get(0).split(":");
            if (ss.length > 1) {
                this.suffix = ss[1];
            }
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSuffixText() {
        return suffixText;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
    }
}
