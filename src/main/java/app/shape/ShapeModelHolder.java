package app.shape;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * An object whose shape is described by a {@link ShapeAppearanceModel}, set via {@link
 * #setShapeAppearanceModel(ShapeAppearanceModel)} and retrieved via {@link #getShapeAppearanceModel()}.
 */
public interface ShapeModelHolder {
  /**
   * The model passed in must not be null, and the getter must never return null.
   */
  void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);

  @NonNull
  ShapeAppearanceModel getShapeAppearanceModel();
}
