package com.welritor.xsupport.ui.input.model;

import com.welritor.xsupport.ui.input.template.MacroResolver;

/**
 * One form row read from a template node. The input type is fixed at construction and picks the
 * template BaseWorkShop builds for it.
 */
public class InputItem {
    private final String key;
    private final int inputType;
    private String name;
    private String value;
    private String defaultValue;
    /**
     * Rows start enabled and shown; must and highlight start off.
     */
    private boolean enable = true;
    private boolean hidden = false;
    private boolean must;
    private boolean heightLight;
    private String format;
    private String referenceKeys;
    private String relationFormulas;
    private String headerKey;
    private int saveState;
    protected CharSequence hint;

    public InputItem(String key, int inputType) {
        this.key = key;
        this.inputType = inputType;
    }

    public String getKey() {
        return key;
    }

    public int getInputType() {
        return inputType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The value is recomputed from the default, so a macro such as "@当前日期@" becomes the current
     * time in ms. Call setValue afterwards if a stored value must win.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        this.value = MacroResolver.resolveMacro(defaultValue);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isHeightLight() {
        return heightLight;
    }

    public void setHeightLight(boolean heightLight) {
        this.heightLight = heightLight;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Comma-separated keys whose values a data source query takes from the previous page.
     */
    public String getReferenceKeys() {
        return referenceKeys;
    }

    public void setReferenceKeys(String referenceKeys) {
        this.referenceKeys = referenceKeys;
    }

    /**
     * ';'-separated formulas of the form "KEY:=expression".
     */
    public String getRelationFormulas() {
        return relationFormulas;
    }

    public void setRelationFormulas(String relationFormulas) {
        this.relationFormulas = relationFormulas;
    }

    /**
     * Code of the template this row belongs to.
     */
    public String getHeaderKey() {
        return headerKey;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    public int getSaveState() {
        return saveState;
    }

    public CharSequence getHint() {
        return hint;
    }
}
