/*
 * Finds PDF417 start and stop patterns in a binarized image and reports their corners. detect
 * tries each rotation until findPatterns returns something. findPatterns scans down the image, and
 * findPatternsInRow looks for a start pattern and then a stop pattern to its right.
 * findSidePattern traces one pattern from its top row to its bottom, while findPattern and
 * patternVariance match run widths within a single row.
 */
package app.barcode;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Pdf417Detector {

  /**
   * Slots in the eight-point result for the corners that findSidePattern returns. The start
   * pattern's top-left, top-right edge, bottom-left and bottom-right edge go to 0, 4, 1 and 5, and
   * the stop pattern's fill 6, 2, 7 and 3, so slots 0 to 3 are the symbol's outer corners.
   */
  private static final int[] LEFT_INDICES = new int[] { 0, 4, 1, 5 };
  private static final int[] RIGHT_INDICES = new int[] { 6, 2, 7, 3 };
  /**
   * Relative run widths, set run first; they sum to 17 and 18 units, the unit count that
   * patternVariance divides by.
   */
  private static final int[] START_PATTERN = new int[] { 8, 1, 1, 1, 1, 1, 1, 3 };
  private static final int[] STOP_PATTERN = new int[] { 7, 1, 1, 3, 1, 1, 1, 2, 1 };
  private static final int[] ROTATIONS = new int[] { 0, 180, 270, 90 };

  /**
   * Any non-zero angle rotates a clone, so the input matrix is left unchanged.
   */
  private static BitMatrix rotate(BitMatrix bitMatrix, int rotation) {
    if ((rotation % 360) == 0) {
      return bitMatrix;
    }
    BitMatrix return_matrix = bitMatrix.clone();
    return_matrix.rotate(rotation);
    return return_matrix;
  }

  private static void placePoints(ResultPoint[] result, ResultPoint[] startPattern, int[] indices) {
    for (int i = 0; i < indices.length; i++) {
      result[indices[i]] = startPattern[i];
    }
  }

  /**
   * When no rotation yields a pattern, the result holds the unrotated matrix, an empty list and
   * rotation 0, so failure shows as an empty point list rather than an exception.
   */
  public static DetectorResult detect(com.google.zxing.BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple) throws NotFoundException {
    BitMatrix bitMatrix = image.getBlackMatrix();
    for (int rotation : ROTATIONS) {
      BitMatrix return_matrix = rotate(bitMatrix, rotation);
      List<ResultPoint[]> points = findPatterns(multiple, return_matrix);
      if (!points.isEmpty()) {
        return new DetectorResult(return_matrix, points, rotation);
      }
    }

    return new DetectorResult(bitMatrix, new ArrayList<ResultPoint[]>(), 0);
  }

  /**
   * A row is a hit when it yields a start-pattern top-left or a stop-pattern bottom-right corner.
   * In multiple mode the next search begins at the stop pattern's top-right corner, or at the
   * start pattern's top-right edge when there is no stop. A miss right after the restart below the
   * found symbols ends the scan.
   */
  private static List<ResultPoint[]> findPatterns(boolean multiple, BitMatrix return_matrix) {
    int row = 0;
    List<ResultPoint[]> return_value_list = new ArrayList<>();
    int start_column = 0;
    boolean cond = false;
    while (row < return_matrix.getHeight()) {
      ResultPoint[] return_value = findPatternsInRow(return_matrix, row, start_column);
      if (return_value[0] != null || return_value[3] != null) {
        cond = true;
        return_value_list.add(return_value);
        if (multiple) {
          if (return_value[2] != null) {
            start_column = (int) return_value[2].getX();
            row = (int) return_value[2].getY();
          } else {
            start_column = (int) return_value[4].getX();
            row = (int) return_value[4].getY();
          }
          continue;
        }
        break;
      }
      if (cond) {
        // Nothing more to the right: restart at the left edge below the lowest point found so far
        cond = false;
        start_column = 0;
        for (ResultPoint[] return_value_sub : return_value_list) {
          if (return_value_sub[1] != null) {
            row = (int) Math.max(row, return_value_sub[1].getY());
          }
          if (return_value_sub[3] != null) {
            row = Math.max(row, (int) return_value_sub[3].getY());
          }
        }
        row = row + 5;
        continue;
      }
      break;
    }
    return return_value_list;
  }

  /**
   * Returns the start column of a run sequence matching pattern and the column just past its last
   * run, or null. When all slots are filled but the fit is poor, the first two runs are dropped
   * and the window slides right by one set/unset pair. counts is scratch space of pattern.length
   * slots, cleared on entry.
   */
  private static int[] findPattern(BitMatrix w, int start_x, int start_y, int width, int[] pattern, int[] counts) {
    Arrays.fill(counts, 0, counts.length, 0);
    int color_index = 0;
    int counter = 0;
    boolean color_previous = false;
    // Step back over up to three set pixels to catch the start of the pattern
    while (true) {
      if (!w.get(start_x, start_y) || start_x <= 0 || counter >= 3) {
        break;
      }
      counter++;
      start_x--;
    }
    int pattern_start = start_x;
    int pattern_length = pattern.length;
    for (int i = start_x; i < width; i++) {
      boolean next_color = w.get(i, start_y);
      if (next_color != color_previous) {
        // A pixel extends the current run while it differs from color_previous, so false here
        // means set pixels are being counted.
        counts[color_index] = counts[color_index] + 1;
      } else {
        if (color_index == pattern_length - 1) {
          if (patternVariance(counts, pattern) < 0.42f) {
            int[] return_value = new int[2];
            return_value[0] = pattern_start;
            return_value[1] = i;
            return return_value;
          }
          pattern_start = pattern_start + (counts[0] + counts[1]);
          System.arraycopy(counts, 2, counts, 0, color_index - 1);
          counts[color_index - 1] = 0;
          counts[color_index] = 0;
          color_index--;
        } else {
          color_index++;
        }
        counts[color_index] = 1;
        color_previous = !color_previous;
      }
    }
    // A pattern ending at the right edge has no closing transition, so the last window is checked
    // once more, with width - 1 as its end.
    if (color_index == pattern_length - 1) {
      if (patternVariance(counts, pattern) < 0.42f) {
        int[] returnvalue = new int[2];
        returnvalue[0] = pattern_start;
        returnvalue[1] = width - 1;
        return returnvalue;
      }
    }
    return null;
  }

  /**
   * Probes every fifth row until a match, then climbs to the highest matching row for corners 0
   * and 1. It then follows the pattern down, accepting only rows whose two ends stay within 4
   * pixels of the last accepted match, and stops after 26 consecutive misses. Corners 2 and 3 come
   * from the last accepted row, and a height under 10 rows discards all four corners.
   */
  private static ResultPoint[] findSidePattern(BitMatrix w, int w_length, int w_width, int start_y, int start_x, int[] pattern) {
    ResultPoint[] return_value = new ResultPoint[4];
    boolean error = false;
    int[] index = new int[pattern.length];
    while (start_y < w_length) {

      int[] match_index = findPattern(w, start_x, start_y, w_width, pattern, index);
      if (match_index != null) {
        error = true;
        loop_start:
        while (start_y > 0) {
          start_y--;
          int[] matchIndex2 = findPattern(w, start_x, start_y, w_width, pattern, index);

          if (matchIndex2 == null) {
            start_y++;
            break loop_start;
          }
          match_index = matchIndex2;
        }
        return_value[0] = new ResultPoint(match_index[0], (float) start_y);
        return_value[1] = new ResultPoint(match_index[1], (float) start_y);
        break;

      }
      start_y = start_y + 5;
    }
    int row = start_y + 1;
    if (error) {
      int[] match_index = new int[2];
      match_index[0] = (int) return_value[0].getX();
      match_index[1] = (int) return_value[1].getX();
      int i = 0;
      loop_start:
      while (row < w_length) {
        int[] match_index2 = findPattern(w, match_index[0], row, w_width, pattern, index);
        if (match_index2 != null && Math.abs(match_index[0] - match_index2[0]) < 5
            && Math.abs(match_index[1] - match_index2[1]) < 5) {
          i = 0;
          match_index = match_index2;
        } else {
          if (i > 25) {
            break loop_start;
          }
          i++;
        }
        row++;
      }
      // Puts row back on the last accepted row r: misses on r+1 to r+27 end the loop at r+27 with
      // i at 26, and running off the bottom leaves row at the height after i misses, which also
      // gives r.
      row = row - (i + 1);
      return_value[2] = new ResultPoint(match_index[0], (float) row);
      return_value[3] = new ResultPoint(match_index[1], (float) row);
    }
    if ((row - start_y) < 10) {
      Arrays.fill(return_value, null);
    }
    return return_value;
  }

  /**
   * The stop search starts from the start pattern's top-right edge, so it searches from that row
   * downward and from that column rightward.
   */
  private static ResultPoint[] findPatternsInRow(BitMatrix w, int start_y, int start_x) {
    int w_length = w.getHeight();
    int w_width = w.getWidth();

    ResultPoint[] return_value = new ResultPoint[8];
    ResultPoint[] find_pattern_start = findSidePattern(w, w_length, w_width, start_y, start_x, START_PATTERN);
    placePoints(return_value, find_pattern_start, LEFT_INDICES);
    if (return_value[4] != null) {
      start_x = (int) return_value[4].getX();
      start_y = (int) return_value[4].getY();
    }
    find_pattern_start = findSidePattern(w, w_length, w_width, start_y, start_x, STOP_PATTERN);
    placePoints(return_value, find_pattern_start, RIGHT_INDICES);
    return return_value;
  }

  /**
   * Each run may differ from its expected width by at most 0.8 units, or the result is infinity;
   * otherwise the summed deviation divided by the total is returned. For the start pattern, counts
   * {17,2,2,2,2,2,2,5} total 34, which gives a unit of 2. Only the first and last runs deviate, by
   * 1 each, so the score is 2/34, about 0.06, under findPattern's 0.42 limit.
   */
  private static float patternVariance(int[] counters, int[] pattern) {
    int total = 0;
    int patternLength = 0;
    int e = counters.length;
    for (int i = 0; i < e; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }
    if (total < patternLength) {
      // If we don't even have one pixel per unit of bar width, assume this
      // is too small to reliably match, so fail:
      return Float.POSITIVE_INFINITY;
    }
    float unitBarWidth = (float) total / patternLength;
    float maxIndividualVariance = 0.8f * unitBarWidth;

    float totalVariance = 0.0f;
    for (int x = 0; x < e; x++) {
      int counter = counters[x];
      float scaledPattern = pattern[x] * unitBarWidth;
      float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }
    return totalVariance / total;
  }
}
