package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapePath;

public class ShapePathProvider {
  /** Subclasses should override and append a path representing the desired corner. */
  public void appendCorner(
      @NonNull ShapePath shapePath,
      float edgeAngle,
      float insetDistance,
      float cornerSize) {
    // Throws NullPointerException unless a subclass overrides this method.
    throw null;
  }

  /** Resolves the corner size for the given bounds and appends the corner. */
  public void appendCornerForRect(@NonNull ShapePath shapePath,
      float edgeAngle,
      float insetDistance,
      @NonNull RectF bounds,
      @NonNull CornerSize cornerSize) {
    // The size is resolved against these bounds first, so subclasses only receive a plain float.
    appendCorner(shapePath, edgeAngle, insetDistance, cornerSize.getCornerSize(bounds));
  }
}
