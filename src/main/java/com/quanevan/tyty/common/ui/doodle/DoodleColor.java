package com.quanevan.tyty.common.ui.doodle;

import android.graphics.Paint;

import doodle.DoodleItem;
import doodle.PaintColor;

/**
 * A plain ARGB colour for doodle items and strokes.
 */
public class DoodleColor implements PaintColor {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public int getColorValue() {
        return color;
    }

    @Override
    public void config(DoodleItem item, Paint paint) {
        paint.setColor(color);
    }

    /** The colour as #AARRGGBB. */
    @Override
    public String describe() {
        return String.format("#%08X", color);
    }

    @Override
    public PaintColor copy() {
        return new DoodleColor(color);
    }
}
