/*
 * Decimal arithmetic helpers for doubles. Each operand passes through Double.toString into a
 * BigDecimal, so the work is done on the shortest decimal text of the double and not on its exact
 * binary value; the result is then turned back into a double. Division and rounding also take a
 * scale and a rounding mode, and the default variants delegate down to divide2 and roundTo with
 * HALF_EVEN.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ArithUtils {
    public static final int DEFAULT_PRECISION = 10;     // this scale is used for internal division calculation

    /**
     * Just like divide2, but uses default scale
     * @return formatted value1 / value2
     */
    public static double divideDefault(double value1, double value2) {
        // Example: divideDefault(1, 3) calls divide2(1.0, 3.0, 10, HALF_EVEN), which gives
        // 0.3333333333.
        return divideScaled(value1, value2, DEFAULT_PRECISION);
    }

    /**
     * Ties go to the even neighbour: roundDefault(2.345, 2) gives 2.34, while roundDefault(2.355,
     * 2) gives 2.36.
     */
    public static double roundDefault(double value, int scale) {
        return roundTo(value, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public static double roundTo(double value, int scale, int roundingMode) {
        // A negative scale is rejected before any BigDecimal is built; the int mode is one of the
        // BigDecimal.ROUND_* constants.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString(0.1) is "0.1", so b1 is exactly 0.1; NaN or an infinity produce text
        // that the BigDecimal constructor rejects with NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(value));
        return b1.setScale(scale, roundingMode).doubleValue();
    }

    public static double add2(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // add2(0.1, 0.2) gives 0.3, where plain double addition gives 0.30000000000000004.
        return b1.add(b2).doubleValue();
    }

    public static double subtract2(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.subtract(b2).doubleValue();
    }

    public static double multiply2(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // The product keeps its full scale, so the only rounding happens in doubleValue.
        return b1.multiply(b2).doubleValue();
    }

    public static double divideScaled(double value1, double value2, int scale) {
        return divide2(value1, value2, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public static double divide2(double value1, double value2, int scale, int roundingMode) {
        BigDecimal b1;
        BigDecimal b2;
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        b1 = new BigDecimal(Double.toString(value1));
        b2 = new BigDecimal(Double.toString(value2));
        // A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, roundingMode).doubleValue();
    }

    public static double multiplyScaled(double value1, double value2, int scale, RoundingMode roundingMode) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.multiply(b2).setScale(scale, roundingMode).doubleValue();
    }
}
