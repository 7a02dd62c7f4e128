package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * A time of day valued "HH:mm:ss".
 */
public interface ITimeTemplate extends IBasePageTemplate {
    @Override
    String getDataValue();
}
