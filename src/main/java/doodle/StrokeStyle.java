/*
 * Stroke behaviour that configures a Paint for an item and draws a Path with it. It also carries
 * alpha, reports whether it strokes, and can be copied or transformed by a Matrix.
 */
package doodle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public interface StrokeStyle {
    void config(DoodleItem item, Paint paint);
    boolean isStroked();
    void setAlpha(int mAlpha);
    void drawPath(Canvas canvas, DoodleItem item, Path mPath, Paint paint);
    StrokeStyle copy();
    void transform(Matrix matrix);
}
