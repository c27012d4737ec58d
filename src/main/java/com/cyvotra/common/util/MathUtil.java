/*
 * Exact BigDecimal multiplication; the result's scale is the sum of both scales.
 */
package com.cyvotra.common.util;

import java.math.BigDecimal;

public class MathUtil {

    public static BigDecimal mul(BigDecimal v1, BigDecimal v2) {
        return v1.multiply(v2);
    }
}
