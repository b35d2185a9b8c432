package geometry;

import ui.indicator.IndicatorOptions;

/**
 * Where the indicator drawers put each dot: slots sit in a row, one dot (selectedSize) plus the
 * spacing apart, and the first slot's centre is half the widest dot in from the start.
 */
public final class IndicatorUtils {

    private IndicatorUtils() {
    }

    /** The centre x of the dot in the given slot. */
    public static float getCoordinateX(IndicatorOptions options, float indicatorWidth, int index) {
        return indicatorWidth / 2 + index * (options.getSelectedSize() + options.getSpacing());
    }

    /** The centre y of every dot: half the widest dot down. */
    public static float getCoordinateY(float indicatorWidth) {
        return indicatorWidth / 2;
    }
}
