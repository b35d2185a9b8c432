/*
 * Corner size given as a fixed value that ignores the bounds. Equality and hash depend only on
 * that value.
 */
package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class AbsoluteCornerSize implements CornerSize {
  private final float size;

  public AbsoluteCornerSize(float size) {
    this.size = size;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AbsoluteCornerSize)) {
      return false;
    }
    AbsoluteCornerSize that = (AbsoluteCornerSize) o;
    return size == that.size;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {size});
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Returns size unchanged, for example 8 for both a 10x10 rect and a 200x50 rect.
    return size;
  }
}
