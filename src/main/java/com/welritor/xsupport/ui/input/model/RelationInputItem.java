package com.welritor.xsupport.ui.input.model;

/**
 * A row of type 117 whose value also sets the rows named by its reference keys.
 */
public class RelationInputItem extends InputItem {

    public RelationInputItem(String key) {
        super(key, 117);
    }
}
