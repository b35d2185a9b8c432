/*
 * Corner size given as a fraction of the bounds' height. Equality and hash depend only on that
 * fraction.
 */
package app.shape;

import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.Arrays;

public final class RelativeCornerSize implements CornerSize {
  private final float percent;

  public RelativeCornerSize(@FloatRange(from = 0.0, to = 1.0) float percent) {
    this.percent = percent;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RelativeCornerSize)) {
      return false;
    }
    RelativeCornerSize that = (RelativeCornerSize) o;
    return percent == that.percent;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {percent});
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Only the height is used: percent 0.5 on a rect 100 wide and 40 high gives 20. The 0–1 range
    // is an annotation, not a runtime check.
    return percent * bounds.height();
  }
}
