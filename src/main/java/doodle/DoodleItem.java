/*
 * Contract for one drawable doodle element. It moves with translate, moveTo, rotate and setScale,
 * and carries pen, shape, color, size and alpha. It draws itself and an optional border onto a
 * Canvas and exposes a dirty/commit pair. getCanvas links each item back to its DoodleCanvas.
 */
package doodle;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.PointF;

public interface DoodleItem {

    boolean isVisible();

    void applyAlpha(AlphaCallback callback);

    void translate(float dx, float dy);

    PenStyle getPen();

    PaintColor getColor();

    ShapeStyle getShape();

    float getSize();

    float getScale();

    DoodleCanvas getCanvas();

    void moveTo(float x, float y);

    void draw(Canvas canvas);

    PointF getCenter();

    LinearGradient getGradient();

    boolean isFilled();

    void clearState();

    float getOpacity();

    void setScale(float mScale);

    void setColor(PaintColor value);

    void setSize(float value);

    void setPen(PenStyle pen);

    boolean isEditing();

    void rotate(float v);

    float getRotationAngle();

    float getHeight();

    boolean isDirty();

    void commit();

    void setAlphaListener(AlphaCallback callback);

    void drawBorder(Canvas canvas);

    void setmAlpha(int value);

    int getmAlpha();
}
