// Stand-in for RWidgetHelper: the helper that draws a view's background from a fill color, a border and a corner radius.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Keeps one shape drawable as the view's background; each setter changes it and redraws.
 */
public class RBaseHelper<T extends View> {

    protected final T view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    private int borderColor;
    private int borderWidth;

    public RBaseHelper(T view) {
        this.view = view;
    }

    private RBaseHelper<T> apply() {
        background.setColor(backgroundColor);
        background.setStroke(borderWidth, borderColor);
        view.setBackground(background);
        return this;
    }

    /** Sets the fill color. */
    public RBaseHelper<T> m(int color) {
        backgroundColor = color;
        return apply();
    }

    /** Sets the border color. */
    public RBaseHelper<T> p(int color) {
        borderColor = color;
        return apply();
    }

    /** Sets the border width, in pixels. */
    public RBaseHelper<T> q(int width) {
        borderWidth = width;
        return apply();
    }

    /** Sets the corner radii, in pixels: top left, top right, bottom left, bottom right. */
    public RBaseHelper<T> s(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // GradientDrawable takes x and y radius pairs clockwise from the top left.
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return apply();
    }

    public RBaseHelper<T> setStrokeColor(int color) {
        return p(color);
    }

    public RBaseHelper<T> setStrokeWidth(int width) {
        return q(width);
    }
}
