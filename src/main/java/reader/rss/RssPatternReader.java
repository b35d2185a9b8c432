/*
 * Base for one-dimensional readers. It keeps reusable per-instance scratch arrays that subclasses
 * read and fill through the getters. Static helpers nudge counts by rounding error, check a
 * four-count pattern's proportions, and pick the first matching row of a pattern table. Because
 * the arrays are shared across calls on one instance, a single instance holds one row's working
 * state at a time.
 */
package reader.rss;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

public abstract class RssPatternReader extends OneDReader {

   /**
    * elementCounts holds four counts, pairCounts eight, and oddCounts and evenCounts each half of
    * pairCounts, which is four.
    */
   private final int[] elementCounts = new int[4];
   private final int[] pairCounts = new int[8];
   private final float[] elementRoundingErrors = new float[4];
   private final float[] pairRoundingErrors = new float[4];
   private final int[] oddCounts = new int[pairCounts.length / 2];
   private final int[] evenCounts = new int[pairCounts.length / 2];

   protected RssPatternReader() {
   }

   /**
    * Lowers the count whose error is smallest, with ties going to the lowest index because the
    * test is strict. For errors {0.3, -0.2, 0.1, -0.2}, counts[1] drops by one. errors must have
    * at least counts.length entries.
    */
   protected static void decrementMinIndex(int[] counts, float[] errors) {
      int minIndex = 0;
      float minError = errors[0];

      int index;
      for (index = 1; index < counts.length; ++index) {
         float error = errors[index];
         if (error < minError) {
            // 取误差最小的
            minError = error;
            minIndex = index;
         }
      }

      --counts[minIndex];
   }

   /**
    * Mirrors decrementMinIndex: the first of any tied largest errors gets its count raised by one.
    */
   protected static void incrementMaxIndex(int[] counts, float[] errors) {
      int maxIndex = 0;
      float maxError = errors[0];

      int index;
      for (index = 1; index < counts.length; ++index) {
         float error = errors[index];
         if (error > maxError) {
            maxError = error;
            maxIndex = index;
         }
      }
      ++counts[maxIndex];
   }

   /**
    * Needs at least four counts, reads the first four for the ratio, then scans all of them for
    * min and max. For {12, 10, 2, 2}, the ratio is 22/26, about 0.846, which is in range, and max
    * 12 < 2 × 10, so the pattern is valid.
    */
   protected static boolean isValidPattern(int[] counts) {

      boolean valid = false;
      int firstTwoSum = counts[0] + counts[1];
      float ratio = (float)firstTwoSum / (float)(firstTwoSum + counts[2] + counts[3]);

      // The negated comparisons also reject NaN, which all-zero counts produce through 0/0.
      if (!(ratio >= 0.7916667F) || !(ratio <= 0.89285713F)) {
         return false;
      } else {
         int minCount = Integer.MAX_VALUE;
         int maxCount = Integer.MIN_VALUE;

         for (int count : counts) {
            // 取出最大与最小值
            if (count > maxCount) {
               maxCount = count;
            }
            if (count < minCount) {
               minCount = count;
            }
         }
         // A zero count makes this fail for any positive maximum, since max < 0 is false.
         if (maxCount < minCount * 10) { // 最大值与最小值不能差太远
            valid = true;
         }
         return valid;
      }
   }

   /**
    * Patterns are tried in order with 0.45 as the per-element limit, so an earlier pattern under
    * 0.2 wins even if a later one fits better. If no pattern matches, zxing's shared
    * NotFoundException is thrown.
    */
   protected static int findBestPatternIndex(int[] counts, int[][] patterns) throws NotFoundException {

      for (int index = 0; index < patterns.length; ++index) {
         float variance = OneDReader.patternMatchVariance(counts, patterns[index], 0.45F);
         if (variance < 0.2F) {
            return index;
         }
      }
      throw NotFoundException.getNotFoundInstance();
   }

   /**
    * Each getter returns the live scratch array rather than a copy.
    */
   protected final int[] getPairCounts() {
      return this.pairCounts;
   }

   protected final int[] getElementCounts() {
      return this.elementCounts;
   }

   protected final int[] getEvenCounts() {
      return this.evenCounts;
   }

   protected final float[] getPairRoundingErrors() {
      return this.pairRoundingErrors;
   }

   protected final int[] getOddCounts() {
      return this.oddCounts;
   }

   protected final float[] getElementRoundingErrors() {
      return this.elementRoundingErrors;
   }
}
