/*
 * Formats a BigDecimal as plain text without trailing zeros, so 12.500 becomes "12.5"; null or a
 * zero of any scale gives "0".
 */
package com.quanevan.tyty.common.tools;

import java.math.BigDecimal;

public class DecimalUtils {

    /**
     * 去除0值
     */
    public static String formatDecimal(BigDecimal decimal){
        if (decimal == null || decimal.compareTo(new BigDecimal("0.00")) == 0){
            return "0";
        } else {
            return decimal.stripTrailingZeros().toPlainString();
        }
    }
}
