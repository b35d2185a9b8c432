/*
 * Builds GradientDrawable shapes with a fill, an optional corner radius (a single value or
 * per-corner radii) and an optional stroke, using -1 to mean "leave the default". The first method
 * parses the fill from a color string, while the radii variant takes an already-resolved ARGB int.
 */
package resource;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 形状 Drawable
 */
public class ShapeDrawables {

    /** @param cornerRadius 圆角矩形弧度  -1 代表不设置  */
    public static GradientDrawable createShapeDrawable(int strokeWidth,
                                                       int cornerRadius,
                                                       int shape,
                                                       String strokeColor,
                                                       String color) {
        // The -1 placeholder is never passed to setStroke, because the stroke is applied only when
        // this same non-empty check passes.
        int strokeIntColor = -1;
        if (strokeColor != null && !strokeColor.equals("")) {
            strokeIntColor = Color.parseColor(strokeColor);
        }

        // The fill is parsed unconditionally, so color must be a valid color string;
        // Color.parseColor throws IllegalArgumentException for unknown ones.
        int colorInt = Color.parseColor(color);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colorInt);
        // A shape of -1 selects RECTANGLE; any other value goes straight to setShape, so it should
        // be a GradientDrawable shape constant such as OVAL.
        if (-1 == shape) {
            drawable.setShape(GradientDrawable.RECTANGLE);
        } else {
            drawable.setShape(shape);
        }

        // The radius is in pixels, so 8 gives 8px rounded corners; -1 keeps the square corners.
        if (-1 != cornerRadius) {
            drawable.setCornerRadius(cornerRadius);
        }

        // Both a width other than -1 and a non-empty color are needed, so a width with an empty
        // color draws no outline.
        if (-1 != strokeWidth && strokeColor != null && !strokeColor.equals("")) {
            drawable.setStroke(strokeWidth, strokeIntColor);
        }

        return drawable;
    }

    /** 自定义 radii */
    public static GradientDrawable createShapeDrawableWithRadii(int strokeWidth,
                                                                float[] cornerRadii,
                                                                int shape,
                                                                String strokeColor,
                                                                int color) {
        int strokeIntColor = -1;
        if (strokeColor != null && !strokeColor.equals("")) {
            strokeIntColor = Color.parseColor(strokeColor);
        }

        GradientDrawable drawable = new GradientDrawable();
        // Here color is already an ARGB int and is set as-is, with no parsing.
        drawable.setColor(color);
        if (-1 == shape) {
            drawable.setShape(GradientDrawable.RECTANGLE);
        } else {
            drawable.setShape(shape);
        }

        // A null or empty array leaves the corners square; setCornerRadii reads the array as x/y
        // radius pairs per corner, so it needs 8 values.
        if (null != cornerRadii && cornerRadii.length != 0) {
            drawable.setCornerRadii(cornerRadii);
        }

        if (-1 != strokeWidth && strokeColor != null && !strokeColor.equals("")) {
            drawable.setStroke(strokeWidth, strokeIntColor);
        }

        return drawable;
    }
}
