/*
 * Number input item that holds a numeric minimum and maximum, a decimal scale clamped to 0 to 4,
 * and a default kept both as text and as a float. Any string that MatchesHelper.isNum rejects
 * leaves the stored numbers unchanged.
 */
package com.welritor.xsupport.ui.input.model;

import com.welritor.xsupport.helper.MatchesHelper;

import java.math.BigDecimal;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;

public class NumberInputItem extends ValueInputItem implements RangeInputItem {
    /**
     * Both bounds start at zero and change only when a numeric string is set.
     */
    private BigDecimal min = BigDecimal.ZERO;
    private BigDecimal max = BigDecimal.ZERO;
    private int scale;
    private float defaultNum=0;


    public NumberInputItem(String key) {
        super(key, INPUT_TYPE_VALUE_NUMBER);
    }

    /**
     * Lets subclasses keep the numeric rules under another input type.
     */
    public NumberInputItem(String key, int type) {
        super(key, type);
    }

    public BigDecimal getMin() {
        return min;
    }

    @Override
    public void setMin(String min) {
        if (MatchesHelper.isNum(min)) {
            this.min = new BigDecimal(min);
        }
    }

    public BigDecimal getMax() {
        return max;
    }

    @Override
    public void setMax(String max) {
        if (MatchesHelper.isNum(max)) {
            this.max = new BigDecimal(max);
        }
    }

    public int getScale() {
        return scale;
    }

    /**
     * Out-of-range values are clamped, not rejected: 7 becomes 4 and -2 becomes 0.
     */
    public void setScale(int scale) {
        //最大小数精度是4
        if (scale > 4) {
            scale = 4;
        }else if(scale<0){
            scale=0;
        }
        this.scale = scale;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        super.setDefaultValue(defaultValue);
        // The text default is always stored, but defaultNum changes only for numeric text, so
        // "abc" keeps the previous number.
        if(MatchesHelper.isNum(defaultValue)){
            this.defaultNum=Float.parseFloat(defaultValue);
        }
    }

    public float getDefaultNum() {
        return defaultNum;
    }

    public void setDefaultNum(float defaultNum) {
        this.defaultNum = defaultNum;
    }
}
