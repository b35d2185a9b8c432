/*
 * Pen strategy that configures a Paint, draws helpers on a canvas, and copies itself.
 */
package doodle;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface PenStyle {
    void config(DoodleItem item, Paint paint);

    void drawHelpers(Canvas canvas, DoodleCanvas presenter);

    PenStyle copy();
}
