/*
 * Base for ERP row templates bound to an ERPInputItem. It defines the distinct input type ids that
 * row templates return from getInputType, so a page can choose a view for each row. Binding an
 * item stores it through the parent class and then copies the item's key, name and enabled flag
 * onto the template.
 */
package com.welritor.erp.library.ui.input.erp.template;

import com.welritor.erp.library.ui.input.erp.ERPInputItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPPageTemplate;
import com.welritor.erp.library.ui.input.template.Template;

public abstract class ERPInputTemplate<T extends ERPInputItem> extends Template<T> implements IERPPageTemplate {
    public static final int INPUT_TYPE_ERP_HEADER = 101;
    public static final int INPUT_TYPE_ERP_DATA_SELECT = 100;
    public static final int INPUT_TYPE_ERP_CHECKBOX = 102;
    public static final int INPUT_TYPE_ERP_VALUE = 103;
    public static final int INPUT_TYPE_ERP_DATE = 104;
    public static final int INPUT_TYPE_ERP_LOOKUP = 105;
    public static final int INPUT_TYPE_ERP_DIVIDER = 107;
    public static final int INPUT_TYPE_ERP_VALUE_DECIMAL = 108;
    public static final int INPUT_TYPE_ERP_TIME = 109;
    public static final int INPUT_TYPE_ERP_ACTION = 111;
    public static final int INPUT_TYPE_ERP_BILL_BODY_ADD = 112;
    public static final int INPUT_TYPE_ERP_BILL_BODY_DETAIL = 113;
    public static final int INPUT_TYPE_TIP = 199;

    @Override
    public void updateValue(T input) {
        super.updateValue(input);
        ERPInputItem raw = input;
        setKey(raw.getKey());
        setName(raw.getName());
        setEnable(raw.isEnable());
    }
}
