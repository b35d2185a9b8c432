/*
 * Shape strategy that configures a Paint, draws helpers on a canvas, and copies itself.
 */
package doodle;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ShapeStyle {
    void config(DoodleItem item, Paint paint);
    void drawHelpers(Canvas canvas, DoodleCanvas canvas1);
    ShapeStyle copy();
}
