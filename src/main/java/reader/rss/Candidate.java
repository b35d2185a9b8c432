/*
 * Holds a decoded value with its start/end bounds and two points spanning startX to endX on row y.
 * Equality and hash depend on the value alone.
 */
package reader.rss;

import com.google.zxing.ResultPoint;

public final class Candidate {
   private final int value;
   private final int[] startEnd;
   private final ResultPoint[] resultPoints;

   public Candidate(int value, int[] startEnd, int startX, int endX, int y) {
      this.value = value;
      this.startEnd = startEnd;
      this.resultPoints = new ResultPoint[]{new ResultPoint((float)startX, (float)y), new ResultPoint((float)endX, (float)y)};
   }

   /**
    * Candidates with the same value but different positions compare equal, which agrees with
    * hashCode returning value.
    */
   public boolean equals(Object other) {

      if (!(other instanceof Candidate)) {
         return false;
      } else {
         Candidate candidate = (Candidate)other;
         return this.value == candidate.value;
      }
   }

   public final ResultPoint[] getResultPoints() {
      return this.resultPoints;
   }

   /**
    * Returns the array passed to the constructor itself, so callers share and can change it.
    */
   public final int[] getStartEnd() {
      return this.startEnd;
   }

   public final int getValue() {
      return this.value;
   }

   public final int hashCode() {
      return this.value;
   }
}
