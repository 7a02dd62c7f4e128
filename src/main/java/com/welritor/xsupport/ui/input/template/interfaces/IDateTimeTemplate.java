package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * A date that can also carry a time of day.
 */
public interface IDateTimeTemplate extends IDateTemplate {
    boolean needTimeField();
}
