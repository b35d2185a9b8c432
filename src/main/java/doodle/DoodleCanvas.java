/*
 * Contract for a doodle drawing surface. It covers background and layer bitmaps, the item list and
 * selection, and the current pen, shape, color, size and alpha. It also covers scale limits and
 * queries for rotation, scale and the rendered bitmap.
 */
package doodle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import callback.ValueCallback2;

import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.ui.doodle.BaseDoodleItem;

public interface DoodleCanvas {

    // === Layer 管理 ===
    void setBackgroundBitmap(Bitmap backgroundBitmap);

    void setBackgroundBitmap(int backgroundBitmapResId);

    /**
     * Three overloads set the background from a Bitmap, a resource id or an int array of colors.
     */
    void setBackgroundBitmap(int[] colors);

    void setLayerImgBitmap(Bitmap mode1Bitmap, Bitmap mode3Bitmap);

    void setPenStyle(PenManager.ePaintType value);

    // === Item 管理 ===
    void addItem(DoodleItem item);

    void removeItem(DoodleItem item);

    void clear();

    void selectItem(DoodleItem item);

    boolean hasSelection();

    // === 设置 ===
    void setSize(float size);

    void setColor(PaintColor color);

    void setFillColor(PaintColor color);

    /**
     * This overload takes a point and hands its Bitmap result to callback instead of returning it.
     */
    void setFillColor(PaintColor color, float openX, float openY, ValueCallback2<Bitmap> callback);

    void setPen(PenStyle style);

    void setShape(ShapeStyle style);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    void setIsDrawableOutside(boolean isDrawableOutside);

    void setmAlpha(int mAlpha);

    // === 查询 ===
    float getSize();

    PaintColor getColor();

    PaintColor getFillColor();

    PenStyle getPen();

    StrokeStyle getPenStyle();

    ShapeStyle getShape();

    Bitmap getBitmap();

    boolean isLayerLocked(int layerIndex);

    int getmAlpha();

    int getDoodleRotation();

    float getDoodleScale();

    float getCalculateHeightRatio();

    Resources getResources();

    boolean isEditable();

    /**
     * The point arrives through callback, which must not be null.
     */
    void requestPoint(BaseDoodleItem item, @NonNull ValueCallback2<PointF> callback);

    float getUnitSize();

    float calculateScale(float value);

    void refresh();
}
