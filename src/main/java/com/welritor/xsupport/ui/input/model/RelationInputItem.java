package com.welritor.xsupport.ui.input.model;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_RELATION;

/**
 * A row of type 117 whose value also sets the rows named by its reference keys.
 */
public class RelationInputItem extends InputItem {

    public RelationInputItem(String key) {
        super(key, INPUT_TYPE_RELATION);
    }
}
