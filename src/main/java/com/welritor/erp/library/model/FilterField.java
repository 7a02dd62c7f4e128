package com.welritor.erp.library.model;

/**
 * One field of a report filter string: the field name, its kind ("0" text, "2" date, "3" check)
 * and its value. Lists of these are sent as JSON.
 */
public class FilterField {
    public String name;
    public String type;
    public String value;

    public FilterField(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}
