/*
 * Number input item that inherits every numeric rule of its parent but carries the ERP value input
 * type.
 */
package com.welritor.xsupport.ui.input.model;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_ERP_VALUE;

public class ERPValueInputItem extends NumberInputItem {
    public ERPValueInputItem(String key) {
        super(key,INPUT_TYPE_ERP_VALUE);
    }
}
