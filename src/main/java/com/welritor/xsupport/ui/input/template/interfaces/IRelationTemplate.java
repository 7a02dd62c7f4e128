package com.welritor.xsupport.ui.input.template.interfaces;

import java.util.List;

/**
 * A value that also sets the related rows, one key per part such as "year", "month" or "day".
 */
public interface IRelationTemplate extends IBasePageTemplate {
    List<String> getNextNextClassKeys();
}
