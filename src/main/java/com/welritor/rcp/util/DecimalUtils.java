/*
 * Rounds a value half-even to a scale clamped at zero, so 2.345 at scale 2 gives 2.34; null gives
 * zero.
 */
package com.welritor.rcp.util;

import java.math.BigDecimal;

public class DecimalUtils {

    public static BigDecimal setScale(BigDecimal value, int scale) {
        if (value == null) {
            return BigDecimal.ZERO.setScale(scale < 0 ? 0 : scale);
        }
        return value.setScale(scale < 0 ? 0 : scale, BigDecimal.ROUND_HALF_EVEN);
    }

}
