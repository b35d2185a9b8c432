package com.quanevan.tyty.common.ui.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import doodle.DoodleCanvas;
import doodle.DoodleItem;
import doodle.PenStyle;

/**
 * What a touch on the doodle canvas does: BRUSH draws, ERASER rubs drawn strokes out, COPY moves
 * the copy indicator, TEXT and BITMAP place items (a text, a check mark), FINGER only moves and
 * zooms the page.
 */
public enum DoodlePen implements PenStyle {
    BRUSH, ERASER, COPY, TEXT, BITMAP, FINGER;

    /**
     * The eraser clears what it passes over on the layer of strokes; every other pen paints
     * normally.
     */
    @Override
    public void config(DoodleItem item, Paint paint) {
        if (this == ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
        }
    }

    @Override
    public void drawHelpers(Canvas canvas, DoodleCanvas presenter) {
    }

    /** A pen has no state of its own, so it is its own copy. */
    @Override
    public PenStyle copy() {
        return this;
    }
}
