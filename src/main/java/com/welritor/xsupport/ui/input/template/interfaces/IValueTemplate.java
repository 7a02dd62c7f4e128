package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * A value typed into one text field.
 */
public interface IValueTemplate extends IBasePageTemplate {
    /**
     * 1 keeps the field on one line.
     */
    int getMaxLines();

    /**
     * InputType flags of the editor.
     */
    int getEditInputType();

    /**
     * 0 means no limit.
     */
    int getMaxLength();

    /**
     * 0 means no limit.
     */
    int getMinLength();

    /**
     * Characters the editor accepts, or empty for any.
     */
    String getDigits();

    @Override
    String getDataValue();
}
