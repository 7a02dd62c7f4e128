/*
 * Numeric field for ERP items, where the keyboard type and the min, max and scale limits all come
 * from the item.
 */
package com.welritor.xsupport.ui.input.template;

import android.text.InputType;

import com.welritor.xsupport.ui.input.model.ERPValueInputItem;
import com.welritor.xsupport.ui.input.template.interfaces.IERPValueTemplate;

public class ERPValueTemplate extends ValueTemplate<ERPValueInputItem> implements IERPValueTemplate {

    @Override
    public int getEditInputType() {
        // A scale of 0 or less allows whole numbers only; a scale of 2, say, adds the decimal
        // flag.
        if (getScale() <= 0) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        return InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public float getMax() {
        return value.getMax().floatValue();
    }

    @Override
    public float getMin() {
        return value.getMin().floatValue();
    }

    @Override
    public int getScale() {
        return value.getScale();
    }
}
