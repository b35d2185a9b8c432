package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Arrays;

/**
 * A CornerSize that wraps another corner size instance and adds the desired offset to the
 * cornerSize.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SumCornerSize implements CornerSize {
  private final CornerSize wrapped;
  private final float offset;

  public SumCornerSize(float offset, @NonNull CornerSize wrapped) {
    // Unwrap nested SumCornerSize instances, accumulating their offsets.
    while (wrapped instanceof SumCornerSize) {
      // Flattening keeps at most one level of wrapping: Sum(2, Sum(3, x)) becomes Sum(5, x), so
      // equals and hashCode compare the folded form.
      offset += ((SumCornerSize) wrapped).offset;
      wrapped = ((SumCornerSize) wrapped).wrapped;
    }

    this.wrapped = wrapped;
    this.offset = offset;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SumCornerSize)) {
      return false;
    }
    SumCornerSize that = (SumCornerSize) o;
    return wrapped.equals(that.wrapped) && offset == that.offset;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {wrapped, offset});
  }

  /** {@inheritDoc} */
  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Clamped so the result is never negative: a wrapped size of 4 with offset -6 gives 0, not -2.
    return Math.max(0, wrapped.getCornerSize(bounds) + offset);
  }
}
