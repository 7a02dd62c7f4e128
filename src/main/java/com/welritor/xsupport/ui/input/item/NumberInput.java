/*
 * A numeric field with min and max bounds, a decimal scale and a factor. Bounds and factor come
 * from decimal strings and keep their prior value when a string is not decimal. The factor is also
 * taken from content, so setContent both resolves the key and may set the factor.
 */
package com.welritor.xsupport.ui.input.item;

import com.welritor.xsupport.util.StringUtils;

import java.math.BigDecimal;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;

public class NumberInput extends SpannedInput implements ValueSink {

    /**
     * Both bounds start at zero, so an unset pair reads as min 0 and max 0.
     */
    private BigDecimal maxValue = BigDecimal.ZERO;
    private BigDecimal minValue = BigDecimal.ZERO;

    private int scale;
    private float factor = 0f;

    public NumberInput(String title) {
        super(title, INPUT_TYPE_VALUE_NUMBER);
    }

    public NumberInput(String title, int type) {
        super(title, type);
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    /**
     * Sets the minimum. Non-decimal strings leave the previous bound, which
     * starts at zero.
     */
    @Override
    public void setMinValue(String value) {
        if (StringUtils.isDecimal(value)) {
            minValue = new BigDecimal(value);
        }
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the maximum.
     */
    @Override
    public void setMaxValue(String value) {
        // As with setMinValue, a non-decimal string keeps the previous maximum.
        if (StringUtils.isDecimal(value)) {
            maxValue = new BigDecimal(value);
        }
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        // Clamped to 0 through 4, e.g. 7 becomes 4 and -2 becomes 0.
        if (scale > 4) {
            scale = 4;
        } else if (scale < 0) {
            scale = 0;
        }
        this.scale = scale;
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);

        // For example, content "2.5" sets the factor to 2.5f; any other content leaves the factor
        // as it was, which starts at 0.
        if (StringUtils.isDecimal(content)) {
            this.factor = Float.parseFloat(content);
        }
    }

    public float getFactor() {
        return factor;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }
}
