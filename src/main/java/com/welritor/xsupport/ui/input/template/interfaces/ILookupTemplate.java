package com.welritor.xsupport.ui.input.template.interfaces;

import java.util.List;

/**
 * One or several options picked from a list. Keys and shown texts line up by position.
 */
public interface ILookupTemplate extends IBasePageTemplate {
    List<String> getKeyEntities();

    List<String> getValueEntities();

    boolean isMultiple();

    String getSelectedKey(int position);

    /**
     * The selected key, or several keys joined by ','.
     */
    @Override
    String getDataValue();
}
