package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * The size of a shape's corner, worked out from the bounds of the shape.
 */
public interface CornerSize {
    float getCornerSize(@NonNull RectF bounds);
}
